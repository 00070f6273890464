/*
 * Holds a list of machine names by reference, without a copy, and returns that same list.
 */
package com.esri.arcgis.discovery.statistics;

import java.util.List;

public class Filter {
    private final List<String> machineNames;

    public Filter(List<String> machineNames) {
        this.machineNames = machineNames;
    }

    public List<String> getMachineNames() {
        return machineNames;
    }
}
