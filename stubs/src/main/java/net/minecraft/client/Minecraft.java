// Stand-in for Minecraft 1.21.1 (not the real game): the client: local player, current screen, font, sounds, task queue.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int windowWidth = 854;
    private int windowHeight = 480;
    private boolean offThread;

    /** Host: creates the client and makes it the instance getInstance() returns. */
    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreen(@Nullable Screen newScreen) {
        if (screen != null) {
            screen.removed();
        }
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, windowWidth, windowHeight);
        }
    }

    /** Runs the task now on the client thread; from server-side code it is queued to the next client tick. */
    public void execute(Runnable task) {
        if (offThread) {
            tasks.add(task);
        } else {
            task.run();
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    /** Host: the window (and GUI) size; changing it re-inits the open screen. */
    public void setWindowSize(int width, int height) {
        windowWidth = width;
        windowHeight = height;
        if (screen != null) {
            screen.resize(this, width, height);
        }
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    /** Host: marks that server-side code is running, so execute() queues instead of running. */
    public void setOffThread(boolean offThread) {
        this.offThread = offThread;
    }

    /** Host: runs the tasks queued by execute(). */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }
}
