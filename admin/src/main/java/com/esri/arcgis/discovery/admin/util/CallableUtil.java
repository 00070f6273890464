package com.esri.arcgis.discovery.admin.util;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class CallableUtil {

    // runs the tasks in parallel; those not done when the timeout expires are cancelled
    public static <T> List<Future<T>> execute(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        ExecutorService executor = Executors.newCachedThreadPool();
        try {
            return executor.invokeAll(tasks, timeout, unit);
        } finally {
            executor.shutdown();
        }
    }
}
