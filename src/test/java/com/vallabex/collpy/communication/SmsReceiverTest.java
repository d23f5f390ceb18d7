/*
 * Sends an incoming-SMS broadcast built from a hand-made PDU. An acceptance text that carries this
 * device's acceptance key must make the app send its token and profile name to the owner token
 * named in the text. A wrong key must send nothing. setUp provides the client token and the
 * profile that the reply carries.
 */
package com.vallabex.collpy.communication;

import static com.vallabex.collpy.cloudmessage.CloudSupport.awaitMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.stub.SendEndpoint;
import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.cloudmessage.CloudSupport;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private SendEndpoint endpoint;

    @Before
    public void setUp() throws Exception {
        // Clears kept messages and points the send URL and key at the endpoint before any reply is
        // sent.
        endpoint = CloudSupport.startEndpoint(context);
        // This token is what the reply must carry as COLLECTION_BOY_TOKEN.
        AppHelper.putSetting(context, "clientToken", "agent-device");
        Profile profile = new Profile();
        profile.propName = "Anil";
        profile.mobileNumber = "9000000002";
        CommonService.saveProfile(context, profile);
    }

    @Test
    public void acceptanceWithTheRightKeySendsThisDevicesToken() throws Exception {
        // The owner token sits between the fixed markers, and the key follows the second; the
        // reply is addressed to that owner token.
        receiveSms("CoCpBoyowner-deviceAcceptanceKey" + AppHelper.getAcceptanceKey(context));

        Map<String, String> data = awaitMessage(endpoint, "owner-device");
        assertEquals("COLLECTION_BOY_TOKEN", data.get("REQUEST_TYPE"));
        assertEquals("agent-device", data.get("COLLECTION_BOY_TOKEN"));
        assertEquals("Anil", data.get("COLLECTION_BOY_NAME"));
    }

    @Test
    public void aWrongKeySendsNothing() throws Exception {
        String key = AppHelper.getAcceptanceKey(context);
        // Uses a key that always differs from the real one: if the real key is 1234567, the
        // alternative 7654321 is sent.
        receiveSms("CoCpBoyowner-deviceAcceptanceKey" + (key.equals("1234567") ? "7654321" : "1234567"));

        // The one-second wait returns null when nothing was sent.
        assertNull(awaitMessage(endpoint, "owner-device", 1000));
    }

    /** Delivers the text as an incoming SMS (a 3GPP SMS-DELIVER PDU in UCS-2), as the system broadcasts it. */
    private void receiveSms(String text) {
        // UTF-16BE gives the two-octet UCS-2 body that the data coding byte below declares.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                                          // no SMSC address
        pdu.write(0x04);                                          // SMS-DELIVER
        pdu.write(10);                                            // sender: 10 digits, national
        pdu.write(0x81);
        pdu.write(new byte[]{0x09, 0x00, 0x00, 0x00, 0x10}, 0, 5); // 9000000001
        pdu.write(0x00);                                          // protocol id
        pdu.write(0x08);                                          // UCS-2
        pdu.write(new byte[]{0x42, 0x30, 0x50, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // The length counts octets, two per character; write(int) keeps only the low byte, so the
        // body must stay under 256 octets.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);

        // The intent carries the PDU under "pdus" and "3gpp" under "format", the extras the system
        // sets on SMS_RECEIVED.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
        // Idling the main looper runs the registered receivers before the test waits for the
        // reply.
        context.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
