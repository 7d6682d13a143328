/*
 * onCreateView reads the notification set earlier and fills the layout with its title, summary and
 * image. Glide loads the image under this fragment's lifecycle. The action button first reports
 * the notification to the optional listener and then dismisses the dialog. If no notification was
 * set before the view is made, the inflated layout is returned with nothing filled in and no
 * button wired.
 */
package com.allatix.lichvannien.components.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.allatix.base.remote.RemoteNotification;
import com.allatix.lichvannien.GlideApp;
import com.allatix.lichvannien.R;

/**
 * Shows a pushed notification: its image, title and summary, and a button that hands the
 * notification to the listener.
 */
public final class RemoteNotificationDialog extends DialogFragment {
    private RemoteNotification remoteNotification;
    private OnClickListener listener;

    public final void setRemoteNotification(RemoteNotification remoteNotification) {
        this.remoteNotification = remoteNotification;
    }

    public final void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_remote_notification, container, false);
        // The null check and the bindings below use this local snapshot. The click handler reads
        // the field again at click time instead.
        RemoteNotification notification = remoteNotification;
        if (notification == null) {
            return view;
        }

        ((TextView) view.findViewById(R.id.tvNotificationTitle)).setText(notification.title);
        ((TextView) view.findViewById(R.id.tvNotificationSummary)).setText(notification.summary);
        // Passing the fragment to GlideApp.with ties the request to its lifecycle, so the load
        // stops with the dialog.
        GlideApp.with(this).load(notification.imageUrl)
                .into((ImageView) view.findViewById(R.id.imgNotification));

        Button button = (Button) view.findViewById(R.id.btnNotificationAction);
        // A null or empty buttonText keeps the label set in the layout.
        if (!TextUtils.isEmpty(notification.buttonText)) {
            button.setText(notification.buttonText);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. Without one, the button only closes the dialog.
                if (listener != null) {
                    listener.onClicked(remoteNotification);
                }
                dismiss();
            }
        });
        return view;
    }

    /**
     * Called at most once per button press, before the dialog dismisses itself.
     */
    public interface OnClickListener {
        void onClicked(RemoteNotification notification);
    }
}
