/*
 * Starts AboutActivity and checks its version line, which ends in the current UTC year, and that
 * each of its three social buttons starts an ACTION_VIEW intent for its own address.
 */
package com.syrivex.traveldoc.gui.activities;

import android.content.Intent;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOpensTheSocialLinks() {
        TestDevice.fresh();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // The year comes from the clock when the test runs, so the expected text does not go
        // stale.
        assertEquals("Version 3.0.0 © " + ZonedDateTime.now(ZoneOffset.UTC).getYear(),
                ((TextView) activity.findViewById(R.id.tv_about_version)).getText().toString());
        // buttons and urls are parallel arrays: clicking buttons[i] must start a view of urls[i].
        int[] buttons = {R.id.fab_facebook, R.id.fab_twitter, R.id.fab_youtube};
        String[] urls = {"https://www.example.com/facebook", "https://www.example.com/twitter", "https://www.example.com/youtube"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // one its own click started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " " + urls[i], intent.getAction() + " " + intent.getDataString());
        }
    }
}
