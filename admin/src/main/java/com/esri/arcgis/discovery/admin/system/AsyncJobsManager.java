package com.esri.arcgis.discovery.admin.system;

// The asynchronous job, if any, that the current thread works for.
public class AsyncJobsManager {
    private static final ThreadLocal<String> asyncJobId = new ThreadLocal<>();

    public static boolean isJobAsync() {
        return asyncJobId.get() != null;
    }

    public static String getAsyncJobId() {
        return asyncJobId.get();
    }
}
