package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.beichat.R;

/**
 * ViewBinding for {@code R.layout.mtrl_alert_select_dialog_item}
 */
public final class MtrlAlertSelectDialogItemBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final android.widget.TextView rootView;

    @androidx.annotation.NonNull
    public final android.widget.TextView text1;

    /**
     * Private so instances come only from bind. rootView and text1 receive the same TextView
     * instance.
     */
    private MtrlAlertSelectDialogItemBinding (
            @androidx.annotation.NonNull android.widget.TextView rootView,
            @androidx.annotation.NonNull android.widget.TextView text1) {
        this.rootView = rootView;

        this.text1 = text1;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.TextView getRoot() {
        return rootView;
    }


    /**
     * Inflates an instance of {@link MtrlAlertSelectDialogItemBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertSelectDialogItemBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertSelectDialogItemBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates an instance of {@link MtrlAlertSelectDialogItemBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertSelectDialogItemBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertSelectDialogItemBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so parent only supplies layout params. attachToParent set to true requires
        // a non-null parent, or addView throws NullPointerException.
        android.view.View root = inflater.inflate(R.layout.mtrl_alert_select_dialog_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the provided {@code rootView} to a new instance of
     * {@link MtrlAlertSelectDialogItemBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertSelectDialogItemBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertSelectDialogItemBinding bind(@androidx.annotation.NonNull View rootView) {
        // The NonNull annotation is not enforced at runtime, so a null rootView fails here with
        // the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // text1 is the root itself, so no child lookup is made. The cast throws ClassCastException
        // unless the root is a TextView.
        return new MtrlAlertSelectDialogItemBinding((android.widget.TextView) rootView, (android.widget.TextView) rootView);
    }
}
