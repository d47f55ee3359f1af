/*
 * Lists the sync kinds; valueOf(int) turns the ordinal that SyncAdapterManager puts in the extras
 * back into a constant, with unknown values becoming None.
 */
package com.syrivex.traveldoc.datasync.syncadapter;

public enum DataSyncType {
	None,
	Feedback,
	LogEntries,
	Lookups,
	Rules;
	
	public static DataSyncType valueOf(int dataSyncType ) {
		DataSyncType type;
		
		switch (dataSyncType) {
		case 1:
				type = Feedback;
			break;
		case 2:
				type = LogEntries;
			break;
		case 3:
				type = Lookups;
			break;
		case 4:
				type = Rules;
			break;
		default:
				type = None;
		}
		
		return type;
	}
}
