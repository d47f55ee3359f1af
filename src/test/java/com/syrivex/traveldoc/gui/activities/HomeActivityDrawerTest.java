/*
 * Robolectric tests drive HomeActivity's navigation drawer through its real views. homeWithLookups
 * starts Home on Wi-Fi and waits for the lookups. openDrawer clicks the toolbar's button, select
 * fires a menu item, and slide runs timed frames so that the drawer's open or close animation can
 * finish. The assertions then check which screen each item starts, the exit confirmation shown on
 * Back, and that leaving Home empties the GlobalLookups and GlobalDestinationRules caches.
 */
package com.syrivex.traveldoc.gui.activities;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.TestDevice;
import com.syrivex.traveldoc.objects.models.global.GlobalDestinationRules;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's drawer, its Exit and Back, behind the licence check with the lookups downloaded on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityDrawerTest {

    @Test
    public void drawerOpensTheScreensAndExitClearsTheCaches() throws Exception {
        HomeActivity activity = homeWithLookups();
        // screens[i] is the activity expected from items[i], so both arrays must keep the same
        // order and length.
        Class<?>[] screens = {DataActivity.class, SettingsActivity.class, AboutActivity.class};
        int[] items = {R.id.nav_data, R.id.nav_settings, R.id.nav_about};
        for (int i = 0; i < items.length; i++) {
            // The drawer is reopened on every pass because selecting an item closes it, as the
            // wait below confirms.
            openDrawer(activity);
            select(activity, items[i]);
            // The started intent must name the screen for this item; Robolectric only records the
            // start and launches nothing.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Closing animates just as opening does, so frames are run on each poll until the
            // drawer reports itself closed.
            TestDevice.idleUntil("the drawer closed", () -> {
                slide(activity);
                return !drawer(activity).isDrawerOpen(GravityCompat.START);
            });
        }

        // Constraints are set to a non-null list first, so the null check after Exit shows that
        // Exit cleared them, not that they were never loaded.
        GlobalDestinationRules.setConstraints(new ArrayList<>());
        openDrawer(activity);
        select(activity, R.id.nav_exit);
        // Exit must both finish Home and empty the caches: document types and constraints become
        // null, and the tag map must still exist but hold nothing.
        assertTrue(activity.isFinishing());
        assertNull(GlobalLookups.getDocumentTypes());
        assertTrue(GlobalLookups.getLookupMaps().getTagByIdMap().isEmpty());
        assertNull(GlobalDestinationRules.getConstraints());
    }

    @Test
    public void backClosesTheDrawerFirstThenAsksToExit() throws Exception {
        HomeActivity activity = homeWithLookups();
        openDrawer(activity);

        // With the drawer open, the first Back only closes it, and no confirm dialog may appear
        // yet.
        activity.onBackPressed();
        slide(activity);
        assertFalse(drawer(activity).isDrawerOpen(GravityCompat.START));
        assertNull(activity.getFragmentManager().findFragmentByTag("confirmDialog"));

        // The second Back asks for confirmation; the idle lets the fragment transaction that adds
        // the dialog run.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment confirm = activity.getFragmentManager().findFragmentByTag("confirmDialog");
        assertEquals(activity.getString(R.string.confirm_exit_message), ((TextView) confirm.getView().findViewById(R.id.tv_message)).getText().toString());
        // Cancel must leave Home running.
        confirm.getView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // A third Back brings the dialog back, and OK finishes Home and clears the lookups, as
        // Exit does.
        activity.getFragmentManager().findFragmentByTag("confirmDialog").getView().findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
        assertNull(GlobalLookups.getDocumentTypes());
    }

    /**
     * Starts Home from a fresh device on Wi-Fi and returns only once document types are loaded and
     * the support fragment tagged loading is gone, so no loading screen covers the drawer.
     */
    private static HomeActivity homeWithLookups() throws Exception {
        TestDevice.fresh();
        TestDevice.onWifi();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestDevice.idleUntil("the lookups", () -> GlobalLookups.getDocumentTypes() != null && !GlobalLookups.getDocumentTypes().isEmpty()
                && activity.getSupportFragmentManager().findFragmentByTag("loading") == null);
        return activity;
    }

    /** Opens the drawer with the toolbar's menu button. */
    private static void openDrawer(HomeActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The menu button is found by its type among the toolbar's children rather than by id; any
        // other ImageButton there would be clicked too.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        // Opening animates, so frames must run before isDrawerOpen can turn true.
        slide(activity);
        assertTrue(drawer(activity).isDrawerOpen(GravityCompat.START));
    }

    /** Runs half a second of frames, drawn as the device would, which moves the drawer's slide. */
    private static void slide(HomeActivity activity) {
        // The 320 by 480 bitmap is only a surface to draw on; 20 frames of 25 ms each make up the
        // 500 ms.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * performIdentifierAction with flags 0 runs the item's action as a tap on it would.
     */
    private static void select(HomeActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private static DrawerLayout drawer(HomeActivity activity) {
        return activity.findViewById(R.id.drawer_layout);
    }
}
