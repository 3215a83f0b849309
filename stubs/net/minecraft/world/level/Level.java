// Stand-in for Minecraft's Level: only the members this library calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class Level {
    private long dayTime;

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /**
     * The stand-in keeps every chunk loaded, so a position is loaded when it lies within the build height.
     */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= -64 && pos.getY() < 320;
    }
}
