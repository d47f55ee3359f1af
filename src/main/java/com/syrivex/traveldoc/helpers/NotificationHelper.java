/*
 * Posts a notification with the app name as its title, the given text and small icon, and no tap
 * action. Posting again with the same notificationID replaces the earlier notification.
 */
package com.syrivex.traveldoc.helpers;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.syrivex.traveldoc.R;

public class NotificationHelper
{
	public static void notify(Context context, String msgText, int notificationID, int icon, boolean bIndeterminate)
	{
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
						.setSmallIcon(icon)
						.setContentTitle(context.getString(R.string.app_name))
						.setContentText(msgText)
						.setContentIntent(null);

		// An indeterminate bar shows ongoing work; setProgress(0, 0, false) shows no progress bar.
		if (bIndeterminate)
			mBuilder.setProgress(0, 0, true);
		else
			mBuilder.setProgress(0, 0, false);

		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify(notificationID, mBuilder.build());
	}
}
