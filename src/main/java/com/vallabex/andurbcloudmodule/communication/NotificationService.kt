/*
 * Builds and posts one high-priority notification per call to showNotification, titled with the
 * given type and showing the message in both the collapsed and the expanded text. A tap opens
 * BaseDriveActivity. The one exception is when type equals CloudBackupService.getSuccessMessage()
 * and the package com.google.android.apps.docs has a launch intent; then a tap opens that package
 * instead. The channel is created right before notify so that it exists on Android O and later.
 */
package com.vallabex.andurbcloudmodule.communication

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.vallabex.andurbcloudmodule.BaseDriveActivity
import com.vallabex.andurbcloudmodule.CloudBackupService
import com.vallabex.andurbcloudmodule.Constants
import java.util.Random

object NotificationService {

    private const val NOTIFICATION_CHANNEL_ID = "CommonCollpyChannel"

    /**
     * Channels exist only from Android O. On older versions notify works without one, so nothing
     * is created there.
     */
    private fun ensureChannel(channelId: String, manager: NotificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(channelId, "Collpy", NotificationManager.IMPORTANCE_HIGH),
            )
        }
    }

    /**
     * Any Int can come back, negative values included, and two calls can return the same value.
     */
    fun randomNotificationId(): Int {
        return Random().nextInt()
    }

    fun showNotification(message: String?,
        ctx: Context,
        type: String,
        id: Int,
        smallIconId: Int,
        largeIconId: Int,
    ) {
        val bundle = Bundle()
        var notifyIntent: Intent = Intent(ctx, BaseDriveActivity::class.java)
        if (type == CloudBackupService.getSuccessMessage()) {
            val launchIntent = ctx.getPackageManager()
                .getLaunchIntentForPackage("com.google.android.apps.docs")
            if (launchIntent != null) {
                notifyIntent = launchIntent
            }
        }
        val builder = NotificationCompat.Builder(ctx, NOTIFICATION_CHANNEL_ID)
            .setContentTitle("Collpy-$type")
            .setSmallIcon(smallIconId)
            .setExtras(bundle)
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentText(message)
        // The large icon is decoded and attached only on Lollipop and later. Earlier versions just
        // set the small icon a second time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(smallIconId)
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(ctx.resources, largeIconId))
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means that a later call whose intent matches
        // reuses the same PendingIntent and updates its extras.
        builder.setContentIntent(
            PendingIntent.getActivity(ctx, 0, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE),
        )
        // Notifications with this id get a random one so they do not replace each other
        var temp = id
        if (temp == Constants.sixthSyncType) {
            temp = randomNotificationId()
        }
        val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        ensureChannel(NOTIFICATION_CHANNEL_ID, manager)
        manager.notify(temp, builder.build())
    }
}
