/*
 * Handles incoming Firebase Cloud Messaging messages. It parses the JSON string in the payload
 * data entry, maps its action_type to a Rules or Lookups sync type, logs the receipt, and asks
 * SyncAdapterManager to start that sync.
 */
package com.syrivex.traveldoc.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syrivex.traveldoc.datasync.syncadapter.DataSyncType;
import com.syrivex.traveldoc.datasync.syncadapter.SyncAdapterManager;
import com.syrivex.traveldoc.util.Logger;

import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Get the data payload
        String payload = message.getData().get("payload");
        try {
            // Deserialize the payload to JSON
            JSONObject json = new JSONObject(payload);
            // Get the action type
            int actionType = Integer.parseInt(json.get("action_type").toString());
            // Set the data sync type
            DataSyncType dataSyncType = DataSyncType.Lookups;
            if (actionType == DataSyncType.Rules.ordinal()) {
                dataSyncType = DataSyncType.Rules;
            } else if (actionType == DataSyncType.Lookups.ordinal()) {
                dataSyncType = DataSyncType.Lookups;
            }
            Logger.logFirebaseReceived(getApplicationContext(), dataSyncType.name());
            // Initiate the requested data sync
            SyncAdapterManager syncAdapterManager = new SyncAdapterManager(getApplicationContext());
            syncAdapterManager.requestDataSync(dataSyncType, null);
        } catch (Exception ex) {
            Logger.logError(getApplicationContext(), "An Exception occurred on FCMMessagingService.onMessageReceived()", ex);
        }
    }

}
