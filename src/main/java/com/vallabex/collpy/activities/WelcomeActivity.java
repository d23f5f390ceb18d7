/*
 * Shows the activity_welcome layout and adds no behaviour beyond what BaseActivity provides.
 */
package com.vallabex.collpy.activities;

import android.os.Bundle;

import com.vallabex.andurbcloudmodule.BaseActivity;
import com.vallabex.collpy.premium.R;

public final class WelcomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }
}
