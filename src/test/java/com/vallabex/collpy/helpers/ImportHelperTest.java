/*
 * Exercises ImportHelper, which turns comma-separated customer lines into stored customers, both
 * from the main screen's import menu and by calling importRecordList directly. The end-to-end test
 * answers the content picker with a registered content URI whose stream holds two lines. It then
 * polls the main looper until the count toast appears and reads the customers back through
 * CustomerDataService. The direct tests pin down which lines are counted, that each import
 * replaces what was stored, and that a bad amount stops the import before anything is cleared.
 */
package com.vallabex.collpy.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.vallabex.collpy.dataservices.CustomerDataService;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.models.PigmyReceipt;
import com.vallabex.collpy.activities.MainActivity;
import com.vallabex.collpy.premium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImportHelperTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void fileChosenFromTheMainScreenBecomesCustomersAndTheCountIsShown() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_import);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri chosen = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        String lines = "1,C001,A001,Ravi Kumar,9876543210,100,05/03/2024,31/12/2030\n"
                + "1,C002,A002,Sita,9876500000,50,06/03/2024,31/12/2030,\n";
        shadowOf(context.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(lines.getBytes("UTF-8")));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        // The import finishes off the main thread, so the loop idles the looper every 20 ms for at
        // most 250 rounds, about five seconds, until the toast text matches.
        for (int i = 0; i < 250 && !"2 record(s) imported".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("2 record(s) imported", ShadowToast.getTextOfLatestToast());

        List<Customer> customers = CustomerDataService.getCustomers(context);
        assertEquals(2, customers.size());
        // The stored order is not assumed, so the record is picked by its code.
        Customer ravi = customers.get(0).customerCode.equals("C001") ? customers.get(0) : customers.get(1);
        assertEquals("Ravi Kumar", ravi.fullName);
        assertEquals("A001", ravi.accountNumber);
        assertEquals("9876543210", ravi.mobileNumber);
        assertEquals("31/12/2030", ravi.dateClosing);
        assertEquals(1, ravi.customerType);
        // Field 6 becomes the pigmy amount and also the first receipt, which takes its date from
        // field 7, stores its year and month as one yyyyMM number and is marked IMPORTED; field 8
        // becomes the closing date.
        assertEquals(100.0, ravi.pigmyStructure.get(0).pigmyAmount, 0.001);
        PigmyReceipt opening = ravi.pigmyReceipts.get(0);
        assertEquals("05/03/2024", opening.receivedDate);
        assertEquals(100f, opening.receivedAmount, 0.001);
        assertEquals(Integer.valueOf(202403), opening.yearMonth);
        assertEquals("IMPORTED", opening.receiverToken);
    }

    @Test
    public void onlyEightColumnLinesCountAndOnlyKindOneIsImported() {
        int count = new ImportHelper(context).importRecordList(Arrays.asList(
                "1,C001,A001,Ravi,9876543210,100,05/03/2024,31/12/2030",
                "2,C009,A009,Other,9000000000,10,05/03/2024,31/12/2030",
                "1,C002,A002,Too,Few,Columns",
                "1,C003,A003,Too,Many,10,05/03/2024,31/12/2030,x,y"));
        // The count covers both eight-field lines whatever their first field, while the six- and
        // ten-field lines are skipped; only the line whose first field is 1 is stored.
        assertEquals(2, count);
        List<Customer> customers = CustomerDataService.getCustomers(context);
        assertEquals(1, customers.size());
        assertEquals("C001", customers.get(0).customerCode);
    }

    @Test
    public void importReplacesTheStoredCustomers() {
        ImportHelper helper = new ImportHelper(context);
        helper.importRecordList(Collections.singletonList("1,C001,A001,Ravi,9876543210,100,05/03/2024,31/12/2030"));
        helper.importRecordList(Collections.singletonList("1,C002,A002,Sita,9876500000,50,06/03/2024,31/12/2030"));
        List<Customer> customers = CustomerDataService.getCustomers(context);
        // Each import clears the customers stored before it, so only the second call's record
        // remains.
        assertEquals(1, customers.size());
        assertEquals("C002", customers.get(0).customerCode);
    }

    @Test
    public void aMalformedAmountIsRefusedBeforeTheStoredCustomersAreCleared() {
        ImportHelper helper = new ImportHelper(context);
        helper.importRecordList(Collections.singletonList("1,C001,A001,Ravi,9876543210,100,05/03/2024,31/12/2030"));
        assertThrows(NumberFormatException.class, () -> helper.importRecordList(
                Collections.singletonList("1,C002,A002,Sita,9876500000,abc,06/03/2024,31/12/2030")));
        List<Customer> customers = CustomerDataService.getCustomers(context);
        // The NumberFormatException from the amount field escapes importRecordList and the earlier
        // customer survives, so parsing happens before the stored customers are cleared.
        assertEquals(1, customers.size());
        assertEquals("C001", customers.get(0).customerCode);
    }
}
