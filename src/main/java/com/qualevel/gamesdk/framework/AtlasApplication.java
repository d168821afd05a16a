/*
 * Runs Android's own startup first, then hands this application object to a fresh
 * AtlasApplicationImpl for the remaining setup.
 */
package com.qualevel.gamesdk.framework;

import android.app.Application;

/**
 * The app's start, named in the manifest: sets up OkGo and billing before anything else runs.
 */
public class AtlasApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new AtlasApplicationImpl().onCreate(this);
    }
}
