package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.beichat.R;

/**
 * ViewBinding for {@code R.layout.mtrl_auto_complete_simple_item}
 */
public final class MtrlAutoCompleteSimpleItemBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final android.widget.TextView rootView;

    /**
     * Private so instances come only from bind. Only the root TextView is held, with no child
     * views.
     */
    private MtrlAutoCompleteSimpleItemBinding (
            @androidx.annotation.NonNull android.widget.TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.TextView getRoot() {
        return rootView;
    }


    /**
     * Inflates an instance of {@link MtrlAutoCompleteSimpleItemBinding}.
     *
     * @return the newly instantiated {@code MtrlAutoCompleteSimpleItemBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAutoCompleteSimpleItemBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates an instance of {@link MtrlAutoCompleteSimpleItemBinding}.
     *
     * @return the newly instantiated {@code MtrlAutoCompleteSimpleItemBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAutoCompleteSimpleItemBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so parent only supplies layout params. attachToParent set to true requires
        // a non-null parent, or addView throws NullPointerException.
        android.view.View root = inflater.inflate(R.layout.mtrl_auto_complete_simple_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the provided {@code rootView} to a new instance of
     * {@link MtrlAutoCompleteSimpleItemBinding}.
     *
     * @return the newly instantiated {@code MtrlAutoCompleteSimpleItemBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAutoCompleteSimpleItemBinding bind(@androidx.annotation.NonNull View rootView) {
        // The NonNull annotation is not enforced at runtime, so a null rootView is rejected
        // explicitly here.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException unless the view is a TextView.
        return new MtrlAutoCompleteSimpleItemBinding((android.widget.TextView) rootView);
    }
}
