// Stand-in for Minecraft 1.21.1 (not the real game): brain activities.
package net.minecraft.world.entity.schedule;

/**
 * Unlike the game, these activities go into no registry.
 */
public class Activity {
    public static final Activity CORE = new Activity("core");
    public static final Activity IDLE = new Activity("idle");
    public static final Activity FIGHT = new Activity("fight");

    private final String name;

    public Activity(String name) { this.name = name; }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
