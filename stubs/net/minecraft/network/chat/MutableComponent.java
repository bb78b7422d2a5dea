// Stand-in for Minecraft's MutableComponent: text with appended siblings; styles are kept but not rendered.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static Map<String, String> language;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        styles.addAll(List.of(formats));
        return this;
    }

    @Override public String getString() {
        StringBuilder out = new StringBuilder(literal != null ? literal : translate(key, args));
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override public String toString() { return getString(); }

    private static String translate(String key, Object[] args) {
        String pattern = language().get(key);
        if (pattern == null) return key;
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Every en_us.json on the class path, as the game's language manager would merge them. */
    @SuppressWarnings("unchecked")
    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        Map<String, String> merged = new HashMap<>();
        try {
            ClassLoader loader = MutableComponent.class.getClassLoader();
            Enumeration<java.net.URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                java.net.URL root = roots.nextElement();
                // Only assets folders that are plain directories are read; en_us.json files inside
                // jars are skipped, unlike the game, which also loads the language files of mod
                // jars.
                if (!"file".equals(root.getProtocol())) continue;
                java.io.File[] namespaces = new java.io.File(root.toURI()).listFiles();
                if (namespaces == null) continue;
                for (java.io.File ns : namespaces) {
                    java.io.File lang = new java.io.File(ns, "lang/en_us.json");
                    if (!lang.isFile()) continue;
                    try (InputStream in = new java.io.FileInputStream(lang)) {
                        merged.putAll(new com.google.gson.Gson().fromJson(
                                new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read language files", e);
        }
        // The merged map is cached for the rest of the run, so language files changed later are
        // never reread.
        language = merged;
        return language;
    }
}
