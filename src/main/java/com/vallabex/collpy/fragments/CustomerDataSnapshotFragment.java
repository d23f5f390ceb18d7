/*
 * Shows a read-only summary of one customer and lets the user call the customer's mobile number.
 * newInstance stores the customer and title both in fields and in the argument bundle, and
 * onCreate reads them back from the bundle. onCreateView binds the views, and onStart fills them
 * through updateViews, so the customer must be set by then. The call button dials whatever number
 * is currently shown, and only when the call permission is held.
 */
package com.vallabex.collpy.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallabex.collpy.helpers.CommonService;
import com.vallabex.collpy.models.Customer;
import com.vallabex.collpy.premium.R;
import com.vallabex.collpy.security.PermissionService;

import org.parceler.Parcels;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CustomerDataSnapshotFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CustomerDataSnapshotFragment extends Fragment {

    /**
     * Set only when the host context implements the interface, and cleared in onDetach; nothing
     * else in this class reads it.
     */
    private OnFragmentInteractionListener listener;

    // the fragment argument keys
    private static final String ArgCustomer = "ArgCustomer";
    private static final String ArgTitle = "ArgTitle";

    /**
     * Read by updateViews on every onStart, so it must be non-null by the time the fragment
     * starts.
     */
    private Customer customer;
    private String title;
    /**
     * These fields are filled by ButterKnife.bind in onCreateView and must be bound before
     * updateViews touches them.
     */
    @BindView(R.id.tvCustomerName)
    TextView tvCustomerName;
    @BindView(R.id.tvCustomerCode)
    TextView tvCustomerCode;
    @BindView(R.id.tvCustomerType)
    TextView tvCustomerType;
    @BindView(R.id.tvMobileNumber)
    TextView tvMobile;
    @BindView(R.id.ibtnCall)
    ImageButton ibtnCall;
    @BindView(R.id.tvBankAccountNumber)
    TextView tvBankAccountNumber;
    @BindView(R.id.tvBranch)
    TextView tvBranch;

    public CustomerDataSnapshotFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CustomerDataSnapshotFragment.
     */
    public static CustomerDataSnapshotFragment newInstance(String title,Customer customer) {
        CustomerDataSnapshotFragment fragment = new CustomerDataSnapshotFragment();
        // The direct assignments cover the new instance right away; the bundle copies are what
        // onCreate restores from when the fragment is recreated.
        fragment.title=title;
        fragment.customer=customer;
        Bundle args = new Bundle();
        // Parcels.wrap makes the Customer storable in a Bundle, and onCreate reverses it with
        // Parcels.unwrap.
        args.putParcelable(ArgCustomer, Parcels.wrap(customer));
        args.putString(ArgTitle,title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A fragment created without arguments keeps whatever customer and title its fields
            // already hold.
            customer = Parcels.unwrap(getArguments().getParcelable(ArgCustomer));
            title = getArguments().getString(ArgTitle);
        }

    }

    private void updateViews(){
        tvCustomerName.setText(customer.fullName);
        // The code, account number and branch pass through CommonService helpers; the name and
        // mobile number are shown as they are.
        tvCustomerCode.setText(CommonService.withTrailingSpace(customer.customerCode));
        tvMobile.setText(customer.mobileNumber);
        tvBankAccountNumber.setText(CommonService.valueOrNotAvailable(customer.accountNumber));
        tvBranch.setText(CommonService.valueOrNotAvailable(customer.bankBranch));
        // customer type codes mapped to their display labels
        if (customer.customerType == 2){
            // A customerType outside 1 through 9 matches no branch, so tvCustomerType keeps
            // whatever text it had before.
            tvCustomerType.setText(tvCustomerType.getContext().getResources().getString(R.string.loan));
        }else if (customer.customerType == 8){
            tvCustomerType.setText(tvCustomerType.getContext().getResources().getString(R.string.emi));
        }
        else if (customer.customerType == 9){
            tvCustomerType.setText(tvCustomerType.getContext().getResources().getString(R.string.pl));
        }else if (customer.customerType == 1){
            tvCustomerType.setText(tvCustomerType.getContext().getResources().getString(R.string.pigmy));
        }else if (customer.customerType == 3){
            tvCustomerType.setText(tvCustomerType.getContext().getResources().getString(R.string.dc));
        }else if (customer.customerType == 4){
            tvCustomerType.setText(tvCustomerType.getContext().getResources().getString(R.string.rd));
        }else if (customer.customerType == 5){
            tvCustomerType.setText(tvCustomerType.getContext().getResources().getString(R.string.fd));
        }else if (customer.customerType == 6){
            tvCustomerType.setText(tvCustomerType.getContext().getResources().getString(R.string.weekly_collection));
        }else if (customer.customerType == 7){
            tvCustomerType.setText(tvCustomerType.getContext().getResources().getString(R.string.monthly_collection));
        }
    }

    @OnClick(R.id.ibtnCall)
    public void onCallClicked(View view){
        // The number comes from the displayed text rather than from customer, so it dials exactly
        // what the user sees.
        String dial = "tel:" + tvMobile.getText().toString();
        Intent intent = new Intent(Intent.ACTION_CALL);

        intent.setData(Uri.parse(dial));
        // ACTION_CALL places the call directly and needs the call-phone permission; without it,
        // the user only sees a short toast.
        if (PermissionService.hasCallPhonePermission(getActivity()))
            tvMobile.getContext().startActivity(intent);
        else
            Toast.makeText(getContext(),"Allow permission to call phone numbers when prompted.",Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_customer_data_snapshot, container, false);
        // Binding connects the annotated fields and the call button's click handler to views in
        // this layout.
        ButterKnife.bind(this,view);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is accepted, and listener stays null.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onResume() {
        // Adds nothing beyond the superclass call; the views are refreshed in onStart instead.
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again, so the views always reflect the
        // current customer field.
        updateViews();
    }



    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {

    }
}
