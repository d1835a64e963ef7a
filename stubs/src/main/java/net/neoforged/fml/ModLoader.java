// Stand-in for NeoForge 21.1 (not the real game): finds, constructs and wires the mods on the classpath.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads the mods once per JVM: every classpath root holding META-INF/neoforge.mods.toml is scanned for classes
 * annotated @Mod and @EventBusSubscriber. Later loads only switch the game-bus subscribers to the requested side
 * and post the client events the first time a client runs.
 */
public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private record Subscriber(Class<?> type, ModContainer owner, EventBusSubscriber annotation) {
    }

    private static boolean constructed;
    private static boolean clientLoaded;
    private static final List<Subscriber> SUBSCRIBERS = new ArrayList<>();
    private static final Set<Class<?>> GAME_REGISTERED = new LinkedHashSet<>();
    private static final Set<Class<?>> MOD_REGISTERED = new LinkedHashSet<>();

    private ModLoader() {
    }

    public static synchronized void load(Dist dist) {
        if (!constructed) {
            constructed = true;
            constructMods(dist);
            registerSubscribers(dist);
            for (var key : DeferredRegister.knownRegistryKeys()) {
                postOnModBuses(new RegisterEvent(key));
            }
            postOnModBuses(new RegisterPayloadHandlersEvent());
            postOnModBuses(new FMLCommonSetupEvent());
        } else {
            registerSubscribers(dist);
        }
        if (dist.isClient() && !clientLoaded) {
            clientLoaded = true;
            postOnModBuses(new RegisterKeyMappingsEvent());
            postOnModBuses(new FMLClientSetupEvent());
        }
    }

    /** Loads every registered config of the side from {@code <configDir>/<modid>-<type>.toml}. */
    public static synchronized void loadConfigs(Path configDir, Dist dist) {
        for (ModContainer mod : ModList.get().getMods()) {
            for (ModConfig config : mod.getConfigs()) {
                if (config.getType() == ModConfig.Type.CLIENT && !dist.isClient()) {
                    continue;
                }
                // SERVER configs are loaded here at startup from the same config folder as the
                // other types, unlike NeoForge, which loads them for each world from that world's
                // serverconfig folder when a server starts.
                config.load(configDir);
            }
        }
    }

    private static void postOnModBuses(net.neoforged.bus.api.Event event) {
        for (ModContainer mod : ModList.get().getMods()) {
            mod.getEventBus().post(event);
        }
    }

    private static void constructMods(Dist dist) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Enumeration<URL> tomls;
        try {
            tomls = loader.getResources(MODS_TOML);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<Class<?>> modClasses = new ArrayList<>();
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            Map<String, String> declared = readModsToml(url);
            List<String> classNames = listClasses(url);
            List<ModContainer> mods = new ArrayList<>();
            List<Class<?>> subscriberTypes = new ArrayList<>();
            for (String name : classNames) {
                Class<?> type;
                try {
                    // Mod and subscriber classes are found here by loading every class file of the
                    // root without initialising it and reading its annotations, and a class that
                    // fails to load is skipped; NeoForge instead reads the annotations from
                    // scanned bytecode without loading the classes.
                    type = Class.forName(name, false, loader);
                } catch (Throwable t) {
                    continue;
                }
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && Arrays.asList(mod.dist()).contains(dist)) {
                    String displayName = declared.getOrDefault(mod.value(), mod.value());
                    if (ModList.get().isLoaded(mod.value())) {
                        throw new IllegalStateException("Two @Mod classes use the id " + mod.value());
                    }
                    ModContainer container = new ModContainer(mod.value(), displayName);
                    ModList.get().add(container);
                    mods.add(container);
                    modClasses.add(type);
                }
                if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                    subscriberTypes.add(type);
                }
            }
            for (Class<?> type : subscriberTypes) {
                EventBusSubscriber annotation = type.getAnnotation(EventBusSubscriber.class);
                ModContainer owner = ownerOf(annotation, mods, type);
                if (owner != null) {
                    SUBSCRIBERS.add(new Subscriber(type, owner, annotation));
                }
            }
        }
        for (Class<?> type : modClasses) {
            String id = type.getAnnotation(Mod.class).value();
            ModContainer container = ModList.get().getModContainerById(id).orElseThrow();
            container.instance = construct(type, container, dist);
        }
    }

    private static ModContainer ownerOf(EventBusSubscriber annotation, List<ModContainer> mods, Class<?> type) {
        if (annotation.modid().isEmpty()) {
            if (mods.size() != 1) {
                throw new IllegalStateException(type.getName() + ": @EventBusSubscriber needs a modid when a root has "
                        + mods.size() + " mods");
            }
            return mods.getFirst();
        }
        for (ModContainer m : mods) {
            if (m.getModId().equals(annotation.modid())) {
                return m;
            }
        }
        return ModList.get().getModContainerById(annotation.modid()).orElse(null);
    }

    private static Object construct(Class<?> type, ModContainer container, Dist dist) {
        Constructor<?>[] constructors = type.getConstructors();
        if (constructors.length != 1) {
            throw new IllegalStateException(type.getName() + " must have exactly one public constructor, found " + constructors.length);
        }
        Constructor<?> c = constructors[0];
        Object[] args = new Object[c.getParameterCount()];
        Class<?>[] params = c.getParameterTypes();
        for (int i = 0; i < params.length; i++) {
            if (params[i] == IEventBus.class) {
                args[i] = container.getEventBus();
            } else if (params[i] == ModContainer.class) {
                args[i] = container;
            } else if (params[i] == Dist.class) {
                args[i] = dist;
            } else {
                // Only IEventBus, ModContainer and Dist parameters are accepted here; NeoForge
                // also passes its FMLModContainer.
                throw new IllegalStateException(type.getName() + ": unsupported constructor parameter " + params[i].getName());
            }
        }
        try {
            return c.newInstance(args);
        } catch (InvocationTargetException e) {
            // Unchecked exceptions and errors thrown by the mod's constructor propagate unchanged
            // here, whereas NeoForge reports a failing mod constructor as a ModLoadingException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), e);
        }
    }

    private static void registerSubscribers(Dist dist) {
        for (Subscriber s : SUBSCRIBERS) {
            boolean forSide = Arrays.asList(s.annotation().value()).contains(dist);
            if (s.annotation().bus() == EventBusSubscriber.Bus.MOD) {
                if (forSide && MOD_REGISTERED.add(s.type())) {
                    s.owner().getEventBus().register(s.type());
                }
            } else if (forSide) {
                if (GAME_REGISTERED.add(s.type())) {
                    NeoForge.EVENT_BUS.register(s.type());
                }
            } else if (GAME_REGISTERED.remove(s.type())) {
                NeoForge.EVENT_BUS.unregister(s.type());
            }
        }
    }

    /** modId -> displayName of every [[mods]] entry of the file. */
    private static Map<String, String> readModsToml(URL url) {
        try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Config toml = new TomlParser().parse(reader);
            Map<String, String> mods = new LinkedHashMap<>();
            List<UnmodifiableConfig> entries = toml.getOrElse("mods", Collections.emptyList());
            for (UnmodifiableConfig entry : entries) {
                String id = entry.get("modId");
                if (id != null) {
                    mods.put(id, entry.getOrElse("displayName", id));
                }
            }
            return mods;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The binary names of all classes in the classpath root (directory or jar) that holds the toml. */
    private static List<String> listClasses(URL tomlUrl) {
        List<String> names = new ArrayList<>();
        try {
            if ("jar".equals(tomlUrl.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) tomlUrl.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = new JarFile(Paths.get(connection.getJarFileURL().toURI()).toFile())) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        addClassName(names, entry.getName());
                    }
                }
            } else {
                Path root = Paths.get(tomlUrl.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(Files::isRegularFile)
                            .forEach(p -> addClassName(names, root.relativize(p).toString().replace('\\', '/')));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Collections.sort(names);
        return names;
    }

    private static void addClassName(List<String> names, String path) {
        if (path.endsWith(".class") && !path.endsWith("module-info.class") && !path.endsWith("package-info.class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
