/*
 * Gathers shared sync codes, preference key names, request and notification codes, and an import
 * folder path. Many fields are non-final statics, so any code can reassign them while the app
 * runs.
 */
package com.vallabex.andurbcloudmodule;

import android.os.Environment;

import java.io.File;

public class Constants {
    public static final Integer fortnightDays = 14;
    public static final Integer fourthSyncType = 4;
    public static final Integer fifthSyncType = 5;
    public static final Integer sixthSyncType = 6;
    public static final Integer noneStatus = 0;
    public static final Integer oneStatus = 1;
    /**
     * Today and seven-day statuses share value 1, and all and last-date share 2, so each pair
     * compares equal.
     */
    public static Integer syncStatusCustomers = noneStatus;
    public static Integer syncStatusToday = oneStatus;
    public static Integer syncStatusSevenDays = oneStatus;
    public static Integer syncStatusAll = 2;
    public static Integer syncStatusLastDate = 2;
    public static Integer syncStatusThree = 3;
    public static Integer syncStatusFour = fourthSyncType;
    public static Integer syncStatusFive = fifthSyncType;
    public static Integer syncStatusSix = sixthSyncType;
    public static String dataSynced = "DATA_SYNCED";
    public static String customerDataSynced = "CUSTOMER_DATA_SYNCED";
    public static String syncCustomersKey = "SyncCustomersKey";
    public static String syncTodayTransactionsKey = "SyncTodayTransactionsKey";
    public static String sync7DaysTransactionsKey = "Sync7DaysTransactionsKey";
    public static String syncAllTransactionsKey = "SyncAllTransactionsKey";
    public static String lastSyncDateKey = "LastSyncDateKey";
    public static Integer sevenValue = 7;
    public static Integer eightyEightValue = 88;
    /**
     * Built once, when the class is first used, from the external storage path at that moment.
     */
    public static final String importDirectory = Environment.getExternalStorageDirectory().getPath() + File.separator + "CollpyPremiumImports";
    /**
     * Version of the CollpyDB schema; every upgrade step in DatabaseHelper expects 14.
     */
    public static final String DB_VERSION_COLLPY = "14";
    public static final int REQUEST_CODE = 1001;
    /**
     * Result that closes the screen that started a follow-up form (equal to syncStatusAll's value).
     */
    public static final Integer FINISH_ACTIVITY_CODE = 2;
    /**
     * Copies the key's value at class initialization; reassigning syncTodayTransactionsKey later
     * leaves this constant unchanged.
     */
    public static final String SYNC_TODAY_TRANSACTIONS = syncTodayTransactionsKey;
    /**
     * The sync-type Integers unbox here, giving notification ids 4, 5 and 6.
     */
    public static final int MESSAGE_NOTIFICATION_ID = fourthSyncType;
    public static final int GENERAL_NOTIFICATION_ID = fifthSyncType;
    public static final int STACKED_MESSAGE_NOTIFICATION_ID = sixthSyncType;
}
