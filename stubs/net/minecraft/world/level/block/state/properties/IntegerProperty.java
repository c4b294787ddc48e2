// Stand-in for the host (Minecraft 1.20.1): a whole-number property within a range.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    private final int min;
    private final int max;

    public IntegerProperty(String name, int min, int max) {
        super(name);
        this.min = min;
        this.max = max;
    }

    /** Host side: whether the value lies in the range. */
    public boolean allows(int value) {
        return value >= min && value <= max;
    }
}
