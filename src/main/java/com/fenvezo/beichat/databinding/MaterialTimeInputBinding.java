/*
 * Binds the time input layout, whose root is a TextInputLayout, to a typed reference to its
 * material_label TextView. Both inflate overloads inflate the layout without attaching it during
 * inflation and then call bind. bind can also wrap a view inflated elsewhere, and it throws rather
 * than return a binding with a null label.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

/**
 * ViewBinding for {@code R.layout.material_time_input}
 */
public final class MaterialTimeInputBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final com.google.android.material.textfield.TextInputLayout rootView;

    /**
     * Looked up under the root by R.id.material_label during bind, and non-null in any existing
     * binding.
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView materialLabel;

    private MaterialTimeInputBinding (
            @androidx.annotation.NonNull com.google.android.material.textfield.TextInputLayout rootView,
            @androidx.annotation.NonNull android.widget.TextView materialLabel) {
        this.rootView = rootView;

        this.materialLabel = materialLabel;
    }

    @Override
    @androidx.annotation.NonNull
    public com.google.android.material.textfield.TextInputLayout getRoot() {
        return rootView;
    }


    /**
     * Inflates an instance of {@link MaterialTimeInputBinding}.
     *
     * @return the newly instantiated {@code MaterialTimeInputBinding} root.
     */
    @androidx.annotation.NonNull
    public static MaterialTimeInputBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and stays detached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates an instance of {@link MaterialTimeInputBinding}.
     *
     * @return the newly instantiated {@code MaterialTimeInputBinding} root.
     */
    @androidx.annotation.NonNull
    public static MaterialTimeInputBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching, so attaching happens only through
        // addView below. If attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        android.view.View root = inflater.inflate(R.layout.material_time_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the provided {@code rootView} to a new instance of
     * {@link MaterialTimeInputBinding}.
     *
     * @return the newly instantiated {@code MaterialTimeInputBinding} root.
     */
    @androidx.annotation.NonNull
    public static MaterialTimeInputBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.material_label;
            android.widget.TextView materialLabel = ViewBindings.findChildViewById(rootView, id);
            // On a miss, id still holds R.id.material_label, and the throw below turns it into the
            // resource's full name.
            if (materialLabel == null) {
                break missingId;
            }

            // A root that is not a TextInputLayout throws ClassCastException here, after the label
            // lookup has succeeded.
            return new MaterialTimeInputBinding((com.google.android.material.textfield.TextInputLayout) rootView,
                    materialLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
