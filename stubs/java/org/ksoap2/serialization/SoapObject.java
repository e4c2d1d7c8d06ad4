// Stand-in for ksoap2 (org.ksoap2.serialization.SoapObject), which no registry serves: one complex
// element of a SOAP message, kept as an ordered list of named properties.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /** Appends a property; a name may occur more than once (a list of rows). */
    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public boolean hasProperty(String name) {
        return names.indexOf(name) >= 0;
    }

    /** The first property of that name; an absent name throws. */
    public Object getProperty(String name) {
        int i = names.indexOf(name);
        if (i < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(i);
    }

    /** The property of that name, or defaultValue when there is none. */
    public Object getPropertySafely(String name, Object defaultValue) {
        int i = names.indexOf(name);
        return i < 0 ? defaultValue : values.get(i);
    }

    public String getPropertyAsString(String name) {
        return getProperty(name).toString();
    }

    /**
     * The property as a primitive: a plain value is wrapped, a complex one has no text and gives
     * "". An absent name throws.
     */
    public Object getPrimitiveProperty(String name) {
        Object value = getProperty(name);
        if (value instanceof SoapPrimitive) {
            return value;
        }
        String text = value == null || value instanceof SoapObject ? "" : value.toString();
        return new SoapPrimitive(namespace, name, text);
    }

    /** The property's text; "" when it is absent, empty or complex. */
    public String getPrimitivePropertyAsString(String name) {
        return hasProperty(name) ? getPrimitiveProperty(name).toString() : "";
    }
}
