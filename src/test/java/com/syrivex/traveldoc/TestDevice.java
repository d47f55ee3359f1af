package com.syrivex.traveldoc;

import android.accounts.Account;
import android.app.Service;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.datasync.syncadapter.SyncAdapterManager;
import com.syrivex.traveldoc.gui.activities.HomeActivity;
import com.syrivex.traveldoc.gui.fragments.ImmigrationFragment;
import com.syrivex.traveldoc.objects.models.global.GlobalDestinationRules;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;
import com.syrivex.traveldoc.objects.models.global.LookupMaps;
import com.syrivex.traveldoc.util.Logger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.WebServiceStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part in tests: a fresh app state with the web service stand-in, the network, and
 * waiting for the app's background work.
 */
public final class TestDevice {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final Account ACCOUNT = new Account(SyncAdapterManager.ACCOUNT, SyncAdapterManager.ACCOUNT_TYPE);

    private TestDevice() {
    }

    /**
     * Waits for an earlier test's app threads to end, clears the app's statics that outlive a test in one JVM (preference store, DB helper, lookup
     * and rule caches, log threshold, screen overlay flags), starts the web service stand-in (once per JVM) and forgets
     * what it received. Call it first in a test, before any activity starts.
     */
    public static void fresh() {
        awaitEarlierTestsThreads();
        setStatic(Preferences.class, "mSharedPreferences");
        closeDatabase();
        setStatic(DataBaseHelper.class, "mDataBaseHelper");
        setStatic(Logger.class, "enLogLevelThreshold");
        setStatic(HomeActivity.class, "mMainSearchOverlayVisible", false);
        setStatic(HomeActivity.class, "isDocumentTypeRemoved", false);
        ImmigrationFragment.mSearchTextOverlayVisible = false;
        ImmigrationFragment.mFilterTagsOverlayVisible = false;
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

    /**
     * The rows of a table in the app's database: all of them when where is null, else those the
     * where clause picks with its ? arguments.
     */
    public static long tableRows(String table, String where, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("TDocRules.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, table, where, args);
        } finally {
            db.close();
        }
    }

    /** The extras of the last sync ContentResolver.requestSync recorded for the app's account, or null. */
    public static Bundle requestedSync() {
        return ShadowContentResolver.getStatus(ACCOUNT, SyncAdapterManager.AUTHORITY, true).syncExtras;
    }

    /**
     * Runs a sync as the framework would: the app's account type must have the authenticator the
     * manifest declares; the service declared as the sync adapter for the app's authority and account
     * type is created and bound (a new process, so without a former adapter), and the sync is started
     * through its ISyncAdapter binder, as the system; then waits until the adapter reports it finished.
     */
    public static SyncResult runSync(Bundle extras) throws Exception {
        declaredService("android.accounts.AccountAuthenticator", null);
        Class<? extends Service> service = declaredService("android.content.SyncAdapter", SyncAdapterManager.AUTHORITY);
        setStatic(service, "sSyncAdapter");
        Intent bind = new Intent("android.content.SyncAdapter");
        final SyncResult[] finished = new SyncResult[1];
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the adapter takes calls from the system only
        ISyncAdapter.Stub.asInterface(Robolectric.buildService(service, bind).create().get().onBind(bind))
                .startSync(new ISyncContext.Stub() {
                    @Override
                    public void sendHeartbeat() {
                    }

                    @Override
                    public void onFinished(SyncResult result) {
                        finished[0] = result;
                    }
                }, SyncAdapterManager.AUTHORITY, ACCOUNT, extras);
        ShadowBinder.setCallingUid(Process.myUid());
        idleUntil("the sync", () -> finished[0] != null);
        return finished[0];
    }

    /** The service the manifest declares for the action, with meta-data for the app's account type and the authority. */
    private static Class<? extends Service> declaredService(String action, String authority) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo found : pm.queryIntentServices(intent, PackageManager.GET_META_DATA)) {
            XmlResourceParser xml = found.serviceInfo.loadXmlMetaData(pm, action);
            while (xml != null && xml.next() != XmlResourceParser.START_TAG) {
            }
            if (xml != null && ACCOUNT.type.equals(xml.getAttributeValue(ANDROID, "accountType"))
                    && (authority == null || authority.equals(xml.getAttributeValue(ANDROID, "contentAuthority")))) {
                return Class.forName(found.serviceInfo.name).asSubclass(Service.class);
            }
        }
        throw new AssertionError("The manifest declares no " + action + " for " + ACCOUNT.type);
    }

    private static void setActiveNetwork(NetworkInfo networkInfo) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(networkInfo);
    }

    /**
     * Waits, up to 10 s, until no other thread runs the app's code: an earlier test's background
     * work would otherwise make the DB helper again with that test's context, and its database path.
     */
    private static void awaitEarlierTestsThreads() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            boolean running = false;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    running |= thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.syrivex.traveldoc.");
                }
            }
            if (!running) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Closes the database of the DB helper an earlier test left, as the process's end would. */
    private static void closeDatabase() {
        try {
            Field helper = DataBaseHelper.class.getDeclaredField("mDataBaseHelper");
            helper.setAccessible(true);
            if (helper.get(null) != null) {
                Field adapter = DataBaseHelper.class.getDeclaredField("mTravelDocDBAdapter");
                adapter.setAccessible(true);
                ((SQLiteOpenHelper) adapter.get(helper.get(null))).close();
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Sets a private static field, which has no method to clear it, back to null. */
    private static void setStatic(Class<?> owner, String field) {
        setStatic(owner, field, null);
    }

    /** Sets a private static field, which has no method to reset it, to its first value. */
    private static void setStatic(Class<?> owner, String field, Object value) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
