/*
 * Shows every stored expense entry in a vertical list, read once when the activity is created; the
 * up arrow finishes the activity.
 */
package com.vallabex.collpy.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallabex.andurbcloudmodule.BaseActivity;
import com.vallabex.collpy.adapters.ExpenseJournalRecyclerViewAdapter;
import com.vallabex.collpy.dataservices.expensemodule.ExpenseEntryDataService;
import com.vallabex.collpy.models.Expense;
import com.vallabex.collpy.premium.R;

import java.util.List;

public class ExpenseJournalActivity extends BaseActivity {
    @BindView(R.id.rvExpenseJournal)
    RecyclerView rvExpenseJournal;
    ExpenseJournalRecyclerViewAdapter adapter;
    List<Expense> expenses;

    /**
     * Reads all entries and replaces both the list and the adapter. It is called only from
     * onCreate, so entries stored later appear only when the activity is created again.
     */
    private void loadJournal() {
        expenses = ExpenseEntryDataService.getAll(getApplicationContext());
        adapter = new ExpenseJournalRecyclerViewAdapter(getApplicationContext(), expenses);
        rvExpenseJournal.setAdapter(adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_journal);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The layout manager is built from the application context, not the activity, and is set
        // before loadJournal attaches the adapter.
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rvExpenseJournal.setLayoutManager(llm);

        loadJournal();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; other items go to BaseActivity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
