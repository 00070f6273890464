// Stand-in for the COM object runtime's string list, which these machines lack: holds the strings added.
package com.esri.arcgis.system;

import java.util.ArrayList;
import java.util.List;

public class StrArray implements IStringArray {
    private final List<String> values = new ArrayList<String>();

    public void add(String value) {
        values.add(value);
    }
}
