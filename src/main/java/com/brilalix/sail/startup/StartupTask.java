package com.brilalix.sail.startup;

import com.brilalix.sail.offline.VersionFileLocator;

import java.io.File;

/**
 * The SDK's start-up work: makes sure the offline packages' root folder exists.
 */
public class StartupTask implements Runnable {
    @Override
    public void run() {
        File root = VersionFileLocator.getInstance().getRootDir();
        if (root != null && !root.exists()) {
            root.mkdirs();
        }
    }
}
