// Stand-in for the legacy Firebase client (com.firebase.client.DataSnapshot), not served by any
// registry: a fixed copy of one location of the in-process tree (see Firebase).
package com.firebase.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final String key;
    /** null, a String, Long, Double or Boolean, or a TreeMap of children; never changed. */
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** The value: a plain value, or a Map of the children's values (a new copy each call). */
    public Object getValue() {
        return copy(value);
    }

    /** The value as that type; a value of another kind throws. */
    public <T> T getValue(Class<T> type) {
        Object v = getValue();
        if (v == null) {
            return null;
        }
        if (!type.isInstance(v)) {
            throw new IllegalArgumentException("Can't convert " + v.getClass().getSimpleName() + " to " + type.getName());
        }
        return type.cast(v);
    }

    /** The snapshot of a child path ("a/b"); an absent one doesn't exist. */
    public DataSnapshot child(String path) {
        Object node = value;
        String last = key;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            node = node instanceof TreeMap ? ((TreeMap<?, ?>) node).get(part) : null;
            last = part;
        }
        return new DataSnapshot(last, node);
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof TreeMap) {
            for (Map.Entry<?, ?> e : ((TreeMap<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    private static Object copy(Object node) {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((TreeMap<?, ?>) node).entrySet()) {
            out.put((String) e.getKey(), copy(e.getValue()));
        }
        return out;
    }
}
