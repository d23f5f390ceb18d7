/*
 * Shows the message format pages in a ViewPager whose adapter is built on this activity's fragment
 * manager, with an up arrow in the action bar that closes the screen.
 */
package com.vallabex.collpy.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.vallabex.andurbcloudmodule.BaseActivity;
import com.vallabex.collpy.adapters.MessageFormatPagerAdapter;
import com.vallabex.collpy.premium.R;

/**
 * Hosts the three SMS format pages (net balance, receipt, monthly balance); opened from Settings.
 */
public class MessageFormatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_format);
        // The up arrow enabled here is handled in onOptionsItemSelected, which finishes this
        // activity rather than opening a parent screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings_sms_formats);

        ViewPager vpMessageFormats = findViewById(R.id.vpMessageFormats);
        vpMessageFormats.setAdapter(new MessageFormatPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is consumed here; every other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
