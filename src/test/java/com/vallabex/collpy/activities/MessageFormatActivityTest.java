/*
 * Checks that each of MessageFormatActivity's three pager pages saves its message format under its
 * own setting key, and that a new activity shows a saved format again. page() brings a page's
 * fragment up with its view, and save() types a format and presses that page's save button.
 */
package com.vallabex.collpy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.fragments.MonthlyBalanceMessageFormatFragment;
import com.vallabex.collpy.fragments.NetBalanceMessageFormatFragment;
import com.vallabex.collpy.fragments.SubReceiptMessageFormatFragment;
import com.vallabex.collpy.premium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageFormatActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    private static Fragment page(MessageFormatActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.vpMessageFormats);
        // Switching pages without animation and then idling lets the pager create the page's
        // fragment and view.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter returns the fragment for this position, and getView() is used on it right
        // after, so the page must already be created here.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static void save(Fragment page, String format) {
        ((EditText) page.getView().findViewById(R.id.etRegionalSMSFormat)).setText(format);
        page.getView().findViewById(R.id.ibtnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachFormatIsSavedUnderItsKeyAndShownAgain() {
        MessageFormatActivity activity = Robolectric.buildActivity(MessageFormatActivity.class).setup().get();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vpMessageFormats)).getAdapter().getCount());

        Fragment netBalance = page(activity, 0);
        assertTrue(netBalance instanceof NetBalanceMessageFormatFragment);
        save(netBalance, "Dear XNameX, your balance is XAmountX.");
        Fragment receipt = page(activity, 1);
        assertTrue(receipt instanceof SubReceiptMessageFormatFragment);
        save(receipt, "Receipt noted.");
        Fragment monthly = page(activity, 2);
        assertTrue(monthly instanceof MonthlyBalanceMessageFormatFragment);
        save(monthly, "Monthly balance.");

        // The net balance, sub receipt and monthly balance formats land under three different
        // keys, so saving one does not overwrite another.
        assertEquals("Dear XNameX, your balance is XAmountX.", AppHelper.getSetting(context, "SmsFormatNetBalanceKey"));
        assertEquals("Receipt noted.", AppHelper.getSetting(context, "SmsFormatKey"));
        assertEquals("Monthly balance.", AppHelper.getSetting(context, "SmsFormatMonthlyBalanceKey"));

        // A fresh activity shows the stored net balance format in its first page.
        MessageFormatActivity again = Robolectric.buildActivity(MessageFormatActivity.class).setup().get();
        assertEquals("Dear XNameX, your balance is XAmountX.",
                ((EditText) page(again, 0).getView().findViewById(R.id.etRegionalSMSFormat)).getText().toString());
    }
}
