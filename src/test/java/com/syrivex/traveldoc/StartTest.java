/*
 * Checks that the package's launcher intent names RegisterActivity, and that the activity, started
 * with that intent, shows the email field and the login button. It does not call TestDevice.fresh
 * or set a network, so it checks only the screen right after setup.
 */
package com.syrivex.traveldoc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syrivex.traveldoc.gui.activities.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheLoginForm() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());

        // setup runs create, start and resume, so the views exist before they are looked up.
        Activity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

        View email = activity.findViewById(R.id.et_register_email);
        assertNotNull(email);
        assertEquals(View.VISIBLE, email.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
    }
}
