// Stand-in for Minecraft 1.21.1 (not the real game): en_us translations read from assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Translations {
    private static final Pattern LANG_PATH = Pattern.compile("assets/([a-z0-9_.-]+)/lang/en_us\\.json");
    private static final Map<String, String> TABLE = new ConcurrentHashMap<>();
    private static final Set<String> LOADED_NAMESPACES = ConcurrentHashMap.newKeySet();
    private static volatile boolean scanned;

    private Translations() {
    }

    /**
     * A key found in no en_us file gives null here, whereas the game's Language.getOrDefault gives
     * back the key itself.
     */
    static String get(String key) {
        ensureScanned();
        String v = TABLE.get(key);
        if (v == null) {
            // keys look like "<kind>.<namespace>.<rest>": try that namespace's file by resource lookup too
            String[] parts = key.split("\\.");
            if (parts.length >= 2) loadNamespace(parts[1]);
            v = TABLE.get(key);
        }
        return v;
    }

    private static synchronized void ensureScanned() {
        if (scanned) return;
        scanned = true;
        String cp = System.getProperty("java.class.path", "");
        for (String entry : cp.split(File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            File f = new File(entry);
            if (f.isDirectory()) {
                File[] namespaces = new File(f, "assets").listFiles(File::isDirectory);
                if (namespaces != null) for (File ns : namespaces) loadNamespace(ns.getName());
            } else if (f.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(f)) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        Matcher m = LANG_PATH.matcher(entries.nextElement().getName());
                        if (m.matches()) loadNamespace(m.group(1));
                    }
                } catch (IOException ignored) {
                    // unreadable jar: nothing to load from it
                }
            }
        }
    }

    private static void loadNamespace(String namespace) {
        if (!LOADED_NAMESPACES.add(namespace)) return;
        String path = "assets/" + namespace + "/lang/en_us.json";
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = Translations.class.getClassLoader();
            Enumeration<URL> urls = cl.getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                        // putIfAbsent keeps the first value read for a key, so a later file never
                        // overrides an earlier one, unlike the game, where a higher resource pack
                        // replaces lower ones.
                        if (e.getValue().isJsonPrimitive()) TABLE.putIfAbsent(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // a broken lang file leaves its keys untranslated
        }
    }
}
