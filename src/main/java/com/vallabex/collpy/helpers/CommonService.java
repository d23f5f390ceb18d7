/*
 * Static helpers over AppHelper's string settings store: most getters read one key and turn a null
 * or blank value into a default, and setters such as saveProfile and savePrinterModelId write
 * values in a form their getters parse back. The profile is kept as Gson JSON under a single key,
 * and a customer list can be turned into a JSON array. Local broadcasts tell in-process receivers
 * that dashboard or profile data changed. The class holds no state of its own; everything lives in
 * the settings reached through the Context.
 */
package com.vallabex.collpy.helpers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.Profile;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CommonService {

    /**
     * True only when the stored text parses as Boolean true, ignoring case, so "TRUE" gives true
     * while "yes", blank or a missing setting give false.
     */
    public static boolean isAgent(Context ctx) {
        Boolean amI = false;
        String amIAgent = AppHelper.getSetting(ctx, "AmIAgentKey");
        if (!(amIAgent == null || amIAgent.trim().length() == 0)) {
            if (Boolean.valueOf(amIAgent)) {
                amI = true;
            }
        }
        return amI;
    }

    /**
     * Used to join optional parts with a space: "Ab" gives "Ab " and null or "" gives "". A
     * whitespace-only string is not treated as empty.
     */
    public static String withTrailingSpace(String str) {
        return (str == null || str.isEmpty()) ? "" : str + " ";
    }

    public static String valueOrNotAvailable(String str) {
        return (str == null || str.isEmpty()) ? "Not Available" : str;
    }

    /**
     * Returns null when nothing has been saved. Otherwise it parses the JSON written by
     * saveProfile under the same key.
     */
    public static Profile getProfile(Context ctx) {
        Profile profile = null;
        String serializedVal = AppHelper.getSetting(ctx, "serializedProfileKey");

        if (!(serializedVal == null || serializedVal.trim().length() == 0)) {
            profile = new Gson().fromJson(serializedVal, Profile.class);
        }
        return profile;
    }

    public static String getCurrency(Context ctx) {
        String currency = AppHelper.getSetting(ctx, "CurrencyKey");
        if (currency == null || currency.trim().isEmpty()) {
            // Default used when no currency has been configured.
            currency = "Rs.";
        }
        return currency;
    }

    /**
     * Defaults to 0. A stored "2" gives 2, but any text that is not a plain integer, even " 2"
     * with a space, makes parseInt throw NumberFormatException.
     */
    public static Integer getPigmyStartOption(Context ctx) {
        Integer optionId = 0;//default
        String pigmyStartOption = AppHelper.getSetting(ctx, "PigmyStartOptionKey");
        if (!(pigmyStartOption == null || pigmyStartOption.trim().isEmpty())) {
            optionId = Integer.parseInt(pigmyStartOption);
        }
        return optionId;
    }


    /**
     * Reads the id written by savePrinterModelId and gives 0 when none is stored. Non-numeric text
     * throws from parseInt.
     */
    public static Integer getPrinterModelId(Context ctx) {
        Integer id = 0;//default
        String printerId = AppHelper.getSetting(ctx, "PrinterModelKey");

        Log.v("COLLPY_LOGS", "Selected printer id =" + printerId);
        if (!(printerId == null || printerId.trim().isEmpty())) {
            id = Integer.parseInt(printerId);
        }
        return id;
    }

    public static String getSortOrder(Context ctx) {
        String sortOrder = AppHelper.getSetting(ctx, "SortOrderKey");
        // Blank values are folded into null so callers only need a null check to know that no
        // order is set.
        if (sortOrder == null || sortOrder.trim().length() == 0) {
            sortOrder = null;
        }
        return sortOrder;
    }


    /**
     * Creates the id on first call and stores it, so every later call returns the same "UNQID-"
     * plus a random UUID value.
     */
    public static String getOrCreateUniqueProfileId(Context context) {
        String uniqueId = AppHelper.getSetting(context, "uniqueProfileId");
        if (uniqueId == null || uniqueId.isEmpty() || uniqueId.trim().length() == 0) {
            uniqueId = "UNQID-" + UUID.randomUUID().toString();
            AppHelper.putSetting(context, "uniqueProfileId", uniqueId);
        }
        return uniqueId;
    }

    public static boolean isPrinterConnected(Context context) {
        boolean isConnected = false;
        String connected = AppHelper.getSetting(context, "isPrinterConnected");
        if (!(connected == null || connected.trim().isEmpty())) {
            // parseBoolean ignores case, and any text other than "true" reads as not connected.
            isConnected = Boolean.parseBoolean(connected);
        }
        return isConnected;
    }

    public static boolean isAllowed() {
        return true;
    }

    /**
     * Unlike isPrinterConnected, a missing or empty flag counts as true here. A stored value is
     * true only if it equals "TRUE" ignoring case, so " " or "1" read as false.
     */
    public static boolean readFlag(Context context, String key) {
        boolean flag = true;//default
        String flagVal = AppHelper.getSetting(context, key);
        if (!(flagVal == null || flagVal.isEmpty())) {
            flag = flagVal.toUpperCase().equals("TRUE");
        }
        return flag;
    }

    public static String getClientToken(Context context) {
        return AppHelper.getSetting(context, "clientToken");
    }

    //save profile
    public static void saveProfile(Context ctx, Profile profile) {
        // Writes under the key getProfile reads. Gson turns a null profile into the text null,
        // which getProfile reads back as null.
        AppHelper.putSetting(ctx, "serializedProfileKey", new Gson().toJson(profile));
    }

    public static void broadcastDashboardRefresh(Context ctx) {
        // Only receivers registered with LocalBroadcastManager for this action in the same process
        // get it. The profile variant below uses a different action.
        Intent dashboardRefreshIntent = new Intent(Constants.customerDataSynced);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(dashboardRefreshIntent);
    }

    public static void broadcastProfileRefresh(Context ctx) {
        Intent profileUpdateIntent = new Intent(Constants.dataSynced);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(profileUpdateIntent);
    }

    public static String customersToJson(List<Customer> customers) {
        String customerJson = null;
        // Gives null, not "[]", for a null or empty list. The TypeToken fixes the element type
        // Gson uses to serialize the list.
        if (!(customers == null || customers.size() == 0)) {
            Type type = new TypeToken<ArrayList<Customer>>() {
            }.getType();
            customerJson = new Gson().toJson(customers, type);
        }
        return customerJson;
    }

    public static void savePrinterModelId(Context context, Integer printerModelId) {
        // String.valueOf turns a null id into the text "null". Pass a non-null id so
        // getPrinterModelId can parse it back.
        AppHelper.putSetting(context, "PrinterModelKey", String.valueOf(printerModelId));
        Log.v("COLLPY_LOGS", "Selected printer id saved. Id=" + printerModelId);
    }

    public static void setShowDashboardDataSwitch(Context context, boolean isChecked) {
        // Stores "TRUE" or "FALSE", upper case, which readFlag can read back.
        AppHelper.putSetting(context, "showDashboardDataSwitchState", String.valueOf(isChecked).toUpperCase());
    }

    public static void saveSortOrder(Context ctx, String sortOrder) {
        AppHelper.putSetting(ctx, "SortOrderKey", sortOrder);
    }

    public static void showAccessRestricted(Context ctx) {
        Toast.makeText(ctx, "Access Restricted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies only the firm and proprietor names, and collpyProfile must not be null.
     */
    public static com.vallabex.collpy.printermodule.models.Profile toPrinterProfile(Profile collpyProfile) {
        com.vallabex.collpy.printermodule.models.Profile printerProfile =
                new com.vallabex.collpy.printermodule.models.Profile();
        printerProfile.setFirmName(collpyProfile.firmName);
        printerProfile.setPropName(collpyProfile.propName);
        return printerProfile;
    }
}
