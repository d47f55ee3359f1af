/*
 * Installs multidex support when the application's base context is attached, before the
 * application's onCreate runs.
 */
package com.syrivex.traveldoc.gui;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class TravelDoc extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
