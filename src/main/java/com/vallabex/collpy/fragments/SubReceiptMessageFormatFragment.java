/*
 * Shows and saves a custom SMS receipt format kept in the app setting SmsFormatKey. onCreateView
 * binds the views, loads the stored format and puts it in the edit field. onSaveFormat writes the
 * field's text back under the same key and confirms with a toast. It warns first when the text is
 * blank.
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

public class SubReceiptMessageFormatFragment extends Fragment {

    @BindView(R.id.ibtnSave)
    public ImageButton ibtnSave;

    @BindView(R.id.etRegionalSMSFormat)
    public EditText etRegionalSMSFormat;

    @BindView(R.id.tvNote1)
    public TextView tvNote1;

    @BindView(R.id.rlSMSSetup)
    public RelativeLayout rlSMSSetup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sub_receipt_message_format, container, false);
        ButterKnife.bind(this, view);

        String smsFormat = AppHelper.getSetting(getContext(), "SmsFormatKey");
        // Null, empty or whitespace-only settings all become null, and setText(null) leaves the
        // field empty.
        if (smsFormat == null || smsFormat.trim().isEmpty() || smsFormat.trim().length() == 0)
            smsFormat = null;

        etRegionalSMSFormat.setText(smsFormat);

        return view;
    }

    @OnClick(R.id.ibtnSave)
    public void onSaveFormat(View view) {
        String smsFormat = etRegionalSMSFormat.getText().toString();
        // A blank format only triggers the warning; it is still stored, replacing any earlier
        // format.
        if (smsFormat == null || (smsFormat != null && smsFormat.trim().length() == 0)) {
            Toast.makeText(view.getContext(), "Default message in english will be used.", Toast.LENGTH_SHORT).show();
        }
        // Writes the raw text without trimming, so surrounding spaces are kept in the stored
        // format.
        AppHelper.putSetting(getContext(), "SmsFormatKey", smsFormat);
        Toast.makeText(getContext(), "SMS format saved.", Toast.LENGTH_SHORT).show();
    }
}
