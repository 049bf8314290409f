package com.garnotor.insights.mobile.views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.garnotor.insights.mobile.R;

/** Untitled progress dialog shown on a transparent background. */
public class CustomDialogProgressBar extends DialogFragment {


    public CustomDialogProgressBar() {
        // Empty constructor required for DialogFragment
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.custom_dlg_progress_layout, container,false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog=super.onCreateDialog(savedInstanceState);
        // requestWindowFeature only works before the dialog's content is set, and the fragment
        // sets the content only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background only the inflated layout shows, without the default
        // dialog frame behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // A retained spinner outlives its activity's window: closing that window's dialog must
        // not remove the fragment, which shows a new dialog in the recreated activity.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Intentionally saves no state.
    }
}
