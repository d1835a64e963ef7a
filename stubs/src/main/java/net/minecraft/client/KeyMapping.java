// Stand-in for Minecraft 1.21.1 (not the real game): a named key binding that counts presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final String name;
    private final int keyCode;
    private final String category;
    private int clickCount;
    private boolean isDown;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** True once per press made since the last calls. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return isDown;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    /** Host: the GLFW key code the mapping is bound to. */
    public int getKeyCode() {
        return keyCode;
    }

    /** Host: presses the key once (consumeClick becomes true once more); the key stays down until release(). */
    public void press() {
        clickCount++;
        isDown = true;
    }

    /** Host: lets go of the key. */
    public void release() {
        isDown = false;
    }

    /** Host: adds a mapping to the game's key list (done by RegisterKeyMappingsEvent). */
    public static void addRegistered(KeyMapping mapping) {
        if (REGISTERED.stream().anyMatch(m -> m.name.equals(mapping.name))) {
            throw new IllegalArgumentException("Key mapping " + mapping.name + " is already registered");
        }
        REGISTERED.add(mapping);
    }

    /** Host: clears pending clicks and releases every registered key (a new game starts with no key down). */
    public static void resetAll() {
        for (KeyMapping key : REGISTERED) {
            key.clickCount = 0;
            key.isDown = false;
        }
    }

    /** Host: the registered key mappings. */
    public static List<KeyMapping> registered() {
        return Collections.unmodifiableList(REGISTERED);
    }

    @Override
    public String toString() {
        return "KeyMapping{" + name + ", key=" + keyCode + "}";
    }
}
