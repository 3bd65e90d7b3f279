/*
 * Binds the dialog action-button layout, whose root is a ScrollView, to typed references to three
 * buttons and a spacer. Inflation goes through bind, which looks up the three buttons by the
 * platform ids android.R.id.button1 to button3 and the spacer by the app's own R.id.spacer. It
 * throws on the first one that is absent. The root is exposed both through getRoot and as
 * buttonPanel, which hold the same object.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

/**
 * ViewBinding for {@code R.layout.mtrl_alert_dialog_actions}
 */
public final class MtrlAlertDialogActionsBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final android.widget.ScrollView rootView;

    /**
     * The button fields are found by platform ids, so bind succeeds only if the layout tags its
     * buttons with android.R.id.button1, button2 and button3 rather than with app ids.
     */
    @androidx.annotation.NonNull
    public final android.widget.Button button1;
    @androidx.annotation.NonNull
    public final android.widget.Button button2;
    @androidx.annotation.NonNull
    public final android.widget.Button button3;
    /**
     * Not looked up: bind casts the root itself into this field.
     */
    @androidx.annotation.NonNull
    public final android.widget.ScrollView buttonPanel;
    @androidx.annotation.NonNull
    public final android.widget.Space spacer;

    private MtrlAlertDialogActionsBinding (
            @androidx.annotation.NonNull android.widget.ScrollView rootView,
            @androidx.annotation.NonNull android.widget.Button button1,
            @androidx.annotation.NonNull android.widget.Button button2,
            @androidx.annotation.NonNull android.widget.Button button3,
            @androidx.annotation.NonNull android.widget.ScrollView buttonPanel,
            @androidx.annotation.NonNull android.widget.Space spacer) {
        this.rootView = rootView;

        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.buttonPanel = buttonPanel;
        this.spacer = spacer;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.ScrollView getRoot() {
        return rootView;
    }


    /**
     * Inflates an instance of {@link MtrlAlertDialogActionsBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertDialogActionsBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertDialogActionsBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        // Creates a detached binding, so the caller must add getRoot to a container if one is
        // needed.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates an instance of {@link MtrlAlertDialogActionsBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertDialogActionsBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertDialogActionsBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Here parent supplies layout params without attaching the view. If attachToParent is true
        // and parent is null, addView throws NullPointerException.
        android.view.View root = inflater.inflate(R.layout.mtrl_alert_dialog_actions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the provided {@code rootView} to a new instance of
     * {@link MtrlAlertDialogActionsBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertDialogActionsBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertDialogActionsBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in field order and stop at the first miss, so if both button1 and spacer
            // are absent, the exception names button1.
            id = android.R.id.button1;
            android.widget.Button button1 = ViewBindings.findChildViewById(rootView, id);
            if (button1 == null) {
                break missingId;
            }

            id = android.R.id.button2;
            android.widget.Button button2 = ViewBindings.findChildViewById(rootView, id);
            if (button2 == null) {
                break missingId;
            }

            id = android.R.id.button3;
            android.widget.Button button3 = ViewBindings.findChildViewById(rootView, id);
            if (button3 == null) {
                break missingId;
            }

            // The cast comes before the spacer lookup, so a root that is not a ScrollView throws
            // ClassCastException even when the spacer is also missing.
            android.widget.ScrollView buttonPanel = (android.widget.ScrollView) rootView;

            id = R.id.spacer;
            android.widget.Space spacer = ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            // buttonPanel is passed twice, filling both rootView and the buttonPanel field.
            return new MtrlAlertDialogActionsBinding(buttonPanel, button1, button2,
                    button3, buttonPanel, spacer);
        }
        // id holds whichever lookup failed, and getResourceName turns it into the full
        // package:type/entry name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
