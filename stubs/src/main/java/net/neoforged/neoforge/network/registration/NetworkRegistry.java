// Stand-in for NeoForge 21.1 (not the real game): the registered payload types and their codecs/handlers.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    public enum Direction { TO_CLIENT, TO_SERVER }

    /** One registration of a payload type for one direction. */
    public record Entry(ResourceLocation id, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
            IPayloadHandler<?> handler, Direction direction, String version) {
    }

    private static final Map<String, Entry> ENTRIES = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
            IPayloadHandler<?> handler, Direction direction, String version) {
        String key = direction + " " + type.id();
        if (ENTRIES.containsKey(key)) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered " + direction);
        }
        ENTRIES.put(key, new Entry(type.id(), codec, handler, direction, version));
    }

    /** The registration of the payload's type for the direction, or an IllegalStateException if there is none. */
    public static Entry get(CustomPacketPayload payload, Direction direction) {
        Entry e = ENTRIES.get(direction + " " + payload.type().id());
        if (e == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered " + direction
                    + " (registered: " + ENTRIES.keySet() + ")");
        }
        return e;
    }

    /** Host: whether any payload has been registered (the loader posts the registration event once per JVM). */
    public static boolean isEmpty() {
        return ENTRIES.isEmpty();
    }
}
