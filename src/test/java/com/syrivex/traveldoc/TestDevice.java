package com.syrivex.traveldoc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.objects.models.global.GlobalDestinationRules;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;
import com.syrivex.traveldoc.objects.models.global.LookupMaps;
import com.syrivex.traveldoc.util.Logger;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.WebServiceStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part in tests: a fresh app state with the web service stand-in, the network, and
 * waiting for the app's background work.
 */
public final class TestDevice {

    private TestDevice() {
    }

    /**
     * Clears the app's statics that outlive a test in one JVM (preference store, DB helper, lookup
     * and rule caches, log threshold), starts the web service stand-in (once per JVM) and forgets
     * what it received. Call it first in a test, before any activity starts.
     */
    public static void fresh() {
        setStatic(Preferences.class, "mSharedPreferences");
        setStatic(DataBaseHelper.class, "mDataBaseHelper");
        setStatic(Logger.class, "enLogLevelThreshold");
        GlobalLookups.nullifyLookups();
        GlobalLookups.setRefreshRules(0);
        LookupMaps.nullifyLookupMaps();
        GlobalDestinationRules.nullifyRules();
        WebServiceStandIn.start();
        WebServiceStandIn.clear();
    }

    /** The device is on a connected Wi-Fi network (Robolectric's default is mobile data). */
    public static void onWifi() {
        setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The device has no network. */
    public static void offline() {
        setActiveNetwork(null);
    }

    /**
     * Runs the main looper while the app's background threads work, until the condition holds;
     * fails after 20 s.
     */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    private static void setActiveNetwork(NetworkInfo networkInfo) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(networkInfo);
    }

    /** Sets a private static field, which has no method to clear it, back to null. */
    private static void setStatic(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
