// Stand-in for NeoForge 21.1 (not the real game): runs the loaded mod with a server and (optionally) a client in one process.
package net.neoforged.fml.loading;


import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * The game runner. {@code start} loads the mod (once per JVM), its configs from {@code <gameDir>/config}, a server
 * on {@code <gameDir>/saves/world} and, for a client game, a {@link Minecraft}. One {@link #tick()} is: server-bound
 * payloads handled, server tick (skipped while a pausing screen is open in single player), then on the client:
 * client-bound payloads handled, queued tasks run, ClientTickEvent.Pre/Post, and one frame (camera angles and fog
 * colour events, the open screen rendered into {@link #frame}).
 */
public final class StandInGame {
    private static final float BASE_FOG_RED = 0.62F;
    private static final float BASE_FOG_GREEN = 0.75F;
    private static final float BASE_FOG_BLUE = 1.0F;
    /** GLFW key code of the escape key. */
    public static final int KEY_ESCAPE = 256;

    private static StandInGame running;

    public final Path gameDir;
    public final boolean client;
    public MinecraftServer server;
    /** The client (null for a server-only game). */
    public final Minecraft minecraft;
    /** The last rendered frame (an empty one when no screen is open). */
    public GuiGraphics frame;
    /** The mouse position passed to screens; off-screen by default so nothing is hovered. */
    public int mouseX = -1;
    public int mouseY = -1;
    /** The camera angles and fog colour the last frame's events produced. */
    public float cameraYaw;
    public float cameraPitch;
    public float cameraRoll;
    public float fogRed = BASE_FOG_RED;
    public float fogGreen = BASE_FOG_GREEN;
    public float fogBlue = BASE_FOG_BLUE;
    /** Whether an open pause screen pauses the (single player) server, as in the real game. */
    public boolean pauseWithScreens = true;

    private UUID clientPlayerId;
    private final Queue<Runnable> toServer = new ArrayDeque<>();
    private final Queue<Runnable> toClient = new ArrayDeque<>();

    private StandInGame(Path gameDir, boolean client) {
        this.gameDir = gameDir;
        this.client = client;
        this.minecraft = client ? new Minecraft() : null;
    }

    public static synchronized StandInGame start(Path gameDir, boolean client) {
        if (running != null) {
            running.stop();
        }
        StandInGame game = new StandInGame(gameDir, client);
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        ModLoader.load(dist);
        ModLoader.loadConfigs(gameDir.resolve("config"), dist);
        KeyMapping.resetAll();
        game.server = new MinecraftServer(gameDir.resolve("saves/world"));
        game.frame = game.newFrame();
        running = game;
        return game;
    }

    /** The running game, or an IllegalStateException when none is. */
    public static StandInGame running() {
        if (running == null) {
            throw new IllegalStateException("No StandInGame is running");
        }
        return running;
    }

    /** Joins a player to the server; the first player of a client game becomes the client's local player. */
    public ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        if (client && minecraft.player == null) {
            clientPlayerId = player.getUUID();
            minecraft.level = new ClientLevel(server.overworld().dimension());
            minecraft.player = new LocalPlayer(minecraft.level, name);
            syncLocalPlayer(player);
        }
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    public void tick() {
        if (client) {
            minecraft.setOffThread(true);
        }
        try {
            runAll(toServer);
            if (!isServerPaused()) {
                server.tick();
            }
        } finally {
            if (client) {
                minecraft.setOffThread(false);
            }
        }
        if (client) {
            runAll(toClient);
            minecraft.runTasks();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            if (clientPlayerId != null && minecraft.player != null) {
                ServerPlayer player = server.getPlayerList().getPlayer(clientPlayerId);
                if (player != null) {
                    syncLocalPlayer(player);
                }
            }
            if (minecraft.screen != null) {
                minecraft.screen.tick();
            }
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            renderFrame();
        }
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tick();
        }
    }

    /** Whether the server skips its tick: a pausing screen is open in a single player client game. */
    public boolean isServerPaused() {
        return client && pauseWithScreens && minecraft.isPaused() && server.getPlayerList().getPlayerCount() <= 1;
    }

    /** Saves, then starts a new server on the same world folder (players have to log in again). */
    public void restart() {
        server.saveAll();
        toServer.clear();
        toClient.clear();
        disconnectClient();
        server = new MinecraftServer(gameDir.resolve("saves/world"));
    }

    public void stop() {
        server.saveAll();
        toServer.clear();
        toClient.clear();
        disconnectClient();
        if (running == this) {
            running = null;
        }
    }

    private void disconnectClient() {
        if (client) {
            minecraft.setScreen(null);
            minecraft.player = null;
            minecraft.level = null;
            minecraft.runTasks();
        }
        clientPlayerId = null;
    }

    // ---- client frame and input helpers ----

    /** Posts the frame's camera and fog events and renders the open screen into a new {@link #frame}. */
    public GuiGraphics renderFrame() {
        requireClient();
        float yaw = minecraft.player != null ? minecraft.player.getYRot() : 0F;
        float pitch = minecraft.player != null ? minecraft.player.getXRot() : 0F;
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(0.0, yaw, pitch, 0F));
        cameraYaw = angles.getYaw();
        cameraPitch = angles.getPitch();
        cameraRoll = angles.getRoll();
        ViewportEvent.ComputeFogColor fog = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeFogColor(0.0, BASE_FOG_RED, BASE_FOG_GREEN, BASE_FOG_BLUE));
        fogRed = fog.getRed();
        fogGreen = fog.getGreen();
        fogBlue = fog.getBlue();
        GuiGraphics graphics = newFrame();
        if (minecraft.screen != null) {
            minecraft.screen.render(graphics, mouseX, mouseY, 0F);
        }
        frame = graphics;
        return graphics;
    }

    public Screen screen() {
        requireClient();
        return minecraft.screen;
    }

    /** The texts of a freshly rendered frame of the open screen. */
    public List<String> screenText() {
        return renderFrame().texts;
    }

    /** Renders a frame and prints the open screen: its title, texts and buttons. Returns the printed text. */
    public String printScreen() {
        GuiGraphics graphics = renderFrame();
        StringBuilder sb = new StringBuilder();
        Screen screen = minecraft.screen;
        if (screen == null) {
            sb.append("== no screen ==\n");
        } else {
            sb.append("== ").append(Font.stripFormatting(screen.getTitle().getString()))
                    .append(" (").append(screen.getClass().getSimpleName()).append(") ==\n");
            for (String text : graphics.texts) {
                sb.append(text).append('\n');
            }
            List<? extends AbstractWidget> widgets = screen.children();
            for (int i = 0; i < widgets.size(); i++) {
                AbstractWidget w = widgets.get(i);
                sb.append('[').append(i).append("] ").append(Font.stripFormatting(w.getMessage().getString()))
                        .append(w.active ? "" : " (inactive)").append(w.visible ? "" : " (hidden)").append('\n');
            }
        }
        System.out.print(sb);
        return sb.toString();
    }

    /** Moves the mouse to the centre of the widget with this label and clicks; true if the screen handled it. */
    public boolean clickButton(String label) {
        requireScreen();
        List<? extends AbstractWidget> widgets = minecraft.screen.children();
        List<String> labels = new ArrayList<>();
        for (AbstractWidget w : widgets) {
            String text = Font.stripFormatting(w.getMessage().getString());
            if (text.equals(label)) {
                return click(w);
            }
            labels.add(text);
        }
        for (AbstractWidget w : widgets) {
            if (Font.stripFormatting(w.getMessage().getString()).contains(label)) {
                return click(w);
            }
        }
        throw new IllegalArgumentException("No button '" + label + "' on " + minecraft.screen.getClass().getSimpleName() + ": " + labels);
    }

    /** Clicks the index-th widget of the open screen (in the order the screen added them). */
    public boolean clickButton(int index) {
        requireScreen();
        return click(minecraft.screen.children().get(index));
    }

    /** Left-clicks at a point of the open screen (press and release); true if the press was handled. */
    public boolean clickAt(int x, int y) {
        requireScreen();
        mouseX = x;
        mouseY = y;
        Screen screen = minecraft.screen;
        boolean handled = screen.mouseClicked(x, y, 0);
        screen.mouseReleased(x, y, 0);
        return handled;
    }

    private boolean click(AbstractWidget widget) {
        return clickAt(widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2);
    }

    /** Presses the mapping's key: an open screen gets it as keyPressed, otherwise the mapping counts a click. */
    public void pressKey(KeyMapping key) {
        requireClient();
        if (minecraft.screen != null) {
            minecraft.screen.keyPressed(key.getKeyCode(), 0, 0);
        } else {
            key.press();
            key.release();
        }
    }

    /** Presses the registered key mapping with this name (e.g. "key.inventory"). */
    public void pressKey(String mappingName) {
        for (KeyMapping key : KeyMapping.registered()) {
            if (key.getName().equals(mappingName)) {
                pressKey(key);
                return;
            }
        }
        throw new IllegalArgumentException("No key mapping " + mappingName + " registered: " + KeyMapping.registered());
    }

    /** Presses escape on the open screen; true if the screen handled it. */
    public boolean pressEscape() {
        requireScreen();
        return minecraft.screen.keyPressed(KEY_ESCAPE, 0, 0);
    }

    // ---- network (used by PacketDistributor) ----

    /** Encodes and decodes the payload, records it on the player's connection and queues it for the client. */
    public void sendToClient(ServerPlayer player, CustomPacketPayload payload, NetworkRegistry.Entry entry) {
        CustomPacketPayload decoded = roundTrip(payload, entry);
        player.connection.send(new ClientboundCustomPayloadPacket(decoded));
        if (client && player.getUUID().equals(clientPlayerId)) {
            toClient.add(() -> {
                if (minecraft.player != null) {
                    handle(entry, decoded, minecraft.player);
                }
            });
        }
    }

    /** Encodes and decodes the payload and queues it for the server, as sent by the client's player. */
    public void sendToServer(CustomPacketPayload payload, NetworkRegistry.Entry entry) {
        if (!client || clientPlayerId == null) {
            throw new IllegalStateException("Cannot send to the server: no client player is connected");
        }
        CustomPacketPayload decoded = roundTrip(payload, entry);
        UUID sender = clientPlayerId;
        toServer.add(() -> {
            ServerPlayer player = server.getPlayerList().getPlayer(sender);
            if (player != null) {
                handle(entry, decoded, player);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private CustomPacketPayload roundTrip(CustomPacketPayload payload, NetworkRegistry.Entry entry) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) entry.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(server.registryAccess());
        codec.encode(buf, payload);
        CustomPacketPayload decoded = codec.decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + entry.id() + " left " + buf.readableBytes() + " unread bytes after decoding");
        }
        return decoded;
    }

    @SuppressWarnings("unchecked")
    private static void handle(NetworkRegistry.Entry entry, CustomPacketPayload payload, Player player) {
        IPayloadContext context = new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        };
        ((IPayloadHandler<CustomPacketPayload>) entry.handler()).handle(payload, context);
    }

    // ---- internals ----

    private static void runAll(Queue<Runnable> queue) {
        Runnable task;
        while ((task = queue.poll()) != null) {
            task.run();
        }
    }

    private void syncLocalPlayer(ServerPlayer player) {
        minecraft.player.setPos(player.getX(), player.getY(), player.getZ());
        minecraft.player.setYRot(player.getYRot());
        minecraft.player.setXRot(player.getXRot());
    }

    private GuiGraphics newFrame() {
        return client ? new GuiGraphics(minecraft.getWindowWidth(), minecraft.getWindowHeight()) : null;
    }

    private void requireClient() {
        if (!client) {
            throw new IllegalStateException("This game has no client");
        }
    }

    private void requireScreen() {
        requireClient();
        if (minecraft.screen == null) {
            throw new IllegalStateException("No screen is open");
        }
    }
}
