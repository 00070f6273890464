package com.esri.arcgis.discovery.util;

public class Args {
    // Throws IllegalArgumentException if an argument is null; called as (values...) or as (name, value).
    public static void checkForNull(Object... args) {
        if (args.length == 2 && args[0] instanceof String) {
            if (args[1] == null) {
                throw new IllegalArgumentException(args[0] + " must not be null");
            }
            return;
        }
        for (Object arg : args) {
            if (arg == null) {
                throw new IllegalArgumentException("Argument must not be null");
            }
        }
    }
}
