package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.beichat.R;

/**
 * ViewBinding for {@code R.layout.mtrl_alert_select_dialog_multichoice}
 */
public final class MtrlAlertSelectDialogMultichoiceBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final android.widget.CheckedTextView rootView;

    @androidx.annotation.NonNull
    public final android.widget.CheckedTextView text1;

    /**
     * Private so instances come only from bind. rootView and text1 receive the same
     * CheckedTextView instance.
     */
    private MtrlAlertSelectDialogMultichoiceBinding (
            @androidx.annotation.NonNull android.widget.CheckedTextView rootView,
            @androidx.annotation.NonNull android.widget.CheckedTextView text1) {
        this.rootView = rootView;

        this.text1 = text1;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.CheckedTextView getRoot() {
        return rootView;
    }


    /**
     * Inflates an instance of {@link MtrlAlertSelectDialogMultichoiceBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertSelectDialogMultichoiceBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertSelectDialogMultichoiceBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates an instance of {@link MtrlAlertSelectDialogMultichoiceBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertSelectDialogMultichoiceBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertSelectDialogMultichoiceBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so parent only supplies layout params. If attachToParent is true, parent
        // must not be null, or addView throws NullPointerException.
        android.view.View root = inflater.inflate(R.layout.mtrl_alert_select_dialog_multichoice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the provided {@code rootView} to a new instance of
     * {@link MtrlAlertSelectDialogMultichoiceBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertSelectDialogMultichoiceBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertSelectDialogMultichoiceBinding bind(@androidx.annotation.NonNull View rootView) {
        // The NonNull annotation gives no runtime check, so a null argument is rejected here with
        // the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // text1 is the root itself, with no child lookup. A root that is not a CheckedTextView
        // throws ClassCastException.
        return new MtrlAlertSelectDialogMultichoiceBinding((android.widget.CheckedTextView) rootView,
                (android.widget.CheckedTextView) rootView);
    }
}
