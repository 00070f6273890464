// Stand-in for the COM object runtime's message object, which these machines lack: holds its name, namespace and parameters.
// Reading, writing, loading and saving it need the runtime's XML and binary formats, so they do nothing here.
package com.esri.arcgis.system;

import java.util.ArrayList;
import java.util.List;

public class Message implements IMessage, IPersistStream {
    private String name;
    private String namespaceURI;
    private final Parameters parameters = new Parameters();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    public void setNamespaceURI(String uri) {
        this.namespaceURI = uri;
    }

    public IXMLSerializeData getParameters() {
        return parameters;
    }

    public void readXML(IStream stream) {
    }

    public void writeXML(IStream stream) {
    }

    public void load(IStream stream) {
    }

    public void save(IStream stream, int clearDirty) {
    }

    // The named parameters, in the order they were added.
    private static class Parameters implements IXMLSerializeData {
        private final List<String> names = new ArrayList<String>();
        private final List<Object> values = new ArrayList<Object>();

        public void addObject(String name, Object value) {
            names.add(name);
            values.add(value);
        }

        public void addBoolean(String name, boolean value) {
            addObject(name, value);
        }

        public void addString(String name, String value) {
            addObject(name, value);
        }

        public int find(String name) {
            return names.indexOf(name);
        }

        public String getString(int index) {
            return (String) values.get(index);
        }
    }
}
