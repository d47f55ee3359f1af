/*
 * Base class for the app's activities. It applies a custom typeface to the activity's views each
 * time the activity resumes and plays a fade transition whenever the activity finishes. It also
 * has a helper that checks whether the READ_PHONE_STATE permission is granted.
 */
package com.syrivex.traveldoc.gui.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.ViewCrawler;

public class BaseActivity extends AppCompatActivity {

    /* Constants */
    public static final int RequestPermissionCode = 1;


    /* Instance Variables */
    int RequestCheckResult;


    /* Override Methods */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Takes the first child of the content frame, which is the root view set by
        // setContentView, so subclasses must have set their layout before onResume.
        final ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        ViewCrawler.setFontToAll(viewGroup, CustomTypeface.getInstance(getApplicationContext()));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_fade_out);
    }


    /* Protected Methods */
    protected boolean PermissionStatus() {
        // Stores the raw check result in RequestCheckResult; the method returns true only when it
        // equals PERMISSION_GRANTED.
        RequestCheckResult = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE);
        return RequestCheckResult == PackageManager.PERMISSION_GRANTED;
    }
}
