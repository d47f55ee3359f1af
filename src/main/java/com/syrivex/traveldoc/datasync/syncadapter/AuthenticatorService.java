package com.syrivex.traveldoc.datasync.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bound service through which the framework reaches the sync account's Authenticator.
 */
public class AuthenticatorService extends Service {

    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
