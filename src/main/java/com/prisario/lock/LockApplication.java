package com.prisario.lock;

import android.app.Application;

import app.lock.guide.ThemeHelper;
import util.AppContext;

/**
 * The application named in the manifest: the shared context and the colour-theme module are set
 * up before any activity, service or receiver runs.
 */
public class LockApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().init(this);
        ThemeHelper.registerModule(this);
    }
}
