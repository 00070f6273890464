package com.esri.arcgis.discovery.util;

public class ServiceNameBuilder {
    // folder/name.type, or name.type when there is no folder
    public static String buildFQServiceName(String folderName, String serviceName, String serviceType) {
        String name = serviceName + "." + serviceType;
        return folderName == null || folderName.isEmpty() ? name : folderName + "/" + name;
    }
}
