/*
 * Runs syncs requested through SyncAdapterManager: onPerformSync checks connectivity, reads the
 * sync type and optional parameters from the extras, and syncData dispatches to one handler.
 * Before each handler, syncData sets one bit in FCMStarted_Flag: 1 Feedback, 2 Rules, 4 Lookups, 8
 * LogEntries. Of these handlers only RulesSyncHandler is shown clearing its bit afterwards.
 * Failures are reported through SyncResult, IOException as numIoExceptions and any other exception
 * as numParseExceptions.
 */
package com.syrivex.traveldoc.datasync.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.datasync.FeedbackSyncHandler;
import com.syrivex.traveldoc.datasync.LogSyncHandler;
import com.syrivex.traveldoc.datasync.LookupSyncHandler;
import com.syrivex.traveldoc.datasync.RulesSyncHandler;
import com.syrivex.traveldoc.objects.models.rules.DataRuleSummary;
import com.syrivex.traveldoc.util.Utils;

import java.io.IOException;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

	ContentResolver mContentResolver;
	
	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		
		mContentResolver = context.getContentResolver();
	}

	public SyncAdapter(Context context, boolean autoInitialize,
			boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
		
		mContentResolver = context.getContentResolver();
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider,
			SyncResult syncResult) {
		// Without suitable connectivity nothing is synced and the attempt is counted as an IO
		// error.
		if(!Utils.hasCorrectConnectivity(getContext())){
			syncResult.stats.numIoExceptions++;
			return;
		}
		
		DataSyncType dataSyncType = DataSyncType.None;
		if (extras.containsKey(SyncAdapterManager.STR_DATA_SYNC_TYPE)) {
			// The fallback None.ordinal() is 0, which valueOf maps back to None.
			dataSyncType = DataSyncType.valueOf(extras.getInt(SyncAdapterManager.STR_DATA_SYNC_TYPE, DataSyncType.None.ordinal()));			
		}
		
		
		String[] params = null;
		//check if the params is filled
		if(extras.containsKey(SyncAdapterManager.STR_DATA_SYNC_PARAM_ARRAY)){
			params = extras.getStringArray(SyncAdapterManager.STR_DATA_SYNC_PARAM_ARRAY);
		}
				
		// None, from a missing or unknown type value, ends the sync without doing anything.
		if (dataSyncType != DataSyncType.None) {
			try {
				// Each sync method catches its handler's exceptions itself, so these catches only
				// see failures from syncData's own preference work.
				syncData(dataSyncType, syncResult, params);
			} catch (IOException ex) {
				syncResult.stats.numIoExceptions++;
				return;
			} catch (Exception ex) {
				syncResult.stats.numParseExceptions++;
				return;
			}
		}
		
		return;
	}
	
	private void syncData(DataSyncType dataSyncType, SyncResult syncResult, String[] params) throws Exception {
		// The flag is read once; each branch tests its bit before adding, so the addition acts
		// like setting the bit, e.g. 2 plus Lookups gives 6, and a bit already set is not added
		// twice.
		long FCMStartedFlag = Preferences.getSharedPreferences(getContext()).getLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), 0);
		SharedPreferences.Editor editor = Preferences.getSharedPreferences(getContext()).edit();
		switch (dataSyncType) {
		case Feedback:
			if ((FCMStartedFlag & 1) != 1){		
				FCMStartedFlag+= 1;
				editor.putLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), FCMStartedFlag);
				editor.commit();
			}
			syncFeedback(dataSyncType, syncResult);
			break;
		case LogEntries:
			if ((FCMStartedFlag & 8) != 8){		
				FCMStartedFlag+= 8;
				editor.putLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), FCMStartedFlag);
				editor.commit();
			}
			syncLogs(dataSyncType, syncResult);
			break;
        case Lookups:
			if ((FCMStartedFlag & 4) != 4){		
				FCMStartedFlag+= 4;
				editor.putLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), FCMStartedFlag);
				editor.commit();
			}
			syncLookups(dataSyncType, syncResult);
			break;
		case Rules:
			if ((FCMStartedFlag & 2) != 2){		
				FCMStartedFlag+= 2;
				editor.putLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), FCMStartedFlag);
				editor.commit();
			}
			syncRules(dataSyncType, syncResult);
			break;
		default:
			break;
		}
	}



	private void syncLookups(DataSyncType dataSyncType, SyncResult syncResult) {
		try {
			LookupSyncHandler lsh = new LookupSyncHandler(getContext());
			lsh.syncLookups(true);
		} catch (IOException ex) {
				syncResult.stats.numIoExceptions++;
		} catch (Exception ex) {
				syncResult.stats.numParseExceptions++;
		}
	}

	private void syncRules(DataSyncType dataSyncType, SyncResult syncResult) {
		try {
			RulesSyncHandler ruh = new RulesSyncHandler(getContext());
			// A new summary is passed; when its destination ID is 0, RulesSyncHandler syncs every
			// destination the service reports as updated.
			ruh.syncRules(new DataRuleSummary());
		} catch (IOException ex) {
				syncResult.stats.numIoExceptions++;
			} catch (Exception ex) {
				syncResult.stats.numParseExceptions++;
		}
	}
	
	private void syncFeedback(DataSyncType dataSyncType, SyncResult syncResult) {
		try {
			FeedbackSyncHandler feedbackSyncHandler = new FeedbackSyncHandler(getContext());
			feedbackSyncHandler.syncFeedback();
		} catch (IOException ex) {
				syncResult.stats.numIoExceptions++;
		} catch (Exception ex) {
				syncResult.stats.numParseExceptions++;
		}
	}
	
	private void syncLogs(DataSyncType dataSyncType, SyncResult syncResult) {
		try {
			LogSyncHandler logSyncHandler = new LogSyncHandler(getContext());
			logSyncHandler.syncLog();
		} catch (IOException ex) {
			syncResult.stats.numIoExceptions++;
		} catch (Exception ex) {
			syncResult.stats.numParseExceptions++;
		}
	}
	
	
}
