/*
 * Shows the app's About screen: a version line built from a string resource template, and three
 * buttons that each open a social profile link in an external viewer. onCreate sets up the layout,
 * the up-arrow toolbar, the version text and the button listeners, in that order. Every way out
 * (back, up arrow, the back-arrow handler) calls finish, which in BaseActivity also plays the fade
 * transition.
 */
package com.syrivex.traveldoc.gui.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;

import java.util.Calendar;

public class AboutActivity extends BaseActivity {

    /* Override Methods */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run after setContentView, because setVersion looks up the version TextView in the
        // inflated layout.
        setDetails();
        setSocialButtonClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up arrow) item is handled here; any other item goes to the superclass.
        boolean bReturn;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                bReturn = true;
                break;
            default:
                bReturn = super.onOptionsItemSelected(item);
                break;
        }

        return bReturn;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Closes the screen just as the back key does; it takes a View so it has the shape of a click
     * handler.
     */
    public void onBackArrow(final View view) {
        finish();
    }


    /* Private Methods */
    private void setDetails() {
        // Catches anything setVersion throws past its own package lookup, such as a missing
        // resource, so the screen still opens.
        try {
            setVersion();
        } catch (Exception ex) {
            Logger.logError(getApplicationContext(), "", ex);
        }
    }

    private void setVersion() {
        // Stays "[N/A]" if the package lookup below fails, so the version line is still filled in.
        String version = "[N/A]";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception ex) {
            Logger.logError(getApplicationContext(), "An error occured when getting the version number", ex);
        }

        // The resource string is a template: each "[version]" becomes the package versionName and
        // each "[year]" becomes the current UTC year. For example, versionName "2.1" in 2024 gives
        // a line with 2.1 and 2024 in place of the tokens.
        String strVersionString = getResources().getString(R.string.about_version);
        strVersionString = strVersionString.replace("[version]", version);
        strVersionString = strVersionString.replace("[year]", String.valueOf(Utils.getCurrentDateTimeUTC().get(Calendar.YEAR)));
        ((TextView) findViewById(R.id.tv_about_version)).setText(strVersionString);
    }

    /**
     * Each of the three buttons reads its URL from a string resource when clicked and starts an
     * ACTION_VIEW intent, so the system picks the app that opens the link.
     */
    private void setSocialButtonClickListeners() {
        findViewById(R.id.fab_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getResources().getString(R.string.social_facebook_url);

                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        findViewById(R.id.fab_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getResources().getString(R.string.social_twitter_url);

                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        findViewById(R.id.fab_youtube).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getResources().getString(R.string.social_youtube_url);

                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });


    }
}
