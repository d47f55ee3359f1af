/*
 * Runs the device's entry screen. On resume it either shows a one-time upgrade notice or checks
 * the device's subscription, and it builds the login and registration form only when the device
 * may not go straight on. With connectivity, a headless authentication worker fragment runs
 * asynchronously, and onPostExecuteAuthenticate routes its registration status to a dialog, the
 * home screen or the form. Without connectivity, session-expiry and shutdown timestamps kept in
 * shared preferences decide between going home, warning of shutdown and asking to register. The
 * form validates fields live and submits through a second worker fragment, whose result arrives in
 * onPostExecuteRegister.
 */
package com.syrivex.traveldoc.gui.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.Preferences.PreferencesKeys;
import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.datasync.AlarmSyncReceiver;
import com.syrivex.traveldoc.gui.dialogs.AlertDialogFragment;
import com.syrivex.traveldoc.gui.dialogs.AlertDialogFragment.OnDismissListener;
import com.syrivex.traveldoc.gui.dialogs.AlertDialogFragment.States;
import com.syrivex.traveldoc.gui.dialogs.ConfirmDialogFragment;
import com.syrivex.traveldoc.gui.dialogs.ConfirmDialogFragment.ConfirmDialogRequestCodes;
import com.syrivex.traveldoc.gui.dialogs.ConfirmDialogFragment.IConfirmable;
import com.syrivex.traveldoc.gui.dialogs.IndeterminateProgressDialogFragment;
import com.syrivex.traveldoc.objects.AsyncRegistrationResult;
import com.syrivex.traveldoc.objects.enums.RegistrationStatus;
import com.syrivex.traveldoc.objects.models.user.AuthenticationResult;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;
import com.syrivex.traveldoc.workerfragments.AuthenticateWorkerFragment;
import com.syrivex.traveldoc.workerfragments.AuthenticateWorkerFragment.IAuthenticateAsyncTaskCallback;
import com.syrivex.traveldoc.workerfragments.RegisterWorkerFragment;
import com.syrivex.traveldoc.workerfragments.RegisterWorkerFragment.IRegistrationAsyncTaskCallback;

import java.util.Calendar;
import java.util.TimeZone;

