/*
 * Checks EncryptionService as a keyed text cipher: the same key recovers the text, and a different
 * key does not. It also checks that Customer.encrypt and Customer.decrypt apply the cipher to the
 * name and mobile fields in place. One decrypt uses a fresh service instance, so decryption must
 * not need state left by the encrypting instance.
 */
package com.vallabex.andurbcloudmodule.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.vallabex.collpy.models.Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptionServiceTest {
    private final EncryptionService service = new EncryptionService();

    @Test
    public void roundTripWithTheSameKey() throws Exception {
        String first = service.encrypt("Asha Devi", "key-1");
        String second = service.encrypt("Asha Devi", "key-1");

        // Two encryptions of the same text under the same key must differ, yet both must decrypt
        // back to it.
        assertNotEquals("each encryption is salted", first, second);
        assertEquals("Asha Devi", service.decrypt(first, "key-1"));
        assertEquals("Asha Devi", new EncryptionService().decrypt(second, "key-1"));
    }

    @Test
    public void anotherKeyDoesNotGiveTheText() {
        String cipherText;
        String result;
        try {
            cipherText = service.encrypt("Asha Devi", "key-1");
            // Either outcome passes: decrypt throwing, which the catch turns into null, or decrypt
            // returning text other than the original.
            result = service.decrypt(cipherText, "key-2");
        } catch (Exception e) {
            result = null;
        }
        assertNotEquals("Asha Devi", result);
    }

    /** What the sync messages carry: a customer's name and mobile encrypted, the rest plain. */
    @Test
    public void customerNameAndMobileRoundTrip() {
        Customer customer = new Customer("c-1");
        customer.fullName = "Asha Devi";
        customer.mobileNumber = "9000000003";
        customer.customerCode = "P-7";

        // Changes the customer in place and leaves customerCode as it was.
        Customer.encrypt(service, customer, "sync-key");
        assertNotEquals("Asha Devi", customer.fullName);
        assertNotEquals("9000000003", customer.mobileNumber);
        assertEquals("P-7", customer.customerCode);

        Customer.decrypt(service, customer, "sync-key");
        assertEquals("Asha Devi", customer.fullName);
        assertEquals("9000000003", customer.mobileNumber);
    }
}
