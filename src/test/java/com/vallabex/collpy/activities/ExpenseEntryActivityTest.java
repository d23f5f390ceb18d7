/*
 * Opens ExpenseEntryActivity with expense heads supplied by a remote_config.json file in the app's
 * files directory. It fills a row of the activity's RecyclerView and saves it, then checks toasts,
 * field errors and what ExpenseEntryDataService, ExpenseMasterDataService and PartyDataService
 * hold. Heads are fetched while the screen opens, and a toast tells whether the fetch succeeded.
 * open() and click() idle the main looper so posted work, including toasts and ButterKnife's click
 * re-enabling, has run before the assertions.
 */
package com.vallabex.collpy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.dataservices.expensemodule.ExpenseEntryDataService;
import com.vallabex.collpy.dataservices.expensemodule.ExpenseMasterDataService;
import com.vallabex.collpy.dataservices.expensemodule.PartyDataService;
import com.vallabex.collpy.models.Expense;
import com.vallabex.collpy.models.Party;
import com.vallabex.collpy.premium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpenseEntryActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /** What the user puts in the local remote-config source. */
    private void provideRemoteConfig(String json) throws IOException {
        // The file is written before open(), so it exists when the activity fetches heads.
        try (FileWriter w = new FileWriter(new File(context.getFilesDir(), "remote_config.json"))) {
            w.write(json);
        }
    }

    private ExpenseEntryActivity open() {
        ExpenseEntryActivity activity = Robolectric.buildActivity(ExpenseEntryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(ExpenseEntryActivity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rvExpenses);
        rv.measure(0, 0);
        // Rows exist only after layout, and the 4000 height makes views for more than the first
        // row.
        rv.layout(0, 0, 1080, 4000);
        return rv.getChildAt(position);
    }

    /** A click as the user makes it; the looper then re-enables ButterKnife's debounced clicks. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headsAreFetchedWhenNoneStoredAndAnEntryIsSaved() throws IOException {
        // Here the value under ExpenseMasterDataKey is itself a JSON string with escaped quotes;
        // the other tests give it as a nested object, and both forms are expected to load.
        provideRemoteConfig("{\"ExpenseMasterDataKey\":\"{\\\"ExpenseMaster\\\":["
                + "{\\\"expenseName\\\":\\\"Rent\\\",\\\"guid\\\":\\\"h-rent\\\"},"
                + "{\\\"expenseName\\\":\\\"Fuel\\\",\\\"guid\\\":\\\"h-fuel\\\"}]}\"}");
        ExpenseEntryActivity activity = open();

        assertEquals("Fetching Expense Master Succeeded", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ExpenseMasterDataService.getAll(context).size());
        // Row 0 is Fuel although Rent comes first in the config, so the rows do not keep the
        // config's order.
        View fuel = row(activity, 0);
        assertEquals("Fuel", ((TextView) fuel.findViewById(R.id.tvExpense)).getText().toString());

        ((EditText) fuel.findViewById(R.id.etAmountPaid)).setText("250.5");
        ((TextView) fuel.findViewById(R.id.acPaidTo)).setText("Shell Pump");
        ((EditText) fuel.findViewById(R.id.etPaidBy)).setText("Ravi");
        ((RadioButton) fuel.findViewById(R.id.rbCheque)).setChecked(true);
        ((EditText) fuel.findViewById(R.id.etNotes)).setText("diesel");
        click(fuel.findViewById(R.id.ivSave));

        assertEquals("Expense entry saved !!", ShadowToast.getTextOfLatestToast());
        List<Expense> saved = ExpenseEntryDataService.getAll(context);
        assertEquals(1, saved.size());
        Expense e = saved.get(0);
        assertEquals("Fuel", e.expenseName);
        assertEquals("Shell Pump", e.partyName);
        assertEquals(250.5f, e.amount, 0.001);
        // Choosing the cheque radio button is stored as payment mode 2.
        assertEquals(2, e.paymentMode);
        assertEquals("Ravi", e.paidBy);
        assertEquals("diesel", e.paymentNotes);
        // The row has no date field; the entry is stored with today's date.
        assertEquals(DateHelper.today(), e.paidDate);
    }

    @Test
    public void failedFetchShowsTheFailureMessage() {
        // No config file was written, so the fetch fails and nothing is stored.
        open();
        assertEquals("Fetching Expense Master Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(ExpenseMasterDataService.getAll(context).isEmpty());
    }

    @Test
    public void anEmptyHeadListIsFetchedOnlyOnce() throws IOException {
        provideRemoteConfig("{\"ExpenseMasterDataKey\":{\"ExpenseMaster\":[]}}");
        open();
        // A single toast means the fetch ran once and was not repeated after it returned no heads.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ExpenseMasterDataService.getAll(context).isEmpty());
    }

    @Test
    public void storedPartiesAreOfferedAndReused() throws IOException {
        provideRemoteConfig("{\"ExpenseMasterDataKey\":{\"ExpenseMaster\":[{\"expenseName\":\"Rent\",\"guid\":\"h-rent\"}]}}");
        Party party = new Party();
        party.partyName = "Landlord";
        String guid = PartyDataService.insertParty(context, party);
        ExpenseEntryActivity activity = open();

        View rent = row(activity, 0);
        android.widget.AutoCompleteTextView paidTo = rent.findViewById(R.id.acPaidTo);
        // The party stored before opening is offered first in the Paid To suggestions.
        assertEquals("Landlord", paidTo.getAdapter().getItem(0));
        ((EditText) rent.findViewById(R.id.etAmountPaid)).setText("5000");
        paidTo.setText("Landlord");
        ((EditText) rent.findViewById(R.id.etPaidBy)).setText("Owner");
        click(rent.findViewById(R.id.ivSave));

        // Typing an existing party's name reuses that party: there is still one party, and the
        // entry keeps its guid.
        assertEquals(1, PartyDataService.getAll(context).size());
        assertEquals(guid, ExpenseEntryDataService.getAll(context).get(0).partyGuid);
    }

    @Test
    public void incompleteRowIsNotSaved() throws IOException {
        provideRemoteConfig("{\"ExpenseMasterDataKey\":{\"ExpenseMaster\":[{\"expenseName\":\"Rent\",\"guid\":\"h-rent\"}]}}");
        View rent = row(open(), 0);
        ((EditText) rent.findViewById(R.id.etAmountPaid)).setText("abc");
        click(rent.findViewById(R.id.ivSave));

        assertTrue(ExpenseEntryDataService.getAll(context).isEmpty());
        assertEquals("Valid amount required", ((EditText) rent.findViewById(R.id.etAmountPaid)).getError().toString());
        assertNotNull(((TextView) rent.findViewById(R.id.acPaidTo)).getError());
        assertNotNull(((EditText) rent.findViewById(R.id.etPaidBy)).getError());
    }
}
