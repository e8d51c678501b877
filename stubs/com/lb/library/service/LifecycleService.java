// Stand-in for the maker's utility library (com.lb.library.service): a plain started-service base.
package com.lb.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A Service that is only started, never bound. */
public abstract class LifecycleService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
