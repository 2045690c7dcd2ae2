package com.welbelio.quickmemonote.database;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Database work runs on diskIO, one task at a time in the order given, off the main thread.
 */
public class AppExecutors {
    private static AppExecutors sInstance;
    private final Executor diskIO = Executors.newSingleThreadExecutor();

    public static synchronized AppExecutors getInstance() {
        if (sInstance == null) {
            sInstance = new AppExecutors();
        }
        return sInstance;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
