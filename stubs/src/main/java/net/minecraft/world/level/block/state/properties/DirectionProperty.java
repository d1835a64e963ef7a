// Stand-in for Minecraft 1.21.1 (not the real game): a block state property holding a Direction.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    protected DirectionProperty(String name, Direction... values) {
        super(name, Direction.class, Arrays.asList(values));
    }

    public static DirectionProperty create(String name) {
        return new DirectionProperty(name, Direction.values());
    }
}
