/*
 * Supplies three pages of message-format settings to a pager, in this order: net balance,
 * sub-receipt and monthly balance. A new fragment is created whenever the pager asks for a
 * position, and FragmentStatePagerAdapter keeps their saved state.
 */
package com.vallabex.collpy.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.vallabex.collpy.fragments.MonthlyBalanceMessageFormatFragment;
import com.vallabex.collpy.fragments.NetBalanceMessageFormatFragment;
import com.vallabex.collpy.fragments.SubReceiptMessageFormatFragment;

public class MessageFormatPagerAdapter extends FragmentStatePagerAdapter {

    public MessageFormatPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 2 returns null. getCount keeps the pager within that range.
        Fragment fragment = null;

        if (position == 0) {
            fragment = new NetBalanceMessageFormatFragment();
        } else if (position == 1) {
            fragment = new SubReceiptMessageFormatFragment();
        } else if (position == 2) {
            fragment = new MonthlyBalanceMessageFormatFragment();
        }
        return fragment;
    }
}
