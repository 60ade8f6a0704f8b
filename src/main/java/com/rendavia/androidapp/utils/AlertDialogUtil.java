/*
 * Shows a warning dialog with the given message in three variants: OK only, OK with a click
 * listener, and OK plus Cancel with a listener for each. Every variant builds the dialog and shows
 * it at once, so the Context must be one that can host a dialog, such as an Activity.
 */
package com.rendavia.androidapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.rendavia.androidapp.R;

public class AlertDialogUtil {

    public static void showErrorMessage(Context context, String message) {
        // The dialog cannot be dismissed by pressing back or touching outside it, so the user must
        // press a button; a null listener just closes it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setTitle(R.string.warning)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void showErrorMessage(Context context, String message, DialogInterface.OnClickListener clickListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setTitle(R.string.warning)
                .setPositiveButton(R.string.ok, clickListener)
                .show();
    }

    public static void showErrorMessage(Context context, String message, DialogInterface.OnClickListener clickListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setTitle(R.string.warning)
                .setPositiveButton(R.string.ok, clickListener)
                .setNegativeButton(R.string.cancel, cancelListener)
                .show();
    }
}
