package com.syrivex.traveldoc.datasync.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bound service through which the framework runs SyncAdapter. One adapter serves every sync
 * request of the process.
 */
public class SyncService extends Service {

    private static final Object sSyncAdapterLock = new Object();
    private static SyncAdapter sSyncAdapter = null;

    @Override
    public void onCreate() {
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
