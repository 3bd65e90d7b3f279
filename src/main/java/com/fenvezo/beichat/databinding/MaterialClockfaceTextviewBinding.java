package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.beichat.R;

/**
 * ViewBinding for {@code R.layout.material_clockface_textview}
 */
public final class MaterialClockfaceTextviewBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final android.widget.TextView rootView;

    /**
     * Private so instances come only from bind. This binding holds the root alone and exposes no
     * child views.
     */
    private MaterialClockfaceTextviewBinding (
            @androidx.annotation.NonNull android.widget.TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.TextView getRoot() {
        return rootView;
    }


    /**
     * Inflates an instance of {@link MaterialClockfaceTextviewBinding}.
     *
     * @return the newly instantiated {@code MaterialClockfaceTextviewBinding} root.
     */
    @androidx.annotation.NonNull
    public static MaterialClockfaceTextviewBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates an instance of {@link MaterialClockfaceTextviewBinding}.
     *
     * @return the newly instantiated {@code MaterialClockfaceTextviewBinding} root.
     */
    @androidx.annotation.NonNull
    public static MaterialClockfaceTextviewBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so parent only supplies layout params. A true attachToParent needs a
        // non-null parent, or addView throws NullPointerException.
        android.view.View root = inflater.inflate(R.layout.material_clockface_textview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the provided {@code rootView} to a new instance of
     * {@link MaterialClockfaceTextviewBinding}.
     *
     * @return the newly instantiated {@code MaterialClockfaceTextviewBinding} root.
     */
    @androidx.annotation.NonNull
    public static MaterialClockfaceTextviewBinding bind(@androidx.annotation.NonNull View rootView) {
        // The NonNull annotation is not enforced at runtime. This check makes a null argument fail
        // here, with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the view is not a TextView. No child lookups are needed.
        return new MaterialClockfaceTextviewBinding((android.widget.TextView) rootView);
    }
}
