/*
 * Shows today's combined receipt and recovery total on a dashboard card with a date subtitle, and
 * opens the collection screen when the card is tapped. The total is recomputed in onResume and
 * again whenever a data-synced local broadcast arrives. The receiver for that broadcast is
 * registered in onResume and unregistered in onStop and onDetach. The context field is set in
 * onCreateView and read by the refresh, the broadcast calls and the click handler, so all of them
 * rely on the view having been created first. The host activity must implement the listener
 * interface, which onAttach checks.
 */
package com.vallabex.collpy.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallabex.andurbcloudmodule.Constants;
import com.vallabex.andurbcloudmodule.DateHelper;
import com.vallabex.collpy.activities.CBCollectionActivity;
import com.vallabex.collpy.common.FormatHelper;
import com.vallabex.collpy.communication.DataSyncReceiver;
import com.vallabex.collpy.dataservices.ReceiptDataService;
import com.vallabex.collpy.dataservices.RecoveryDataService;
import com.vallabex.collpy.helpers.App;
import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.premium.R;

public class DashboardTodaysPigmyCollectionFragment extends Fragment {

    @BindView(R.id.tvTodaysCollection)
    TextView tvTodaysCollection;
    @BindView(R.id.tvSubTitle)
    TextView tvSubTitle;
    @BindView(R.id.row_data)
    RelativeLayout row_data;

    /**
     * Holds the host activity; set in onAttach and set back to null in onDetach.
     */
    private OnFragmentInteractionListener listener;

    /**
     * Read from the "param1" and "param2" arguments in onCreate; newInstance supplies no
     * arguments, so both stay null for fragments created through it.
     */
    private String firstArgument;
    private String secondArgument;
    /**
     * Taken from the inflated view in onCreateView and used for data lookups, broadcast
     * registration and the intent; it is null until onCreateView runs.
     */
    Context context;

    public DashboardTodaysPigmyCollectionFragment() {
        // Required empty public constructor
    }

    public static DashboardTodaysPigmyCollectionFragment newInstance() {
        return new DashboardTodaysPigmyCollectionFragment();
    }

    /**
     * Every broadcast delivered here triggers a refresh; the filter passed in onResume limits
     * delivery to the data-synced action.
     */
    private DataSyncReceiver syncReceiver = new DataSyncReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshTodaysCollection();
        }
    };


    /**
     * Both services return today's totals as text, which is parsed to Float and summed, e.g.
     * receipts "150.5" and recoveries "49.5" give 200.0 before padding; parseFloat throws
     * NumberFormatException if either text is not numeric.
     */
    private void refreshTodaysCollection() {
        String receiptAmountStr = ReceiptDataService.INSTANCE
                .formatDailyCollectionTotal(context, DateHelper.now());

        RecoveryDataService recoveryDataService = new RecoveryDataService();
        String recoveryAmountStr = recoveryDataService.getDailyTotalText(context, DateHelper.now());

        Float receiptAmountFloat = Float.parseFloat(receiptAmountStr);
        Float recoveryAmountFloat = Float.parseFloat(recoveryAmountStr);
        Float displayableAccountsReceivable = receiptAmountFloat + recoveryAmountFloat;
        // When the dashboard-data switch flag reads false the amount shown is zero, but the
        // subtitle below is still updated.
        if(CommonService.readFlag(context, "showDashboardDataSwitchState") == false) {
            displayableAccountsReceivable = 0F;
        }
        // The sum becomes text through String.valueOf, padDecimalZeros pads its decimals, and the
        // currency from settings is prepended with a space.
        String text = CommonService.getCurrency(context) +" "+FormatHelper.padDecimalZeros(String.valueOf(displayableAccountsReceivable));
        tvTodaysCollection.setText(text);

        String datePart = DateHelper.today();
        String subtitle = datePart + " " + tvSubTitle.getContext().getResources().getString(R.string.collection);
        tvSubTitle.setText(subtitle);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            this.listener = (OnFragmentInteractionListener) context;
        } else {
            // Throwing here stops the fragment from attaching to a host that lacks the interface.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.firstArgument = getArguments().getString("param1");
            this.secondArgument = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_todays_subscription_collection, container, false);
        ButterKnife.bind(this, view);
        context = view.getContext();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
        // Also unregistered here in case onStop did not run; LocalBroadcastManager simply returns
        // for a receiver that is not registered.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on each resume pairs with the unregister in onStop, so sync updates arrive
        // only between those calls; the immediate refresh keeps the card current without waiting
        // for a sync.
        LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver, new IntentFilter(Constants.dataSynced));
        refreshTodaysCollection();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);
    }

    public interface OnFragmentInteractionListener {
    }

    @OnClick(R.id.row_data)
    public void onRowDataClicked(View view) {
        // When no customer list is loaded, the user sees only a toast and the collection screen
        // does not open.
        if(App.Companion.getCustomers() == null){
            Toast.makeText(view.getContext(), "No customers found.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Starts the collection activity only once a customer list is loaded.
        Intent intent = new Intent(context, CBCollectionActivity.class);
        startActivity(intent);
    }
}
