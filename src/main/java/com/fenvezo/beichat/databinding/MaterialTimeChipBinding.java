package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.beichat.R;

/**
 * ViewBinding for {@code R.layout.material_time_chip}
 */
public final class MaterialTimeChipBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final com.google.android.material.chip.Chip rootView;

    /**
     * Private so instances come only from bind. Only the root Chip is held, with no child views.
     */
    private MaterialTimeChipBinding (
            @androidx.annotation.NonNull com.google.android.material.chip.Chip rootView) {
        this.rootView = rootView;
    }

    @Override
    @androidx.annotation.NonNull
    public com.google.android.material.chip.Chip getRoot() {
        return rootView;
    }


    /**
     * Inflates an instance of {@link MaterialTimeChipBinding}.
     *
     * @return the newly instantiated {@code MaterialTimeChipBinding} root.
     */
    @androidx.annotation.NonNull
    public static MaterialTimeChipBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates an instance of {@link MaterialTimeChipBinding}.
     *
     * @return the newly instantiated {@code MaterialTimeChipBinding} root.
     */
    @androidx.annotation.NonNull
    public static MaterialTimeChipBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so parent only supplies layout params. If attachToParent is true, parent
        // must not be null, or addView throws NullPointerException.
        android.view.View root = inflater.inflate(R.layout.material_time_chip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the provided {@code rootView} to a new instance of
     * {@link MaterialTimeChipBinding}.
     *
     * @return the newly instantiated {@code MaterialTimeChipBinding} root.
     */
    @androidx.annotation.NonNull
    public static MaterialTimeChipBinding bind(@androidx.annotation.NonNull View rootView) {
        // The NonNull annotation is not checked at runtime, so a null argument is rejected
        // explicitly here.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException unless the view is a Chip.
        return new MaterialTimeChipBinding((com.google.android.material.chip.Chip) rootView);
    }
}
