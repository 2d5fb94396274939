/*
 * Can't be bound: onBind returns null, and no other lifecycle method is overridden.
 */
package com.ixlavio.qallam.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that MainActivity starts when a 3.x build of www.kdict.net with another signature
 * is installed.
 */
public class DetectorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