public class RegisterActivity extends BaseActivity implements IAuthenticateAsyncTaskCallback,
															  IRegistrationAsyncTaskCallback,
															  ConfirmDialogFragment.IConfirmable
{		
	private ActionBar mActionBar;
			
	/**
	 * Set by goToHomeActivity. onPostExecuteAuthenticate reads it so the form is not inflated
	 * after navigation home has already started.
	 */
	private boolean goToHome;
	
	private AuthenticateWorkerFragment mAuthenticateWorkerFragment;
	private RegisterWorkerFragment mRegisterWorkerFragment;
	
	/**
	 * Tags under which the two worker fragments are registered with the support fragment manager.
	 * A recreated activity looks them up by these tags instead of adding a second instance.
	 */
	private final static String STR_WORKER_FRAGMENT_NAME = "com.syrivex.traveldoc.gui.activities.RegisterActivity.RegisterWorkerFragment";
	private final static String STR_AUTHENTICATE_FRAGMENT_NAME = "com.syrivex.traveldoc.gui.activities.RegisterActivity.AuthenticateWorkerFragment";
	
	/**
	 * The view fields below stay null until findViews runs after setContentView. onResume and
	 * hasDataInAnyField use that null state to tell whether the form exists yet.
	 */
	private RelativeLayout rlCreateNewAccount;
	private TextView tvRegisterHeading;
	private EditText etRegisterEmail;
	private EditText etRegisterPassword;
	private EditText etRegisterFirstName;
	private EditText etRegisterSurname;
	private EditText etRegisterCompany;
	private EditText etRegisterAirport;
	private ImageView ivRegisterPassword;
	/**
	 * Shows the Android ID set after the form is built. Its text is what the OK button sends to
	 * the registration worker as the device identifier.
	 */
	private TextView tvRegisterIMEIValue;
	private Button btnOK;
	private Button btnForgotPassword;
	private Button btnRegisterNewAccount;
	private Button btnShowPassword;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// No layout is set here. The screen gets content only when an authentication result, an
		// offline check or the upgrade dialog leads to setContentView.
		super.onCreate(savedInstanceState);
		  
		createAuthenticateWorkerFragment();
	}	
		
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The returned instance is not kept; only the call itself happens here.
		DataBaseHelper.getInstance(this);
		
		// A missing key reads as false, so only an explicitly stored true shows the upgrade
		// notice.
		boolean isUpgrade = Preferences.getSharedPreferences(this).getBoolean(PreferencesKeys.IsUpgrade.name(), false);
		
		if (isUpgrade)
		{
			AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
			alertDialogFragment.setArguments(getResources().getString(R.string.please_note_title),
											getResources().getString(R.string.alert_message_upgrade),
											States.Information, 0);
		   
			// The flag is cleared only when the dialog is dismissed, so each resume before that
			// shows the notice again. After dismissal the form is built directly through
			// processStatusUnknown(false), without authenticating the device.
			alertDialogFragment.setOnDismissListener(new OnDismissListener()
			{			
				@Override
				public void onDismiss(DialogInterface dialog)
				{	
					SharedPreferences.Editor edit = Preferences.getSharedPreferences(RegisterActivity.this).edit();	 	
					edit.putBoolean(PreferencesKeys.IsUpgrade.name(), false);
					// commit writes synchronously, so the cleared flag is stored before the form
					// appears.
					edit.commit();
					
					processStatusUnknown(false);
				}
			});
		   
			alertDialogFragment.show(getSupportFragmentManager(), "alertDialog");
		}
		else if (etRegisterEmail == null)
		{
			// Once the form is shown, coming back to the screen keeps it and what was typed.
			//this method will either call authentication for progress bar or set the fragment into registration mode
			validateSubscription();	
		}
	}
	
	
	/**
	 * Picks the online or offline check. Any exception from either path shows a ConnectToInternet
	 * confirm dialog; confirm and cancel both finish the activity for that request code.
	 */
	private void validateSubscription()
	{		
		try
		{		    			
			if (Utils.hasCorrectConnectivity(this))
			{	
				connectedChecks();
			}
			else
			{
				disconnectedChecks(this);
			}	
		}
		catch (Exception ex)
		{
			ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
			confirmDialogFragment.setArguments(this,
					ConfirmDialogRequestCodes.ConnectToInternet,
	 				getResources().getString(R.string.error_validating_subscription_title),
                    getResources().getString(R.string.error_validating_subscription_message),
	 				getResources().getString(R.string.ok),
	 				getResources().getString(R.string.cancel),
	 				0);
			
			// Confirm dialogs go through the framework fragment manager, while alert and progress
			// dialogs use the support manager.
			confirmDialogFragment.show(getFragmentManager(), "alertDialog");
			
			Logger.logError(this, "Error when validating subscription", ex);
		}
	}
	
	
	/**
	 * Shows the progress dialog before starting the worker. onPostExecuteAuthenticate dismisses it
	 * and resets bCanDismiss to false on every path, so the flag is true only while a request is
	 * in flight.
	 */
	protected void connectedChecks()
	{
		IndeterminateProgressDialogFragment.bCanDismiss = true;
		IndeterminateProgressDialogFragment.showDialog(getSupportFragmentManager(), getResources().getString(R.string.authenticating_device));
		
		//will authenticate device
		mAuthenticateWorkerFragment.runAsync(RegisterActivity.this, Utils.getAndroidId(RegisterActivity.this));
	}
	
	
	/**
	 * context must implement IConfirmable or the cast throws. Every caller here passes this
	 * activity. The method has three outcomes: no stored expiry shows the form; more than seven
	 * days before expiry goes home; otherwise the shutdown timestamp decides.
	 */
	protected void disconnectedChecks(Activity context)
	{		
		IConfirmable activity = (IConfirmable) context;
		
		Calendar calNow = Utils.getCurrentDateTimeUTC();
		Calendar calSessionExpiry = Utils.getCurrentDateTimeUTC();		
		
		// SessionExpiry is stored in UTC milliseconds; 0 means none has been recorded.
		long sessionExpiry = Preferences.getSharedPreferences(getApplicationContext()).getLong(PreferencesKeys.SessionExpiry.name(), 0) ;
		
		// With no recorded session, the form is built as for an unknown status.
		if (sessionExpiry == 0)
		{
			processStatusUnknown(false);
		}
		else
		{
			calSessionExpiry.setTimeInMillis(sessionExpiry);
			// The threshold is seven days before the stored expiry. For example, an expiry of the
			// 20th at 12:00 UTC gives the 13th at 12:00. Any time before that goes to home; later
			// times, including after the expiry itself, take the shutdown checks below.
			calSessionExpiry.add(Calendar.DATE, -7);
			
			if (calNow.before(calSessionExpiry))
			{
				// goToHomeActivity already logs its own failures, so this catch only sees what
				// escapes it.
				try 
				{
					goToHomeActivity();
				} 
				catch (Exception ex) 
				{
					Logger.logError(this, "An Error occurred on RegisterActivity.disconnected Checks go to HomeActivity", ex);
				}
			}
			else
			{
				Calendar calShutDown = Utils.getCurrentDateTimeUTC();
				
				// A missing shutdown value reads as 0. The reference then becomes the epoch plus
				// seven days, which has always passed, so the warning is skipped for the branch below.
				long shutDown = Preferences.getSharedPreferences(getApplicationContext()).getLong(PreferencesKeys.ApplicationShutdown.name(), 0) ;	
				calShutDown.setTimeInMillis(shutDown);
				// For example, a shutdown stored for the 1st at 00:00 UTC gives the 8th at 00:00.
				// Until then the warning names that date, and dismissing it goes to home.
				calShutDown.add(Calendar.DATE, 7);
								
				// For a device marked disabled, both timestamps were written 24 hours in the past.
				// Offline within the next six days, this branch therefore shows the warning, and
				// dismissing it goes home.
				if (sessionExpiry != 0 && calNow.before(calShutDown))
				{				
				    String strShutDownDate = Utils.getDateTimeFormat(getApplicationContext()).format(calShutDown.getTime());

				    String strMessage = String.format(getResources().getString(R.string.upcoming_shutdown_message), 
				    		strShutDownDate);				    
				    									    
				    AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
					alertDialogFragment.setArguments(getResources().getString(R.string.upcoming_shutdown_title),
													strMessage,
													States.Warning, 0);

				    alertDialogFragment.show(getSupportFragmentManager(), "alertDialog");
				    
				    // The listener is attached after show(). It works as long as the dialog
				    // fragment reads it when dismissed, not when shown.
				    alertDialogFragment.setOnDismissListener(new OnDismissListener()
				    {
						public void onDismiss(DialogInterface dialog)
						{
							goToHomeActivity(); 
						}
				    });
				}
				else
				{										
					// The shutdown value is read again here. Zero means no shutdown was ever
					// scheduled, so the device can still retry online authentication if any
					// connectivity exists.
					long lShutDown = Preferences.getSharedPreferences(getApplicationContext()).getLong(PreferencesKeys.ApplicationShutdown.name(), 0);
					
					if (lShutDown == 0)
					{	
						if (Utils.hasConnectivity(context))
						{
							connectedChecks();
						}
						else
						{
							// Confirming AuthenticationNoConnectivity calls validateSubscription
							// again, which repeats the connectivity check; cancelling finishes the
							// activity.
							ConfirmDialogFragment alertDialogFragment = new ConfirmDialogFragment();
							alertDialogFragment.setArguments(activity,
										 	ConfirmDialogRequestCodes.AuthenticationNoConnectivity,
							 				getResources().getString(R.string.registration_required_title),
			  	   					    	getResources().getString(R.string.registration_required_message),
			  	   					    	getResources().getString(R.string.ok),
				  	   					    getResources().getString(R.string.cancel),
				  	   					    0);
			  				alertDialogFragment.show(getFragmentManager(), "alertDialog");
						}
					}
					else
					{												
						// A scheduled shutdown that is more than seven days past gives the same
						// registration-required dialog, whatever the connectivity.
						ConfirmDialogFragment alertDialogFragment = new ConfirmDialogFragment();
						alertDialogFragment.setArguments(activity,
									 	ConfirmDialogRequestCodes.AuthenticationNoConnectivity,
						 			    getResources().getString(R.string.registration_required_title),
		  	   					    	getResources().getString(R.string.registration_required_message),
		  	   					    	getResources().getString(R.string.ok),
			  	   					    getResources().getString(R.string.cancel),
			  	   					    0);
					    alertDialogFragment.show(getFragmentManager(), "alertDialog");
					}
				}
			}
		}
	}
	
	
	/**
	 * Reuses a worker already registered under its tag and creates and adds one only when none
	 * exists, so there is at most one authentication worker per fragment manager.
	 */
	private void createAuthenticateWorkerFragment()
	{
		FragmentManager fm = getSupportFragmentManager();  
		mAuthenticateWorkerFragment = (AuthenticateWorkerFragment) fm.findFragmentByTag(STR_AUTHENTICATE_FRAGMENT_NAME);
        
        if (mAuthenticateWorkerFragment == null) 
        {
        	mAuthenticateWorkerFragment = new AuthenticateWorkerFragment();
            fm.beginTransaction().add(mAuthenticateWorkerFragment, STR_AUTHENTICATE_FRAGMENT_NAME).commit();
        }
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        
        switch(item.getItemId())
        {
        	// The toolbar's up arrow closes the screen without the exit confirmation that the back
        	// key gives.
        	case android.R.id.home:
        		finish();
        		break;
        	default:
            	handled = super.onOptionsItemSelected(item);
       }
        
       return handled;
    }
    
	@Override
    public void finish()
    {
        super.finish();
        // Every finish, including the one in goToHomeActivity, gets the fade transition.
        overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_fade_out);      
    }	
	
	
	@Override
	public void onBackPressed()
	{
		// Before the form exists this is always false, so back finishes at once.
		if (hasDataInAnyField())
		{
			// Confirming an ApplicationExit request reaches the default branch of confirm(), which
			// finishes. cancel() keeps the form for this request code.
			ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
			confirmDialogFragment.setArguments(this,
										       ConfirmDialogRequestCodes.ApplicationExit,
			 				   			       getResources().getString(R.string.confirm_exit),
			 				   			       getResources().getString(R.string.registration_exit_confirm_message),
			 				   			       getResources().getString(R.string.exit),
			 				   			       getResources().getString(R.string.stay),
			 				   			       0);
			confirmDialogFragment.show(getFragmentManager(), "confirmDialogFragment");
		}
		else
		{
			finish();
		}
	}	
		
	/**
	 * Same lookup-or-add pattern as the authentication worker. It must run before
	 * setButtonClickListeners, because the OK handler calls mRegisterWorkerFragment.
	 */
	private void createFragmentRegisterWorker()
	{
		FragmentManager fm = getSupportFragmentManager();	
        mRegisterWorkerFragment = (RegisterWorkerFragment) fm.findFragmentByTag(STR_WORKER_FRAGMENT_NAME);
        
        if (mRegisterWorkerFragment == null) 
        {
        	mRegisterWorkerFragment = new RegisterWorkerFragment();
            fm.beginTransaction().add(mRegisterWorkerFragment, STR_WORKER_FRAGMENT_NAME).commit();
        }  
	}
	
	
	private void findViews()
	{
		// All ids come from activity_register, so this works only after that layout has been set
		// as the content view.
		rlCreateNewAccount = (RelativeLayout) findViewById(R.id.rl_create_new_account);
		tvRegisterHeading = (TextView) findViewById(R.id.tv_register_heading);
		etRegisterEmail = (EditText) findViewById(R.id.et_register_email);
		etRegisterPassword = (EditText) findViewById(R.id.et_register_password);
		etRegisterFirstName = (EditText) findViewById(R.id.et_register_firstname);
		etRegisterSurname = (EditText) findViewById(R.id.et_register_surname);
		etRegisterCompany = (EditText) findViewById(R.id.et_register_company);
		etRegisterAirport = (EditText) findViewById(R.id.et_register_airport);		
		ivRegisterPassword = (ImageView) findViewById(R.id.iv_register_password);
		tvRegisterIMEIValue = (TextView) findViewById(R.id.tv_register_imei_value);		
		btnOK = (Button) findViewById(R.id.btn_login);
		btnForgotPassword = (Button) findViewById(R.id.btn_forgot_password);
		btnRegisterNewAccount = (Button) findViewById(R.id.btn_register_new_account);
		btnShowPassword = (Button) findViewById(R.id.btn_show_password);
	}
	
	
	private void setActionBar()
    {
    	try 
    	{	    	
	    	Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    	setSupportActionBar(toolbar);
	    	
	    	// If the layout has no toolbar, the action bar is left unconfigured rather than
	    	// throwing. Any exception is only logged.
	    	if (toolbar != null)
	    	{
	    		getSupportActionBar().setDisplayShowCustomEnabled(true);
	    		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    		getSupportActionBar().setTitle(R.string.login);
	    		
	    		getSupportActionBar().setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.actionbar_background, null));
	    	}	    	 	
    	}
    	catch (Exception ex)
    	{
    		Logger.logError(this, "Error setActionBar", ex);
    	}    	
    }
	
	
	private void setButtonClickListeners()
	{
		// validateDetails runs first, so every field's icon is refreshed even when the submission
		// is rejected. Connectivity is checked only for input that is already valid.
		btnOK.setOnClickListener(new OnClickListener() 
		{				
			@Override
			public void onClick(View arg0) 
			{	
				if (validateDetails())
				{
					if (!Utils.hasConnectivity(RegisterActivity.this))
					{
						Utils.notifyUserNoConnectivity(RegisterActivity.this, RegisterActivity.this.getSupportFragmentManager());
					}
					else
					{
						// The worker receives the raw field text without trimming. The device
						// identifier comes from the IMEI label, not from a fresh getAndroidId
						// call.
						mRegisterWorkerFragment.runAsync(RegisterActivity.this,
													 	etRegisterEmail.getText().toString(),
													 	etRegisterPassword.getText().toString(),
													 	etRegisterFirstName.getText().toString(),
													 	etRegisterSurname.getText().toString(),
													 	etRegisterCompany.getText().toString(),
													 	etRegisterAirport.getText().toString(),
													 	tvRegisterIMEIValue.getText().toString(),
													 	Utils.getDeviceName());
					}
				}
				else
				{
   				   AlertDialogFragment ad = new AlertDialogFragment();
   				   ad.setArguments(getResources().getString(R.string.invalid_details),
	                			   getResources().getString(R.string.register_missing_details), 
	                			   States.Warning,	                			                    
	                			   0); 
   				   ad.show(getSupportFragmentManager(), "alertDialog");
				}
			}
			
		});
		
		// Switches the form into create-account mode. Hiding this button is the mode marker:
		// validateDetails and onPostExecuteRegister both read its GONE visibility. Nothing here
		// switches back.
		btnRegisterNewAccount.setOnClickListener(new OnClickListener() 
		{				
			@Override
			public void onClick(View arg0) 
			{	
				rlCreateNewAccount.setVisibility(View.VISIBLE);
				tvRegisterHeading.setText(getResources().getString(R.string.create_an_account));
				btnOK.setText(getResources().getString(R.string.create));
				btnRegisterNewAccount.setVisibility(View.GONE);
				ivRegisterPassword.setVisibility(View.VISIBLE);
			}
			
		});
		
		/*
		 * Toggles the password field between plain text and masked input.
		 */
		btnShowPassword.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View view)
			{	
				// The button's own label holds the state. When it reads the show label, the
				// password is switched to plain text and the label flips to hide; otherwise the
				// field gets the fixed input type below and the label flips back.
				if (btnShowPassword.getText().toString().equalsIgnoreCase(getResources().getString(R.string.show_password)))
				{
					btnShowPassword.setText(getResources().getString(R.string.hide_password));
					etRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				else
				{
					btnShowPassword.setText(getResources().getString(R.string.show_password));
					etRegisterPassword.setInputType(129);
				}			
			}
		});
		
		btnForgotPassword.setOnClickListener(new OnClickListener() 
		{		
			@Override
			public void onClick(View arg0) 
			{
				// Only the OK button is set, with a null listener, so it simply closes the dialog.
				AlertDialog d = new AlertDialog.Builder(RegisterActivity.this)
							.setPositiveButton(android.R.string.ok, null)
						    .setIcon(R.drawable.ic_info)
						    .setMessage(Utils.fromHtml_Versioned("To reset your password please go to the <a href=\"https://www.docs-portal.example/Account/Password\">TravelDoc Website</a>."))
						    .create();			
				d.show();
				((TextView)d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());				
			}			
		});
	}
	
	
	private void setImageViewClickListeners() 
	{
		OnClickListener listener = getHelpOnClickListener();

		ivRegisterPassword.setOnClickListener(listener);

	}
	
	
	/**
	 * Shared handler for the help icons. The view id selects the title and message; only the
	 * password icon has a case.
	 */
	private View.OnClickListener getHelpOnClickListener()
	{
		return new OnClickListener()
        {
			 public void onClick(View v)
			 {
				 String title = "";
	    		 String message = "";
	    		 				 						   
	    		 switch (v.getId())
	    		 {   			   		
	    		 	case R.id.iv_register_password:
	    		 		title = getResources().getString(R.string.password);
				    	message = getResources().getString(R.string.register_password_message);
	    		 		break;    		 		
	    		 }
	    		 
	    		 AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
				 alertDialogFragment.setArguments(title,
						  						  message,
						  						  States.Warning, 0);
					    				    
				 alertDialogFragment.show(getSupportFragmentManager(), "alertDialog"); 
			 }			 
        };
	}
	
	
	private void setTextChangedListeners()
	{
		// Each watcher revalidates its field after every edit, so the tick or help icon follows
		// the text as it is typed.
		etRegisterEmail.addTextChangedListener(new TextWatcher()
		{			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{}

			@Override
			public void afterTextChanged(Editable arg0) 
			{				
				validateEmail();	
			}
		});
		
		
		etRegisterPassword.addTextChangedListener(new TextWatcher()
		{			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{}

			@Override
			public void afterTextChanged(Editable arg0) 
			{				
				validatePassword();	
			}
		});
		
		etRegisterFirstName.addTextChangedListener(new TextWatcher()
		{			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{}

			@Override
			public void afterTextChanged(Editable arg0) 
			{				
				validateFirstName();	
			}
		});
		
		etRegisterSurname.addTextChangedListener(new TextWatcher()
		{			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{}

			@Override
			public void afterTextChanged(Editable arg0) 
			{				
				validateSurname();	
			}
		});
		
		etRegisterCompany.addTextChangedListener(new TextWatcher()
		{			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{}

			@Override
			public void afterTextChanged(Editable arg0) 
			{				
				validateCompany();	
			}
		});
		
		etRegisterAirport.addTextChangedListener(new TextWatcher()
		{			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{}

			@Override
			public void afterTextChanged(Editable arg0) 
			{				
				validateAirport();	
			}
		});
	}
	
	
	/**
	 * &= does not short-circuit, so every validator runs and updates its icon even after an
	 * earlier one has failed. In login mode only email and password count. In create mode, for
	 * example, an empty company alone makes the result false.
	 */
	private boolean validateDetails()
	{
		boolean result = true;
		
		result &= validateEmail();
		result &= validatePassword();
		
		if (btnRegisterNewAccount.getVisibility() == View.GONE)
		{
			result &= validateFirstName();
			result &= validateSurname();
			result &= validateCompany();
			result &= validateAirport();
		}
		
		return result;
	}
	
	
	private boolean validateEmail()
	{
		boolean bValid;
		
		// An empty address is rejected without calling Utils.isValidEmailAddress.
		if (etRegisterEmail.getText().toString().isEmpty()) 
		{
			bValid = false;
		}
		else
		{ 
			bValid = Utils.isValidEmailAddress(this, etRegisterEmail.getText().toString());	
		}
		
		setItemState(etRegisterEmail, bValid);
		
		return bValid;
	}
	
	
	private boolean validatePassword()
	{
		boolean valid;
	
		// Counts raw characters, spaces included: "abcde" (5) fails, "abcdef" (6) passes.
		if (etRegisterPassword.getText().toString().length() >= 6)
		{
			valid = true;
		}
		else
		{
			valid = false;
		}
		
		setItemState(etRegisterPassword, valid);
		
		return valid;
	}
	
	
	private boolean validateFirstName()
	{
		boolean valid;
	
		// Any non-empty text passes, including a single space. The surname, company and airport
		// checks below apply the same rule.
		if (!etRegisterFirstName.getText().toString().isEmpty())
		{
			valid = true;
		}
		else
		{
			valid = false;
		}
		
		setItemState(etRegisterFirstName, valid);
		
		return valid;
	}
	
	
	private boolean validateSurname()
	{
		boolean valid;
	
		if (!etRegisterSurname.getText().toString().isEmpty())
		{
			valid = true;
		}
		else
		{
			valid = false;
		}
		
		setItemState(etRegisterSurname, valid);
		
		return valid;
	}
	
	
	private boolean validateCompany()
	{
		boolean valid;
	
		if (!etRegisterCompany.getText().toString().isEmpty())
		{
			valid = true;
		}
		else
		{
			valid = false;
		}
		
		setItemState(etRegisterCompany, valid);
		
		return valid;
	}
	
	
	private boolean validateAirport()
	{
		boolean valid;
	
		if (!etRegisterAirport.getText().toString().isEmpty())
		{
			valid = true;
		}
		else
		{
			valid = false;
		}
		
		setItemState(etRegisterAirport, valid);
		
		return valid;
	}	
		
	
	private void setItemState(EditText editText, boolean valid)
	{
		// The password has its own help icon; the other fields show the same two images inside.
		if (editText == etRegisterPassword)
		{
			setHelpImageSource(ivRegisterPassword, valid);
		}
		else
		{
			// The icon goes in the end (right) slot of the field, replacing any drawable there.
			editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, valid ? R.drawable.ic_ok : R.drawable.ic_action_help, 0);
		}
	}
	
	
	private void setHelpImageSource(ImageView imageView, boolean valid)
	{
		if (valid)
		{
			imageView.setImageResource(R.drawable.ic_ok);
		}
		else
		{
			imageView.setImageResource(R.drawable.ic_action_help);
		}	
	}
	
	
	/**
	 * setText("") fires the text watchers, so each field is revalidated and marked invalid. The
	 * final call sets the password icon back to help whatever those watchers did.
	 */
	private void clearFields()
	{
		etRegisterEmail.setText("");
		etRegisterPassword.setText("");
		etRegisterFirstName.setText("");
		etRegisterSurname.setText("");
		etRegisterCompany.setText("");
		etRegisterAirport.setText("");		
		setHelpImageSource(ivRegisterPassword, false);
	}
	
	
	private boolean hasDataInAnyField()
	{
		boolean bHasData = false;
		
		// The airport field stands in for the whole form, because findViews assigns all the fields
		// together.
		if (etRegisterAirport != null)
		{
			// |= evaluates every field. A single character in any one of them makes the result
			// true.
			bHasData |= etRegisterEmail.getText().length() > 0;
			bHasData |= etRegisterPassword.getText().length() > 0;
			bHasData |= etRegisterFirstName.getText().length() > 0;
			bHasData |= etRegisterSurname.getText().length() > 0;
			bHasData |= etRegisterCompany.getText().length() > 0;
			bHasData |= etRegisterAirport.getText().length() > 0;			
		}
		
		return bHasData;
	}


	@Override
	public void confirm(ConfirmDialogRequestCodes requestCode) 
	{
		// Authentication comes from the null-result dialog and retries the offline rules.
		// AuthenticationNoConnectivity restarts the online or offline choice. Every other code,
		// including ApplicationExit and ConnectToInternet, finishes.
		switch (requestCode) 
		{
			case Authentication:
				disconnectedChecks(this);                                                                       
				break;
				
			case AuthenticationNoConnectivity:
				validateSubscription();
				break;
				
			default:
				finish();			
				break;
		}
	}


	@Override
	public void cancel(ConfirmDialogRequestCodes requestCode) 
	{
		// "Stay" on the exit question keeps the form; every other dialog's cancel finishes.
		if (requestCode != ConfirmDialogRequestCodes.ApplicationExit)
		{
			finish();
		}
	}


	@Override
	public void onPreExecuteRegister() 
	{}


	@Override
	public void onProgressUpdateRegister(int percent) 
	{}


	@Override
	public void onCancelledRegister() 
	{}


	@Override
	public void onPostExecuteRegister(AsyncRegistrationResult result) 
	{
		// A null or not-OK result falls to the generic error dialog. Otherwise the fields are
		// cleared first, whichever status follows.
		if (result != null && result.OK)
		{
			clearFields();
			
			final AsyncRegistrationResult res = result; 
			
		    AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
			
			String strMessage = ""; 
			TextView tv = new TextView(this);
			boolean link = false;
			
			// Enabled and Trial go home without a dialog. The block at the next condition skips
			// them, so the empty message is never shown for them.
			if (res.RegistrationStatus == RegistrationStatus.Enabled || res.RegistrationStatus == RegistrationStatus.Trial)
			{
				goToHomeActivity();				
			}
			else if (res.RegistrationStatus == RegistrationStatus.Disabled)
			{
				strMessage = getResources().getString(R.string.registeration_result_disabled);						
			}
			else if (res.RegistrationStatus == RegistrationStatus.New) 
			{
				strMessage = getResources().getString(R.string.registeration_result_pending_authorization);						
			}	
			else if (res.RegistrationStatus == RegistrationStatus.UnknownDevice)
			{
				// A hidden create-account button means create mode, so UnknownDevice there means
				// the account could not be created. In login mode the credentials were not
				// recognised, and an HTML message with a link is shown instead.
				if (btnRegisterNewAccount.getVisibility() == View.GONE)
				{
					strMessage = getResources().getString(R.string.registeration_result_error_creating_account);	
				}
				else
				{
					strMessage = "Email address and password combination not recognised. If you have an account please go to the <a href=\"https://www.docs-portal.example/Account/Password\">TravelDoc Website</a>. " +
							 	 "If you are not yet registered you can do so by pressing ok and clicking \"Create New Account\" below";
					link = true;
				}
			}
			
			// A message without a link goes in an AlertDialogFragment. The linked message needs a
			// plain AlertDialog so its TextView can be given a link movement method.
			if (res.RegistrationStatus != RegistrationStatus.Enabled && res.RegistrationStatus != RegistrationStatus.Trial)
			{				
				if (!link)
				{
					alertDialogFragment.setArguments(getResources().getString(R.string.registration_status), strMessage, States.Information, 0);			   
					alertDialogFragment.show(getSupportFragmentManager(), "alertDialog");
					
					alertDialogFragment.setOnDismissListener(new OnDismissListener()
					{				
						@Override
						public void onDismiss(DialogInterface dialog)
						{	
							if (res.RegistrationStatus == RegistrationStatus.Enabled || res.RegistrationStatus == RegistrationStatus.Trial)
							{
								goToHomeActivity();
								
							}
							
							// Dismissing the dialog for any status other than UnknownDevice ends
							// the process with System.exit(0). UnknownDevice leaves the form open
							// for another attempt.
							if(res.RegistrationStatus != RegistrationStatus.UnknownDevice){
								System.exit(0);
							}
							
						}
					});
				}
				else
				{					
					 AlertDialog d = new AlertDialog.Builder(this)
					    .setPositiveButton(android.R.string.ok, null)
					    .setIcon(R.drawable.ic_info)
					    .setMessage(Utils.fromHtml_Versioned(strMessage))
					    .create();
			
					d.show();
					
					((TextView)d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
				}
			}
		}						
		else
		{
			AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
			
			alertDialogFragment.setArguments(getResources().getString(R.string.error_registering_device),
											"An error occurred when trying to register your device. Please ensure you have connectivity and try again. If this problem persists please contact support.",
											States.Warning,
											R.drawable.rule_type_description_button_constraint_high_normal);
			
			alertDialogFragment.show(getSupportFragmentManager(), "alertDialog");						
		}
	}


	@Override
	public void onCancelledAuthenticate() 
	{}


	@Override
	public void onPreExecuteAuthenticate() 
	{}


	@Override
	public void onPostExecuteAuthenticate(AuthenticationResult result) 
	{
		if (result != null)
		{
			try 
			{
				// New, Trial and Disabled each show their own dialog. Enabled does nothing here
				// and goes home below. Any other status goes to processStatusUnknown, passing on
				// whether the result was an error.
				switch (result.getRegistrationStatus())
				{
					case New:
						processStatusNew();
						break;
						
					case Trial:
						processStatusTrial();
						break;
						
					case Enabled:								
						break;
						
					case Disabled:
						processStatusDisabled();	
						break;
						
					default:	
						processStatusUnknown(result.isError());										
						break;
				}
			} 
			catch (Exception ex) 
			{
				// A failure while handling a status shows an error and finishes the activity when
				// that error is dismissed.
				AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
				alertDialogFragment.setArguments(getResources().getString(R.string.error_validating_subscription_title),
  	   					 	 	 				getResources().getString(R.string.error_validating_subscription_message),
  	   					 	 	 				States.Warning,
  	   					 	 	 				0);
				
				alertDialogFragment.show(getSupportFragmentManager(), "alertDialog");	
				
				alertDialogFragment.setOnDismissListener(new OnDismissListener()
				{			
					@Override
					public void onDismiss(DialogInterface dialog)
					{	
						RegisterActivity.this.finish();
					} 
				});
				
				Logger.logError(this, "Error on PostExecuteAuthenticate", ex);
			}	
			
			// Runs after the switch whatever it did, so Trial goes home here while its information
			// dialog is still pending.
			if (result.getRegistrationStatus() == RegistrationStatus.Enabled || result.getRegistrationStatus() == RegistrationStatus.Trial)
			{							
				goToHomeActivity();
								
			}
			else
			{
				// The flag matters when a branch above has already gone home. For example, an
				// error result leads through processStatusUnknown(true) and disconnectedChecks
				// into goToHomeActivity.
				if (!goToHome)
				{
					// Order matters: the layout must be set before findViews, the register worker
					// must exist before the OK listener can use it, and the ID label can be filled
					// only after findViews.
					setContentView(R.layout.activity_register);
					
					createFragmentRegisterWorker();
					
					findViews();
					
					setActionBar();
					
					setButtonClickListeners();
					
					setTextChangedListeners();
					
					setImageViewClickListeners();
										
					tvRegisterIMEIValue.setText(Utils.getAndroidId(this));
				}
			}
		}
		else
		{
			// Without any result, OK retries through the offline checks (Authentication) and Exit
			// finishes through cancel.
			ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
			confirmDialogFragment.setArguments(this,
										       ConfirmDialogRequestCodes.Authentication,
			 				   			       getResources().getString(R.string.error_validating_subscription_title),
			 				   			       getResources().getString(R.string.error_validating_subscription_message),
			 				   			       getResources().getString(R.string.ok),
			 				   			       getResources().getString(R.string.exit),
			 				   			       0);
			confirmDialogFragment.show(getFragmentManager(), "confirmDialog");
		}
								
		// Reached on every path, including after the error dialog and after going home, so the
		// progress dialog never outlives the request.
		IndeterminateProgressDialogFragment.dismissDialog(getSupportFragmentManager());
		IndeterminateProgressDialogFragment.bCanDismiss = false; 
	}
	
	/**
	 * Sets goToHome before anything that could throw, so later authentication handling will not
	 * build the form. It subscribes to two messaging topics, schedules the sync alarm, starts
	 * HomeActivity and finishes. Failures are only logged.
	 */
	private void goToHomeActivity() {
		try 
		{
			goToHome = true;
			FirebaseMessaging.getInstance().subscribeToTopic("updatelookups");
			FirebaseMessaging.getInstance().subscribeToTopic("updateallrules");
			
			overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_fade_out);
			
			AlarmSyncReceiver.setAlarm(RegisterActivity.this, false);
			Intent intent = new Intent(this, HomeActivity.class);				
			
			startActivity(intent);			
			finish();
		} 
		catch (Exception ex) 
		{
			Logger.logError(this, "Error occurred on RegisterActivity.goToHomeActivity()", ex);
		}
	}


	@Override
	public void onProgressUpdateAuthenticate(String... values) 
	{}
	
	
	private void processStatusNew() 
	{
		// The dialog closes the screen on dismissal. onPostExecuteAuthenticate still goes on to
		// build the form beneath it.
		AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
		
		alertDialogFragment.setArguments(getResources().getString(R.string.waiting_authorization_title),
			 					 	 	 getResources().getString(R.string.waiting_authorization_message),
			 					 	 	 States.Warning,
			 					 	 	 0);
		
		alertDialogFragment.show(getSupportFragmentManager(), "alertDialog");	
		
		alertDialogFragment.setOnDismissListener(new OnDismissListener()
		{			
			@Override
			public void onDismiss(DialogInterface dialog)
			{	
				RegisterActivity.this.finish();
			} 
		});
	}
	
	
	private void processStatusTrial() 
	{
		AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
		
		alertDialogFragment.setArguments(getResources().getString(R.string.trial_authorization_title),
			 					 	 	 getResources().getString(R.string.trial_authorization_message),
			 					 	 	 States.Information,
			 					 	 	 0);
		
		alertDialogFragment.show(getSupportFragmentManager(), "alertError");	
		
		alertDialogFragment.setOnDismissListener(new OnDismissListener()
		{			
			@Override
			public void onDismiss(DialogInterface dialog)
			{	
				goToHomeActivity();		
				RegisterActivity.this.finish();
			} 
		});
	}
	
	
	private void processStatusDisabled() 
	{
		// Stores the same instant, 24 hours before now in UTC, as both session expiry and
		// shutdown. Offline checks then treat the session as within its final seven days: after
		// six days, in the registration-required branch; before that, the shutdown warning then
		// home.
		Calendar calNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calNow.add(Calendar.HOUR, -24);
		
		SharedPreferences.Editor edit = Preferences.getSharedPreferences(getApplicationContext()).edit();	 	
		edit.putLong(PreferencesKeys.SessionExpiry.name(), calNow.getTimeInMillis());
		edit.putLong(PreferencesKeys.ApplicationShutdown.name(), calNow.getTimeInMillis());
		edit.commit();	 	
		
		AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
		
		alertDialogFragment.setArguments(getResources().getString(R.string.disabled_device_title),
			 					 	 	 getResources().getString(R.string.disabled_device_message),
			 					 	 	 States.Warning,
			 					 	 	 0);
		
		alertDialogFragment.show(getSupportFragmentManager(), "alertDialog");	
		
		alertDialogFragment.setOnDismissListener(new OnDismissListener()
		{			
			@Override
			public void onDismiss(DialogInterface dialog)
			{	
				RegisterActivity.this.finish();
			} 
		});
	}
	
	
	/**
	 * The progress dialog is dismissed first, because this is also reached from the upgrade
	 * dialog, where no authentication ran. An error result is treated as the server being
	 * unreachable and falls back to the offline rules; otherwise the form is built.
	 */
	private void processStatusUnknown(boolean isError)
	{
		IndeterminateProgressDialogFragment.dismissDialog(getSupportFragmentManager());
		
		//check if server was down
		if (isError)
		{
			disconnectedChecks(this);
		}
		else
		{
			// Same build order as in onPostExecuteAuthenticate: layout, register worker, views,
			// toolbar, listeners, then the device ID label.
			setContentView(R.layout.activity_register);
			
			createFragmentRegisterWorker();
			
			findViews();
			
			setActionBar();
			
			setButtonClickListeners();
			
			setTextChangedListeners();
			
			setImageViewClickListeners();
								
			tvRegisterIMEIValue.setText(Utils.getAndroidId(this));
		}		
	}
	
}
