/*
 * Inflates the rate-or-share layout and wires both buttons the same way: the matching listener
 * method runs first, then the dialog dismisses itself. Neither button does anything else, so all
 * follow-up work belongs to the listener.
 */
package com.allatix.lichvannien.components.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.allatix.lichvannien.R;

/**
 * Asks the user to rate or share the app; each button tells the listener and closes the dialog.
 */
public final class ShareRatingDialog extends DialogFragment {
    /**
     * May stay null. The buttons then just close the dialog.
     */
    private OnClickListener listener;

    public final void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_rating, container, false);
        view.findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRateClicked();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClicked();
                }
                dismiss();
            }
        });
        return view;
    }

    /**
     * Each press runs exactly one of these two methods, and it runs before the dismiss.
     */
    public interface OnClickListener {
        void onRateClicked();

        void onShareClicked();
    }
}
