/*
 * Shows a list of expenses as editable rows (amount, party, payer, paid date, payment mode and
 * notes) and saves one row at a time. onBindViewHolder attaches an Expense to the row's holder,
 * then fills the widgets. Every widget change, whether typed or caused by those setText and
 * setChecked calls, is written straight back into that Expense by the holder's listener methods.
 * The save icon validates the fields, inserts a party built from the typed name, stores its guid
 * on the expense and inserts the expense entry. One list of party names feeds the suggestions in
 * every row.
 */
package com.vallabex.collpy.adapters;

import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.dataservices.expensemodule.ExpenseEntryDataService;
import com.vallabex.collpy.dataservices.expensemodule.PartyDataService;
import com.vallabex.collpy.models.Expense;
import com.vallabex.collpy.models.Party;
import com.vallabex.collpy.premium.R;

import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

public class ExpenseEntryRecyclerViewAdapter extends RecyclerView.Adapter<ExpenseEntryRecyclerViewAdapter.viewHolder> {

    /**
     * Backing list; holders edit these Expense objects in place, so edits stay in the list after a
     * row scrolls away.
     */
    List<Expense> expenses;

    /**
     * Suggestions shared by every row's party field.
     */
    List<String> partyNames;

    public ExpenseEntryRecyclerViewAdapter(List<Expense> items, List<String> partyNames)
    {
        this.expenses = items;
        this.partyNames = partyNames;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View view = layoutInflater.inflate(R.layout.row_expense_entry, parent, false);
        viewHolder vh  = new viewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {

        Expense item = expenses.get(position);

        // Must be assigned before any setText below: each setText fires the holder's text
        // watchers, which write into holder.expense, so assigning later would copy this row's
        // values into the previously bound expense.
        holder.expense = item;
        holder.tvExpense.setText(item.expenseName);
        // A null amount shows an empty field; its watcher then fails to parse the empty text and
        // leaves amount null.
        holder.etAmountPaid.setText(item.amount != null ? String.valueOf(item.amount) : "");
        // Passing false stops the dropdown from filtering and popping up while the stored name is
        // restored; the text watcher still fires and copies the name into partyName and partyGuid.
        holder.acPaidTo.setText(item.partyName, false);
        holder.etPaidBy.setText(item.paidBy);
        holder.etNotes.setText(item.paymentNotes);

        // A missing date shows today, and the date watcher stores that text in paidDate, so
        // binding fills the field.
        String paidDate = item.paidDate;
        if(paidDate == null)
            paidDate = DateHelper.today();
        holder.tvPaidDate.setText(paidDate);

        RadioButton rbPaymentMode = null;
        // Codes 1 to 4 select cash, cheque, wallet and online transfer; any other code, such as 0,
        // selects cash, and checking it fires rbCashChecked, so the expense then holds 1.
        switch (item.paymentMode)
        {
            case 1:
                rbPaymentMode = holder.rbCash;
                break;
            case 2:
                rbPaymentMode = holder.rbCheque;
                break;
            case 3:
                rbPaymentMode = holder.rbWallet;
                break;
            case 4:
                rbPaymentMode = holder.rbOnlineTransfer;
                break;
            default:
                rbPaymentMode = holder.rbCash;
                break;
        }
        rbPaymentMode.setChecked(true);


        // A new adapter is made on each bind; a threshold of 1 shows suggestions after the first
        // typed character.
        ArrayAdapter arrayAdapter = new ArrayAdapter(holder.acPaidTo.getContext(), R.layout.support_simple_spinner_dropdown_item, partyNames);
        holder.acPaidTo.setThreshold(1);
        holder.acPaidTo.setAdapter(arrayAdapter);
    }

    @Override
    public int getItemCount() {
        return expenses.size();
    }


    /**
     * Owns the widgets of one row and the Expense currently bound to it; its annotated methods are
     * the targets the binding class wires to the widgets.
     */
    public static class  viewHolder extends RecyclerView.ViewHolder  {

        @BindView(R.id.tvExpense)
        TextView tvExpense;

        @BindView(R.id.tvPaidDate)
        TextView tvPaidDate;

        @BindView(R.id.ivDatePicker)
        ImageView ivDatePicker;

        @BindView(R.id.etAmountPaid)
        EditText etAmountPaid;

        @BindView(R.id.acPaidTo)
        AutoCompleteTextView acPaidTo;

        @BindView(R.id.etPaidBy)
        EditText etPaidBy;

        @BindView(R.id.rbCash) RadioButton rbCash;
        @BindView(R.id.rbCheque) RadioButton rbCheque;
        @BindView(R.id.rbWallet) RadioButton rbWallet;
        @BindView(R.id.rbOnlineTransfer) RadioButton rbOnlineTransfer;

        @BindView(R.id.etNotes)
        EditText etNotes;

        /**
         * Parsed from the shown date text and used as the picker's starting date.
         */
        private int day, month, year;
        private DatePickerDialog datePickerDialog = null;

        Expense expense;

        public viewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnTextChanged(R.id.etAmountPaid)
        public void etAmountPaidChanged(CharSequence c, int i, int i1, int i2) {
            // Unparsable text, such as an empty field or a lone '.', leaves the previous amount
            // unchanged; for example clearing 12.5 keeps 12.5 in the expense.
            try
            {
                expense.amount = Float.parseFloat(c.toString());
            }
            catch (NumberFormatException ex)
            {

            }
        }

        // returns false if the inputs are invalid
        private boolean validateInput()
        {
            // Every field is checked instead of stopping at the first failure, so all error
            // markers appear at once.
            boolean isValid = true;

            if(etAmountPaid.getText() != null && !etAmountPaid.getText().toString().trim().isEmpty())
            {
                isValid = true;
            }
            else
            {
                etAmountPaid.setError("Amount required");
                isValid = false;
            }

            // Empty text also fails this parse, so for an empty amount the second message replaces
            // "Amount required".
            try
            {
                float f = Float.parseFloat(etAmountPaid.getText().toString());
            }
            catch (NumberFormatException e)
            {
                etAmountPaid.setError("Valid amount required");
                isValid = false;
            }


            if(acPaidTo.getText() == null || acPaidTo.getText().toString().trim().isEmpty())
            {
                acPaidTo.setError("Party required");
                isValid = false;
            }


            if (etPaidBy.getText() == null || etPaidBy.getText().toString().trim().isEmpty())
            {
                etPaidBy.setError("Paid By required");
                isValid = false;
            }


            return  isValid;
        }

        @OnTextChanged(R.id.acPaidTo)
        public void etPaidToChanged(CharSequence c, int i, int i1, int i2) {
            // partyGuid holds the typed party name until save, where it is replaced by the inserted
            // party's guid; partyName keeps the shown name for rebinding.
            expense.partyName = c.toString();
            expense.partyGuid = c.toString();
        }

        @OnTextChanged(R.id.etPaidBy)
        public void etPaidByChanged(CharSequence c, int i, int i1, int i2) {
            expense.paidBy = c.toString();
        }


        @OnTextChanged(R.id.tvPaidDate)
        public void tvPaidDateChanged(CharSequence c, int i, int i1, int i2) {
            expense.paidDate = c.toString();
        }

        @OnCheckedChanged(R.id.rbCash)
        public void rbCashChecked(CompoundButton compoundButton, boolean isChecked) {
            // Only the newly checked button writes its code; the uncheck event from the previous
            // button is ignored, so the order of the two events does not matter.
            if(isChecked)
                expense.paymentMode = 1;
        }

        @OnCheckedChanged(R.id.rbCheque)
        public void rbChequeChecked(CompoundButton compoundButton, boolean isChecked) {
            if(isChecked)
                expense.paymentMode = 2;
        }

        @OnCheckedChanged(R.id.rbWallet)
        public void rbWalletChecked(CompoundButton compoundButton, boolean isChecked) {
            if(isChecked)
                expense.paymentMode = 3;
        }

        @OnCheckedChanged(R.id.rbOnlineTransfer)
        public void rbOnlineTransferChecked(CompoundButton compoundButton, boolean isChecked) {
            if(isChecked)
                expense.paymentMode = 4;
        }

        @OnTextChanged(R.id.etNotes)
        public void etNotesChanged(CharSequence c, int i, int i1, int i2) {
            expense.paymentNotes = c.toString();
        }


        private void showDatePicker(TextView tv, String strDate){
            // only the paid date view opens the picker
            boolean left = (((String)tv.getTag()).equals("tvPaidDate"));

            // the shown date is the latest date that can be picked
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateHelper.parseDate(strDate));

            // The text is split on '/' into day, month and year, the same layout onDateSet writes;
            // for example, tokens 5, 3 and a year open the dialog on day 5 of month index 2, since
            // the dialog counts months from 0.
            if (left && strDate != null && !strDate.equals("")){ // check if the date has been set
                StringTokenizer st = new StringTokenizer(strDate, "/");
                day = Integer.parseInt(st.nextToken()); // get day
                month = Integer.parseInt(st.nextToken()); // get month
                year = Integer.parseInt(st.nextToken()); // get the year

                DatePickerDialog dialog = new DatePickerDialog(tv.getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picked month is 0-based, so 1 is added back; day 5 of month index 2
                        // is written as 05/03/ followed by the year, and the date watcher then
                        // copies it into paidDate.
                        tv.setText(
                                padTwoDigits(String.valueOf(dayOfMonth)) +
                                        "/" + padTwoDigits(String.valueOf(month + 1)) +
                                        "/" + year);
                    }
                }, year, month - 1, day);
                dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
                dialog.show();
            }
        }

        /**
         * Left-pads one-digit values: "7" becomes "07", and "12" is returned unchanged.
         */
        private String padTwoDigits(String n)
        {
            if(n.length() == 1)
                return "0" + n;
            return n;
        }


        @OnClick(R.id.ivDatePicker)
        public void onFromFocusChange(View v) {
            // showDatePicker reads this tag to decide whether to open the picker, so the tag must
            // be set before the call.
            tvPaidDate.setTag("tvPaidDate");

            String strfromDate = tvPaidDate.getText().toString();
            showDatePicker(tvPaidDate, strfromDate);

        }

        @OnClick(R.id.ivSave)
        public void ivSaveClicked(View v) {

            // On failure nothing is saved; validateInput has already put the error markers on the
            // fields.
            if(validateInput() == false)
                return;

            Party party = new Party();
            party.partyName = acPaidTo.getText().toString();
            // insertParty is called on every save, and its returned guid replaces the typed name
            // that etPaidToChanged left in partyGuid; this must happen before insertEntry so the
            // entry is stored with the guid.
            party.guid = PartyDataService.insertParty(v.getContext(), party);

            expense.partyGuid = party.guid;

            // The expense saved is the bound object, which already holds every edit through the
            // listeners.
            ExpenseEntryDataService.insertEntry(v.getContext(), expense);
            Toast.makeText(v.getContext(), "Expense entry saved !!", Toast.LENGTH_SHORT).show();
        }


    }
}
