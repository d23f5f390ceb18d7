/*
 * Declares an empty dialog fragment for editing a receipt.
 */
package com.vallabex.collpy.activities;

import android.app.DialogFragment;

public class EditReceiptDialogFragment extends DialogFragment {
}
