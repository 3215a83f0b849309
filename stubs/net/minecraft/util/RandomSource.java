// Stand-in for Minecraft's RandomSource: only the members this library calls (java.util.Random).
package net.minecraft.util;

public interface RandomSource {
    static RandomSource create(long seed) {
        return new java.util.Random(seed)::nextLong;
    }

    long nextLong();
}
