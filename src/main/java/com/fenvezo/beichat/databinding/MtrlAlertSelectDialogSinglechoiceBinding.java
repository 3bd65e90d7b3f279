package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.beichat.R;

/**
 * ViewBinding for {@code R.layout.mtrl_alert_select_dialog_singlechoice}
 */
public final class MtrlAlertSelectDialogSinglechoiceBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final android.widget.CheckedTextView rootView;

    @androidx.annotation.NonNull
    public final android.widget.CheckedTextView text1;

    /**
     * Private so instances come only from bind. rootView and text1 receive the same
     * CheckedTextView instance.
     */
    private MtrlAlertSelectDialogSinglechoiceBinding (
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
     * Inflates an instance of {@link MtrlAlertSelectDialogSinglechoiceBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertSelectDialogSinglechoiceBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertSelectDialogSinglechoiceBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates an instance of {@link MtrlAlertSelectDialogSinglechoiceBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertSelectDialogSinglechoiceBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertSelectDialogSinglechoiceBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so parent only supplies layout params. A true attachToParent with a null
        // parent throws NullPointerException in addView.
        android.view.View root = inflater.inflate(R.layout.mtrl_alert_select_dialog_singlechoice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the provided {@code rootView} to a new instance of
     * {@link MtrlAlertSelectDialogSinglechoiceBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertSelectDialogSinglechoiceBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertSelectDialogSinglechoiceBinding bind(@androidx.annotation.NonNull View rootView) {
        // The NonNull annotation is not checked at runtime, so a null argument fails here with the
        // message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // text1 is the root itself, so nothing is searched. A root that is not a CheckedTextView
        // throws ClassCastException.
        return new MtrlAlertSelectDialogSinglechoiceBinding((android.widget.CheckedTextView) rootView,
                (android.widget.CheckedTextView) rootView);
    }
}
