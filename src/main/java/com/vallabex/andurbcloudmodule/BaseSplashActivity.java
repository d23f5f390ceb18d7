/*
 * Builds on BaseActivity's creation, then applies the toolbar theme variant chosen by the saved
 * theme setting.
 */
package com.vallabex.andurbcloudmodule;

import android.os.Bundle;

public class BaseSplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(AppHelper.getThemeToolbarStyle(getApplicationContext()));
    }
}
