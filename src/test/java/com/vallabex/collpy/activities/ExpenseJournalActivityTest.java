/*
 * Stores one expense head, one party and one expense entry through the data services, then opens
 * ExpenseJournalActivity. It checks that the first journal row shows the head name, party, payer,
 * date, notes and payment mode. The row's details group stays hidden until the collapse toggle is
 * clicked.
 */
package com.vallabex.collpy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.vallabex.collpy.dataservices.expensemodule.ExpenseEntryDataService;
import com.vallabex.collpy.dataservices.expensemodule.ExpenseMasterDataService;
import com.vallabex.collpy.dataservices.expensemodule.PartyDataService;
import com.vallabex.collpy.models.Expense;
import com.vallabex.collpy.models.ExpenseMaster;
import com.vallabex.collpy.models.Party;
import com.vallabex.collpy.premium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpenseJournalActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void savedExpensesAreListedWithHeadPartyModeAndNotes() {
        ExpenseMaster head = new ExpenseMaster();
        head.setGuid("h-rent");
        head.setExpenseName("Rent");
        ExpenseMasterDataService.insertMaster(context, head);
        Party party = new Party();
        party.partyName = "Landlord";
        Expense expense = new Expense();
        // The entry's guid is set to the head's guid, and the row then shows "Rent", the name
        // stored for that head.
        expense.guid = "h-rent";
        // insertParty returns the new party's guid, which links the entry to "Landlord".
        expense.partyGuid = PartyDataService.insertParty(context, party);
        expense.amount = 5000f;
        expense.paidDate = "01/03/2024";
        expense.paidBy = "Owner";
        // Payment mode 4 is shown by checking the online transfer radio button.
        expense.paymentMode = 4;
        expense.paymentNotes = "March";
        ExpenseEntryDataService.insertEntry(context, expense);

        ExpenseJournalActivity activity = Robolectric.buildActivity(ExpenseJournalActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rvExpenseJournal);
        rv.measure(0, 0);
        // Rows are created only on layout, so the list is measured and laid out before its first
        // child is read.
        rv.layout(0, 0, 1080, 2000);
        View row = rv.getChildAt(0);

        assertEquals("Rent", text(row, R.id.tvExpense));
        assertEquals("Landlord", text(row, R.id.tvPaidTo));
        assertEquals("Owner", text(row, R.id.tvPaidBy));
        assertEquals("01/03/2024", text(row, R.id.tvPaidDate));
        assertEquals("March", text(row, R.id.tvNotes));
        assertTrue(((RadioButton) row.findViewById(R.id.rbOnlineTransfer)).isChecked());
        assertEquals(View.GONE, row.findViewById(R.id.rlGroup).getVisibility());
        row.findViewById(R.id.ivCollapsor).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlGroup).getVisibility());
    }

    /**
     * Reads the current text of a TextView in the given row as a String.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
