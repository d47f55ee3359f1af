/*
 * Creates or reuses the sync account and asks the framework for manual, expedited syncs whose
 * extras carry a DataSyncType ordinal and optional string parameters, the keys
 * SyncAdapter.onPerformSync reads.
 */
package com.syrivex.traveldoc.datasync.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

public class SyncAdapterManager {

    public static final String ACCOUNT_TYPE = "com.syrivex.traveldoc";
    public static final String AUTHORITY = "com.syrivex.traveldoc";
    public static final String ACCOUNT = "Library";

    public static final String STR_DATA_SYNC_TYPE = "DataSyncType";
	public static final String STR_DATA_SYNC_PARAM_ARRAY = "DataSyncParamArray";
    
    Account mAccount;
    
    public SyncAdapterManager(Context context) {
    	this.mAccount = CreateSyncAccount(context); 
    }
    
    
    /**
     * addAccountExplicitly returns false when the account already exists or cannot be added; both
     * branches return an Account with the same name and type.
     */
    public static Account CreateSyncAccount(Context context) {
        Account newAccount = new Account(ACCOUNT, ACCOUNT_TYPE);
        AccountManager accountManager =
                (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        if (accountManager.addAccountExplicitly(newAccount, null, null)) {
        	//Create the account if needed
        	return newAccount;
        } else {
        	//Account already existed or failed
        	return newAccount;
        }
    }

    public void requestDataSync(DataSyncType dataSyncType, String[] params) {
        	Bundle settingsBundle = new Bundle();
        	// Marks the request as user-initiated and expedited so the framework runs it now
        	// instead of waiting for a scheduled sync.
        	settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        	settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        	settingsBundle.putInt(STR_DATA_SYNC_TYPE, dataSyncType.ordinal());
        	// Null or empty parameters are left out, so SyncAdapter then sees params as null.
        	if(params != null && params.length > 0) {
        		settingsBundle.putStringArray(STR_DATA_SYNC_PARAM_ARRAY, params);
        	}
			ContentResolver.requestSync(mAccount, AUTHORITY, settingsBundle);	
    }
}
