// Stand-in for Minecraft's Level: only the members this library calls.
package net.minecraft.world.level;

public class Level {
    private long dayTime;

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }
}
