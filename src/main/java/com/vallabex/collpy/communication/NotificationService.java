/*
 * Posts app notifications on a single high-importance channel. show picks the activity a tap
 * should open from the notification id and title. It diverts that target to SplashScreenActivity
 * when an app PIN is set or the stored profile lacks approval. It then builds the notification,
 * makes sure the channel exists and posts it under the id; isAppPinSet and randomNotificationId
 * are public helpers it also uses.
 */
package com.vallabex.collpy.communication;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.collpy.activities.CustomerSearchActivity;
import com.vallabex.collpy.activities.MainActivity;
import com.vallabex.collpy.activities.PaymentBalanceActivity;
import com.vallabex.collpy.activities.SplashScreenActivity;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.Profile;
import com.vallabex.collpy.premium.R;

import java.util.Random;

public class NotificationService {

    /**
     * title must be non-null unless notificationId is 7, because id 7 is tested before the title
     * is compared. An id that matches none of the branches leaves intent null unless the approval
     * check below replaces it.
     */
    public static void show(String message, Context context, String title, int notificationId){
        Intent intent = null;

        Bundle bundle = new Bundle();
        // Get intent based on the type of notification
        if(notificationId == 7) {
            // In every branch, a set app PIN sends the tap to SplashScreenActivity instead of the
            // branch's own target.
            intent = new Intent(context, !isAppPinSet(context)?PaymentBalanceActivity.class:SplashScreenActivity.class);
            intent.putExtra("AlarmForDueTodayKey",message);
        }else if(title.equals("OwnerSharedCustomerData")){
            intent = new Intent(context, !isAppPinSet(context)?CustomerSearchActivity.class:SplashScreenActivity.class);

        }
        else{
            if(notificationId == 3) {
                intent = new Intent(context, !isAppPinSet(context)?MainActivity.class:SplashScreenActivity.class);
            }
            else if(notificationId == Constants.MESSAGE_NOTIFICATION_ID) {
                intent = new Intent(context, !isAppPinSet(context)?MainActivity.class:SplashScreenActivity.class);
                intent.putExtra("NotificationMessageKey",message);
            }
            else if(notificationId == Constants.GENERAL_NOTIFICATION_ID){
                intent = new Intent(context, !isAppPinSet(context)?MainActivity.class:SplashScreenActivity.class);
            }
            else if(notificationId == Constants.STACKED_MESSAGE_NOTIFICATION_ID){
                intent = new Intent(context, !isAppPinSet(context)?MainActivity.class:SplashScreenActivity.class);
                intent.putExtra("NotificationMessageKey",message);
            }
            else if(notificationId == 8){
                intent = new Intent(context, !isAppPinSet(context)?MainActivity.class:SplashScreenActivity.class);
                intent.putExtra("NotificationMessageKey",message);
            }
        }

        Profile profile = CommonService.getProfile(context);
        // A missing profile, or one without approval, replaces whatever intent was chosen
        // (dropping its extras), so the notification opens SplashScreenActivity.
        if(profile != null && profile.hasApproval)
        {
            // do nothing
        }
        else{
            intent = new Intent(context,SplashScreenActivity.class);
        }

        // The channel id here must equal the one created below. setExtras attaches a bundle that
        // nothing fills, and BigTextStyle lets the whole message show when the notification is
        // expanded.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "CommonCollpyChannel")
                        .setContentTitle("Collpy-" + title)
                        .setSmallIcon(R.mipmap.ic_collpy_launcher_new)
                        .setExtras(bundle)
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentText(message);

        // Before Lollipop only the small icon is set, again; from Lollipop on, a large icon bitmap
        // is added as well.
        boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if(!isLollipop){
            notificationBuilder.setSmallIcon(R.mipmap.ic_collpy_launcher_new);
        }else{
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_collpy_notification_large));
        }

        // Get a random no
        if(notificationId == Constants.STACKED_MESSAGE_NOTIFICATION_ID){
            // Each stacked message gets a fresh random id, so it posts as a separate notification
            // instead of replacing an earlier one with the same id. The same id is also the
            // pending intent's request code.
            notificationId = randomNotificationId();
        }

            // With FLAG_UPDATE_CURRENT, a repeat with the same request code and target overwrites
            // the extras of the existing pending intent. FLAG_IMMUTABLE is required from Android
            // 12 on.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "CommonCollpyChannel";
        // On Android O and later a notification posted to a channel that does not exist is not
        // shown, so the channel is created first. Creating it again with the same id does not make
        // a second channel.
        createChannel(channelId, notificationManager);

        // Builds the notification and issues it.
        notificationManager.notify(notificationId , notificationBuilder.build());
    }

    private static void createChannel(String channelId, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Collpy";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = null;
            mChannel = new NotificationChannel(channelId, name, importance);

            notificationManager.createNotificationChannel(mChannel);

        }
    }

    /**
     * Can return any int, negatives included, and may equal one of the fixed ids used in show.
     */
    public static int randomNotificationId(){
        return new Random().nextInt();
    }

    /**
     * True only when the AppPinKey setting holds at least one non-blank character.
     */
    public static boolean isAppPinSet(Context context){
        String appPinKey = AppHelper.getSetting(context,"AppPinKey");
        return appPinKey != null && appPinKey.trim().length() != 0;
    }
}
