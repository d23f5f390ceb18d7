/*
 * Lets the user edit and save the SMS template for net balance messages, kept in the setting named
 * "SmsFormatNetBalanceKey". onCreateView binds the views and fills the text field from that
 * setting. The save button stores the field's text back under the same key.
 */
package com.vallabex.collpy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.premium.R;

public class NetBalanceMessageFormatFragment extends Fragment {

    @BindView(R.id.ibtnSave)
    public ImageButton ibtnSave;

    @BindView(R.id.etRegionalSMSFormat)
    public EditText etRegionalSMSFormat;

    @BindView(R.id.tvNote1)
    public TextView tvNote1;
    @BindView(R.id.rlSMSSetup)
    public RelativeLayout rlSMSSetup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_net_balance_message_format, container, false);
        ButterKnife.bind(this, view);

        String value = AppHelper.getSetting(getContext(), "SmsFormatNetBalanceKey");
        // Whitespace-only or empty stored values are turned into null, leaving the field empty
        // rather than filled with spaces.
        value = (value == null || value.trim().isEmpty() || value.trim().length() == 0) ? null : value;
        etRegionalSMSFormat.setText(value);
        return view;
    }

    @OnClick({R.id.ibtnSave})
    public void onSaveFormat(View v) {
        String value = etRegionalSMSFormat.getText().toString();
        // Blank text only triggers a warning toast; it does not stop the save.
        if(value == null || value.trim().length() == 0) {
            Toast.makeText(v.getContext(), "Default message in english will be used.", Toast.LENGTH_SHORT).show();
        }
        // The untrimmed text is written as typed, so a blank template is stored as well.
        AppHelper.putSetting(getContext(), "SmsFormatNetBalanceKey", value);
        Toast.makeText(getContext(), "SMS format saved.", Toast.LENGTH_SHORT).show();
    }
}
