// Stand-in for Minecraft's ItemStack: only the members this library calls.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(0);

    private final int count;

    public ItemStack(int count) {
        this.count = count;
    }

    public boolean isEmpty() {
        // Looks at the count only, while Minecraft also treats air as empty.
        return count <= 0;
    }
}
