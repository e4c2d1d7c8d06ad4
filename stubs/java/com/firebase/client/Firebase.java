// Stand-in for the legacy Firebase realtime database client (com.firebase.client.Firebase), not
// served by any registry. The database is one tree kept in this process, shared by every Firebase
// made here and keyed by the URL's path (the host is not looked at), so two users of one process
// see each other's writes. Listener events are delivered on the main looper.
package com.firebase.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Firebase {
    private static final Object LOCK = new Object();
    /**
     * The whole tree: null, a plain value or a TreeMap of children. A write copies the maps along
     * its path instead of changing them, so a map once stored never changes.
     */
    private static Object tree;
    private static final List<Registration> registrations = new ArrayList<>();
    private static long lastPushKey;
    private static Context androidContext;

    private final String origin;
    private final List<String> path;

    /** A location: "https://host/a/b" is the path a/b. */
    public Firebase(String url) {
        int hostStart = url.indexOf("://");
        int pathStart = url.indexOf('/', hostStart < 0 ? 0 : hostStart + 3);
        origin = pathStart < 0 ? url : url.substring(0, pathStart);
        path = new ArrayList<>();
        if (pathStart >= 0) {
            for (String part : url.substring(pathStart).split("/")) {
                if (!part.isEmpty()) {
                    path.add(part);
                }
            }
        }
    }

    public static void setAndroidContext(Context context) {
        androidContext = context.getApplicationContext();
    }

    /** A location below this one; path may hold several parts ("a/b"). */
    public Firebase child(String childPath) {
        return new Firebase(url() + "/" + childPath);
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * A new child with a key never given before in this process; keys made later sort after
     * earlier ones. Nothing is stored until it is set.
     */
    public Firebase push() {
        long next;
        synchronized (LOCK) {
            next = Math.max(System.currentTimeMillis(), lastPushKey + 1);
            lastPushKey = next;
        }
        StringBuilder key = new StringBuilder(Long.toString(next, 36));
        while (key.length() < 13) {
            key.insert(0, '0');
        }
        return child("-" + key);
    }

    /**
     * Stores a String, number, Boolean, Map (values stored the same way) or an object's getters
     * here, replacing what was here; null removes it.
     */
    public void setValue(Object value) {
        Object stored = toStored(value);
        synchronized (LOCK) {
            tree = put(tree, 0, stored);
            for (Registration r : registrations) {
                r.update();
            }
        }
    }

    public void removeValue() {
        setValue(null);
    }

    /**
     * Hears the children here: onChildAdded for each one already stored, then added, changed and
     * removed events for each later write.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        synchronized (LOCK) {
            Registration r = new Registration(path, listener);
            registrations.add(r);
            for (String key : r.seen.keySet()) {
                r.post(Registration.ADDED, key, r.seen.get(key), r.seen.lowerKey(key));
            }
        }
        return listener;
    }

    /** Stops listener hearing this location. */
    public void removeEventListener(ChildEventListener listener) {
        synchronized (LOCK) {
            for (Registration r : new ArrayList<>(registrations)) {
                if (r.listener == listener && r.path.equals(path)) {
                    r.active = false;
                    registrations.remove(r);
                }
            }
        }
    }

    @Override
    public String toString() {
        return url();
    }

    private String url() {
        StringBuilder url = new StringBuilder(origin);
        for (String part : path) {
            url.append('/').append(part);
        }
        return url.toString();
    }

    /** The node with value put at path[depth..], copying the maps on the way. */
    @SuppressWarnings("unchecked")
    private Object put(Object node, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> children = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<String, Object>();
        String key = path.get(depth);
        Object child = put(children.get(key), depth + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : children;
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> childrenAt(List<String> at) {
        Object node = tree;
        for (String part : at) {
            node = node instanceof TreeMap ? ((TreeMap<String, Object>) node).get(part) : null;
        }
        return node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
    }

    /** The stored form of a value: null, String, Long, Double, Boolean or a non-empty TreeMap. */
    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        TreeMap<String, Object> children = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putStored(children, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof Collection || value.getClass().isArray()) {
            throw new IllegalArgumentException("Lists are not stored: " + value.getClass().getName());
        } else {
            try {
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    if (m.getParameterTypes().length > 0 || Modifier.isStatic(m.getModifiers())
                            || name.equals("getClass")) {
                        continue;
                    }
                    m.setAccessible(true);
                    if (name.startsWith("get") && name.length() > 3) {
                        putStored(children, decapitalize(name.substring(3)), m.invoke(value));
                    } else if (name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class) {
                        putStored(children, decapitalize(name.substring(2)), m.invoke(value));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Can't read " + value.getClass().getName(), e);
            }
        }
        return children.isEmpty() ? null : children;
    }

    private static void putStored(TreeMap<String, Object> children, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            children.put(key, stored);
        }
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** One listener on one location, with the children it has been told of. */
    private static final class Registration {
        static final int ADDED = 0;
        static final int CHANGED = 1;
        static final int REMOVED = 2;

        final List<String> path;
        final ChildEventListener listener;
        TreeMap<String, Object> seen;
        volatile boolean active = true;

        Registration(List<String> path, ChildEventListener listener) {
            this.path = Collections.unmodifiableList(new ArrayList<>(path));
            this.listener = listener;
            this.seen = childrenAt(path);
        }

        /** Posts events for each child that differs from what was seen. */
        void update() {
            TreeMap<String, Object> now = childrenAt(path);
            for (String key : seen.keySet()) {
                if (!now.containsKey(key)) {
                    post(REMOVED, key, seen.get(key), null);
                }
            }
            for (String key : now.keySet()) {
                if (!seen.containsKey(key)) {
                    post(ADDED, key, now.get(key), now.lowerKey(key));
                } else if (!seen.get(key).equals(now.get(key))) {
                    post(CHANGED, key, now.get(key), now.lowerKey(key));
                }
            }
            seen = now;
        }

        void post(final int kind, String key, Object value, final String previousKey) {
            final DataSnapshot snapshot = new DataSnapshot(key, value);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!active) {
                        return;
                    }
                    if (kind == ADDED) {
                        listener.onChildAdded(snapshot, previousKey);
                    } else if (kind == CHANGED) {
                        listener.onChildChanged(snapshot, previousKey);
                    } else {
                        listener.onChildRemoved(snapshot);
                    }
                }
            });
        }
    }
}
