/*
 * Shows an editable list of expense types, each offered with all stored party names, built from
 * the expense masters in local storage. When none are stored, it fetches a JSON payload from
 * Firebase Remote Config asynchronously, stores each parsed master and rebuilds the list if any
 * insert succeeds. The first list always comes from what is stored at creation, so an empty store
 * shows an empty list until the fetch completes.
 */
package com.vallabex.collpy.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallabex.andurbcloudmodule.BaseActivity;
import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.collpy.adapters.ExpenseEntryRecyclerViewAdapter;
import com.vallabex.collpy.communication.NotificationService;
import com.vallabex.collpy.dataservices.expensemodule.ExpenseMasterDataService;
import com.vallabex.collpy.dataservices.expensemodule.PartyDataService;
import com.vallabex.collpy.helpers.FirebaseHelper;
import com.vallabex.collpy.models.Expense;
import com.vallabex.collpy.models.ExpenseMaster;
import com.vallabex.collpy.models.ExpenseMasterData;
import com.vallabex.collpy.models.Party;
import com.vallabex.collpy.premium.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ExpenseEntryActivity extends BaseActivity {
    @BindView(R.id.rvExpenses)
    RecyclerView rvExpenses;
    /**
     * Both the adapter and the list are replaced on every load rather than updated in place.
     */
    ExpenseEntryRecyclerViewAdapter adapter;
    List<Expense> expenses;

    /**
     * Builds one Expense per stored master carrying only its name and guid, then swaps in a new
     * adapter. An empty store starts a remote fetch without waiting for it; the list is built
     * empty now and rebuilt later by updateExpenseMaster.
     */
    private void loadExpenses() {
        List<ExpenseMaster> eml = ExpenseMasterDataService.getAll(getApplicationContext());
        if (eml.isEmpty()) {
            fetchExpenseMaster();
        }

        expenses = new ArrayList<>();
        for (ExpenseMaster em : eml) {
            Expense e = new Expense();
            e.expenseName = em.getExpenseName();
            e.guid = em.getGuid();
            expenses.add(e);
        }
        List<Party> parties = PartyDataService.getAll(getApplicationContext());
        List<String> partyNames = new ArrayList<>();
        for (Party p : parties) {
            partyNames.add(p.partyName);
        }
        adapter = new ExpenseEntryRecyclerViewAdapter(expenses, partyNames);
        rvExpenses.setAdapter(adapter);
    }

    /**
     * Passing this activity scopes the listener to it, and the callback runs on the main thread,
     * so the toasts and the later loadExpenses call can touch views.
     */
    private void fetchExpenseMaster() {
        FirebaseHelper.Companion.getRemoteConfig().fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Fetching Expense Master Succeeded", Toast.LENGTH_SHORT).show();
                    String data = FirebaseHelper.Companion.getRemoteConfig().getString("ExpenseMasterDataKey");
                    updateExpenseMaster(getApplicationContext(), data);
                } else {
                    Toast.makeText(getApplicationContext(), "Fetching Expense Master Failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A result above zero counts as an insert, and a notification is posted for each one, so three
     * new masters give three notifications. The list is rebuilt only when at least one insert
     * succeeded; a fetch that inserts nothing leaves it as it was.
     */
    private void updateExpenseMaster(Context context, String data) {
        ExpenseMasterData ems = new Gson().fromJson(data, ExpenseMasterData.class);
        // A null parse result stores nothing and leaves the list unchanged.
        if (ems == null)
            return;
        boolean inserted = false;
        for (ExpenseMaster em : ems.getExpenseMasterList()) {
            long result = ExpenseMasterDataService.insertMaster(context, em);
            if (result > 0) {
                inserted = true;
                NotificationService.show("Expense Master item(s) updated.", context, "Expense Master", Constants.sixthSyncType);
            }
        }
        // Rebuilds the list and adapter from the stored masters when rows were inserted here.
        if (inserted) {
            loadExpenses();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_entry);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvExpenses.setLayoutManager(llm);

        loadExpenses();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen; every other item goes to BaseActivity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
