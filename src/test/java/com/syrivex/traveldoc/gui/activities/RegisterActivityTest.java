/*
 * Robolectric tests of RegisterActivity, the login and registration form, run on a device that
 * TestDevice sets up fresh and either on Wi-Fi or offline. Online, the first request recorded by
 * WebServiceStandIn is Authenticate, and the form appears after it. Each later Login or
 * new-account submit sends a Register request, whose JSON body the tests read back. Field checks
 * run before any request: a failed check shows the support fragment tagged alertDialog and sends
 * nothing. Other tests cover the form across rotation and restart, an expired stored session, the
 * password controls and leaving with Back.
 */
package com.syrivex.traveldoc.gui.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.Preferences.PreferencesKeys;
import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.TestDevice;
import com.syrivex.traveldoc.gui.dialogs.AlertDialogFragment;
import com.syrivex.traveldoc.gui.fragments.AlertStateImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;

import standin.WebServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login/registration form: the device check and the registration against the stand-in's
 * licence server, which always refuses, the field checks and the form's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void onlineTheRefusedDeviceCheckShowsTheFormAndALoginReachesTheStandIn() throws Exception {
        TestDevice.fresh();
        TestDevice.onWifi();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The email field only exists once the form is shown, so its presence marks the end of the
        // device check.
        TestDevice.idleUntil("the form", () -> activity.findViewById(R.id.et_register_email) != null);
        // Request strings begin with the path up to the first space, which path() keeps.
        assertEquals("/AppUserService.svc/JSON/Authenticate", path(WebServiceStandIn.requests().get(0)));

        // "traveller@example" is rejected before any request: the missing-details alert shows and
        // the request count stays at 1.
        type(activity, R.id.et_register_email, "traveller@example");
        type(activity, R.id.et_register_password, "secret1");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.register_missing_details), alertMessage(activity));
        assertEquals(1, WebServiceStandIn.requests().size());

        // With a full address the same password passes the checks, so Login sends its request, and
        // the wait ends once the refusal's platform AlertDialog exists.
        type(activity, R.id.et_register_email, "traveller@example.com");
        activity.findViewById(R.id.btn_login).performClick();
        TestDevice.idleUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        List<String> requests = WebServiceStandIn.requests();
        assertEquals("/AppUserService.svc/JSON/Register", path(requests.get(1)));
        // The body is everything after the path and its space.
        JSONObject body = new JSONObject(requests.get(1).substring(requests.get(1).indexOf(' ') + 1));
        // body.get throws on a missing key, so FirstName must be present; a JSON null prints as
        // "null", which the plain login is expected to send.
        assertEquals("traveller@example.com secret1 null", body.getString("Email") + " " + body.getString("Password") + " " + body.get("FirstName"));
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Email address and password combination not recognised."));
        // After the refusal the email field is emptied.
        assertEquals("", text(activity, R.id.et_register_email));
    }

    @Test
    public void aLoginRunningWhileTheScreenTurnsIsAnsweredOnTheTurnedScreen() throws Exception {
        TestDevice.fresh();
        TestDevice.onWifi();
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        TestDevice.idleUntil("the form", () -> controller.get().findViewById(R.id.et_register_email) != null);
        type(controller.get(), R.id.et_register_email, "traveller@example.com");
        type(controller.get(), R.id.et_register_password, "secret1");
        // A PausedExecutorService holds AsyncTasks queued until runAll, so the login's task stays
        // parked while the screen turns.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        controller.get().findViewById(R.id.btn_login).performClick();
        // A second executor is swapped in before recreate, so tasks started by the new activity
        // can run on their own while the parked login waits until the new form has appeared.
        PausedExecutorService recheck = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(recheck);
        controller.recreate();
        recheck.runAll();
        TestDevice.idleUntil("the turned form", () -> controller.get().findViewById(R.id.et_register_email) != null);
        // Only now does the login's task run, and the idle delivers its result on the main looper.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = answer.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Email address and password combination not recognised."));
        // The dialog's base context must be the recreated activity, so the answer reaches the
        // screen now shown and not the destroyed one.
        assertEquals(controller.get(), ((ContextWrapper) answer.getContext()).getBaseContext());
    }

    @Test
    public void offlineWithNoStoredSessionTheFormShowsWithoutAsking() throws Exception {
        TestDevice.fresh();
        TestDevice.offline();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Offline nothing is awaited from the network, so one idle is enough before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(R.id.et_register_email).isShown());
        // Offline, not a single request is recorded.
        assertEquals(0, WebServiceStandIn.requests().size());
    }

    @Test
    public void comingBackToTheFormKeepsWhatWasTyped() throws Exception {
        TestDevice.fresh();
        TestDevice.offline();
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        type(controller.get(), R.id.et_register_email, "traveller@example.com");

        // A full pause, stop, restart, start and resume cycle on the same instance; the typed
        // email must still be there afterwards.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("traveller@example.com", text(controller.get(), R.id.et_register_email));
    }

    @Test
    public void aShownAlertsImageFollowsANewStateAndTheBackKeyClosesItForGood() throws Exception {
        TestDevice.fresh();
        TestDevice.offline();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Login with empty fields raises the warning alert.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.register_missing_details), alertMessage(activity));
        AlertStateImageView image = activity.getSupportFragmentManager().findFragmentByTag("alertDialog").getView().findViewById(R.id.iv_title_state);
        // The image reports its state through its drawable's state set, so state_warning must be
        // among those states.
        assertTrue(Arrays.stream(image.getDrawable().getState()).anyMatch(state -> state == R.attr.state_warning));

        // Setting a new state on the image already shown must leave its drawable carrying
        // state_error.
        image.setState(AlertDialogFragment.States.Error);
        assertTrue(Arrays.stream(image.getDrawable().getState()).anyMatch(state -> state == R.attr.state_error));

        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alertDialog")).getDialog().onBackPressed();
        // After Back and an idle, the fragment must be gone from the manager, not merely hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("alertDialog"));
    }

    @Test
    public void offlineAnExpiredStoredSessionAsksForRegistrationAndStaysOutOfHome() throws Exception {
        TestDevice.fresh();
        TestDevice.offline();
        // 30L keeps the product in long: 30*24*60*60*1000 is 2,592,000,000 ms, above
        // Integer.MAX_VALUE (2,147,483,647), so int arithmetic would overflow.
        long monthAgo = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
        // commit writes synchronously, so both times are stored before the activity reads them;
        // both lie a month back, so the stored session is past its expiry.
        Preferences.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong(PreferencesKeys.SessionExpiry.name(), monthAgo)
                .putLong(PreferencesKeys.ApplicationShutdown.name(), monthAgo).commit();
        // The activity is built from the launcher intent, as if opened from the home screen.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // This dialog sits in the platform fragment manager, unlike the support alertDialog that
        // the field checks use.
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("alertDialog");
        assertEquals(activity.getString(R.string.registration_required_message), ((TextView) dialog.getView().findViewById(R.id.tv_message)).getText().toString());
        // No activity is started, so Home is not opened, and the form stays open for registration.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fieldsAreMarkedAndANewAccountNeedsAllFourExtraFields() throws Exception {
        TestDevice.fresh();
        TestDevice.onWifi();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TestDevice.idleUntil("the form", () -> activity.findViewById(R.id.et_register_email) != null);
        // Requests from the device check are cleared, so request 0 below is the registration.
        WebServiceStandIn.clear();

        // New account reveals the extra fields, hides its own button and retitles the heading.
        activity.findViewById(R.id.btn_register_new_account).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_create_new_account).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_register_new_account).getVisibility());
        assertEquals(activity.getString(R.string.create_an_account), text(activity, R.id.tv_register_heading));
        ImageView passwordHelp = activity.findViewById(R.id.iv_register_password);
        assertEquals(View.VISIBLE, passwordHelp.getVisibility());

        type(activity, R.id.et_register_email, "traveller@example.com");
        // Five characters leave the password's help icon in place and six turn it to ic_ok, so the
        // length limit lies between the two.
        type(activity, R.id.et_register_password, "12345");
        assertEquals(R.drawable.ic_action_help, shadowOf(passwordHelp.getDrawable()).getCreatedFromResId());
        // The valid email already shows ic_ok as its right-hand drawable.
        assertEquals(R.drawable.ic_ok, rightMark(activity, R.id.et_register_email));
        type(activity, R.id.et_register_password, "123456");
        assertEquals(R.drawable.ic_ok, shadowOf(passwordHelp.getDrawable()).getCreatedFromResId());
        type(activity, R.id.et_register_firstname, "Ada");
        type(activity, R.id.et_register_surname, "Lovelace");
        type(activity, R.id.et_register_company, "Analytical");
        // With the airport still empty the form is refused locally: the airport keeps the help
        // mark, the filled company shows ic_ok, and no request is sent.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.register_missing_details), alertMessage(activity));
        assertEquals(R.drawable.ic_action_help, rightMark(activity, R.id.et_register_airport));
        assertEquals(R.drawable.ic_ok, rightMark(activity, R.id.et_register_company));
        assertEquals(0, WebServiceStandIn.requests().size());

        type(activity, R.id.et_register_airport, "EGLL");
        activity.findViewById(R.id.btn_login).performClick();
        // Once all four extra fields are filled, the registration is sent and the create-account
        // error alert shows.
        TestDevice.idleUntil("the refusal", () -> activity.getString(R.string.registeration_result_error_creating_account).equals(alertMessage(activity)));
        JSONObject body = new JSONObject(WebServiceStandIn.requests().get(0).substring(WebServiceStandIn.requests().get(0).indexOf(' ') + 1));
        // The body must carry each extra field under its own key.
        assertEquals("Ada Lovelace Analytical EGLL", body.getString("FirstName") + " " + body.getString("LastName") + " " + body.getString("Company") + " " + body.getString("Airport"));
    }

    @Test
    public void showPasswordForgotPasswordHelpAndBack() throws Exception {
        TestDevice.fresh();
        TestDevice.offline();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText password = activity.findViewById(R.id.et_register_password);

        // Show password makes the field plain text and changes the button's text to hide_password;
        // a second click restores the password variation.
        activity.findViewById(R.id.btn_show_password).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        assertEquals(activity.getString(R.string.hide_password), text(activity, R.id.btn_show_password));
        activity.findViewById(R.id.btn_show_password).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        // Forgot password uses a platform AlertDialog, which is closed with its positive button
        // before going on.
        activity.findViewById(R.id.btn_forgot_password).performClick();
        TextView forgot = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertTrue(forgot.getText().toString().startsWith("To reset your password please go to the TravelDoc Website"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        activity.findViewById(R.id.btn_register_new_account).performClick();
        // The password help icon is tapped in new-account mode, which is opened first, and it
        // shows register_password_message.
        activity.findViewById(R.id.iv_register_password).performClick();
        assertEquals(activity.getString(R.string.register_password_message), alertMessage(activity));

        // With something typed, Back asks before leaving, in the platform fragment tagged
        // confirmDialogFragment.
        type(activity, R.id.et_register_firstname, "Ada");
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment confirm = activity.getFragmentManager().findFragmentByTag("confirmDialogFragment");
        assertEquals(activity.getString(R.string.registration_exit_confirm_message), ((TextView) confirm.getView().findViewById(R.id.tv_message)).getText().toString());
        // Cancel closes the dialog and keeps the form.
        confirm.getView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("Stay keeps the form", activity.isFinishing());
        assertNull(activity.getFragmentManager().findFragmentByTag("confirmDialogFragment"));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // A second Back brings the dialog back, and OK finishes the activity.
        activity.getFragmentManager().findFragmentByTag("confirmDialogFragment").getView().findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * setText runs the field's text watchers as typing would, and the field marks are read right
     * after it.
     */
    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(RegisterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rightMark(RegisterActivity activity, int id) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
        // mark; getCreatedFromResId gives the resource it was loaded from.
        return shadowOf(((EditText) activity.findViewById(id)).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /** The message of the newest support alert dialog, once it is shown. */
    private static String alertMessage(RegisterActivity activity) {
        // Idling first lets a pending fragment transaction add the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.Fragment alert = activity.getSupportFragmentManager().findFragmentByTag("alertDialog");
        // Returns null while the fragment or its view is not there yet, which lets idleUntil poll
        // this helper.
        return alert == null || alert.getView() == null ? null
                : ((TextView) alert.getView().findViewById(R.id.tv_message)).getText().toString();
    }

    private static String path(String request) {
        // Everything before the first space; a request with no space makes substring throw.
        return request.substring(0, request.indexOf(' '));
    }
}
