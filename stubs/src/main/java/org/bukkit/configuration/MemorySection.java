/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the Bukkit section kept in memory.
 * Keys live in a LinkedHashMap, so file order survives, each with its comment lines. Dotted paths are
 * walked one section at a time; reads of a missing key fall through to the root's defaults.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A configuration section backed by an ordered map.
 */
public class MemorySection implements ConfigurationSection {
    /** One key's value plus the comments that travel with it. */
    private static final class Entry {
        Object value;
        List<String> comments = List.of();
        List<String> inline = List.of();
    }

    private final Map<String, Entry> map = new LinkedHashMap<>();
    private final Configuration root;
    /** Full dotted path from the root, empty for the root itself. */
    private final String fullPath;

    /** Creates a root section; only a {@link Configuration} may call this. */
    protected MemorySection() {
        root = (Configuration) this;
        fullPath = "";
    }

    /** Creates a child section named {@code path} under {@code parent}. */
    protected MemorySection(ConfigurationSection parent, String path) {
        MemorySection p = (MemorySection) parent;
        root = p.root;
        fullPath = p.fullPath.isEmpty() ? path : p.fullPath + '.' + path;
    }

    /** Section holding the last segment of the path, creating missing ones if asked; else null. */
    private MemorySection holder(String path, boolean create) {
        MemorySection section = this;
        int start = 0;
        for (int dot; (dot = path.indexOf('.', start)) >= 0; start = dot + 1) {
            String key = path.substring(start, dot);
            Entry e = section.map.get(key);
            if (e != null && e.value instanceof MemorySection next) {
                section = next;
            } else if (!create) {
                return null;
            } else {
                section = section.put(key, new MemorySection(section, key));
            }
        }
        return section;
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /** Stores a value under a direct key, keeping that key's comments, and returns the value. */
    private <T> T put(String key, T value) {
        map.computeIfAbsent(key, k -> new Entry()).value = value;
        return value;
    }

    private Entry entry(String path) {
        MemorySection section = holder(path, false);
        return section == null ? null : section.map.get(last(path));
    }

    /** Value stored in this tree, ignoring defaults. */
    private Object local(String path) {
        Entry e = entry(path);
        return e == null ? null : e.value;
    }

    private static boolean scalar(Object o) {
        return o instanceof String || o instanceof Number || o instanceof Boolean;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, e) -> {
            keys.add(key);
            if (deep && e.value instanceof MemorySection child) {
                child.getKeys(true).forEach(k -> keys.add(key + '.' + k));
            }
        });
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return entry(path) != null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        MemorySection parent = holder(path, true);
        return parent.put(last(path), new MemorySection(parent, last(path)));
    }

    @Override
    public void set(String path, Object value) {
        MemorySection parent = holder(path, value != null);
        if (value != null) {
            parent.put(last(path), value);
        } else if (parent != null) {
            parent.map.remove(last(path));
        }
    }

    @Override
    public Object get(String path) {
        Entry e = entry(path);
        Configuration defaults = root.getDefaults();
        if (e != null || defaults == null) {
            return e == null ? null : e.value;
        }
        return defaults.get(fullPath.isEmpty() ? path : fullPath + '.' + path);
    }

    @Override
    public String getString(String path) {
        return str(get(path), null);
    }

    @Override
    public String getString(String path, String def) {
        return str(local(path), def);
    }

    private static String str(Object value, String def) {
        return scalar(value) ? value.toString() : def;
    }

    @Override
    public int getInt(String path) {
        return get(path) instanceof Number n ? n.intValue() : 0;
    }

    @Override
    public int getInt(String path, int def) {
        return local(path) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public double getDouble(String path, double def) {
        return local(path) instanceof Number n ? n.doubleValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return local(path) instanceof Boolean b ? b : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            list.stream().filter(MemorySection::scalar).forEach(o -> out.add(o.toString()));
        }
        return out;
    }

    @Override
    public List<String> getComments(String path) {
        Entry e = entry(path);
        return e == null ? List.of() : e.comments;
    }

    @Override
    public void setComments(String path, List<String> comments) {
        Entry e = entry(path);
        if (e != null) {
            e.comments = clean(comments);
        }
    }

    @Override
    public List<String> getInlineComments(String path) {
        Entry e = entry(path);
        return e == null ? List.of() : e.inline;
    }

    @Override
    public void setInlineComments(String path, List<String> comments) {
        Entry e = entry(path);
        if (e != null) {
            e.inline = clean(comments);
        }
    }

    /** Immutable copy in which null entries (blank lines, in Bukkit's convention) become "". */
    private static List<String> clean(List<String> lines) {
        return lines == null ? List.of() : lines.stream().map(s -> s == null ? "" : s).toList();
    }
}
