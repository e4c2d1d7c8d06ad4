// Stand-in for ksoap2 (org.ksoap2.serialization.SoapPrimitive), which no registry serves: the text
// of one simple element of a SOAP reply.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /** The element's text; an empty element gives "". */
    @Override
    public String toString() {
        return value == null ? "" : value;
    }
}
