/*
 * Shows a modal dialog holding the loader layout that neither back nor an outside touch can
 * dismiss.
 */
package com.rendavia.androidapp.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.rendavia.androidapp.R;

public class LoaderDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setView(R.layout.fragment_loader);
        // DialogFragment applies its own cancelable flag to the dialog it shows, so this call
        // keeps the builder's setting from being overridden.
        setCancelable(false);
        return builder.create();
    }
}
