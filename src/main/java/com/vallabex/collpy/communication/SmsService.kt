/*
 * Opens the device's messaging app with the number and message prefilled, using an ACTION_SENDTO
 * smsto: intent, rather than sending the SMS itself. Any exception is reported to the user with a
 * short toast.
 */
package com.vallabex.collpy.communication

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object SmsService {
    fun sendSms(context: Context, phoneNumber: String, message: String, recipientName: String) {
        try {
            sendSmsIntent(context, phoneNumber, message, recipientName)
        } catch (e: Exception) {
            Toast.makeText(context, "SMS failed, please try again.", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    private fun sendSmsIntent(context: Context, phoneNo: String?, message: String?, customerName: String?) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.putExtra("sms_body", message)
        intent.data = Uri.parse("smsto:$phoneNo")
        // If no app handles smsto:, the call does nothing and shows no error.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }
}
