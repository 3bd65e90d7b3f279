/*
 * Wraps an inflated time-period toggle layout so callers get typed references to its AM and PM
 * buttons without doing their own view lookups. Both inflate overloads inflate the layout and pass
 * the result to bind, which looks up each required child by id and throws if one is absent. bind
 * can also be called directly on a view inflated elsewhere. The root view must be a
 * MaterialButtonToggleGroup, and it is exposed both through getRoot and through the
 * materialClockPeriodToggle field.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

/**
 * ViewBinding for {@code R.layout.material_clock_period_toggle_land}
 */
public final class MaterialClockPeriodToggleLandBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Same object as materialClockPeriodToggle, because bind casts the one root view to fill both.
     */
    @androidx.annotation.NonNull
    private final com.google.android.material.button.MaterialButtonToggleGroup rootView;

    /**
     * Found below the root by id during bind, and never null once a binding exists, since bind
     * throws instead.
     */
    @androidx.annotation.NonNull
    public final android.widget.Button materialClockPeriodAmButton;
    @androidx.annotation.NonNull
    public final android.widget.Button materialClockPeriodPmButton;

    @androidx.annotation.NonNull
    public final com.google.android.material.button.MaterialButtonToggleGroup materialClockPeriodToggle;

    private MaterialClockPeriodToggleLandBinding (
            @androidx.annotation.NonNull com.google.android.material.button.MaterialButtonToggleGroup rootView,
            @androidx.annotation.NonNull android.widget.Button materialClockPeriodAmButton,
            @androidx.annotation.NonNull android.widget.Button materialClockPeriodPmButton,
            @androidx.annotation.NonNull com.google.android.material.button.MaterialButtonToggleGroup materialClockPeriodToggle) {
        this.rootView = rootView;

        this.materialClockPeriodAmButton = materialClockPeriodAmButton;
        this.materialClockPeriodPmButton = materialClockPeriodPmButton;
        this.materialClockPeriodToggle = materialClockPeriodToggle;
    }

    @Override
    @androidx.annotation.NonNull
    public com.google.android.material.button.MaterialButtonToggleGroup getRoot() {
        return rootView;
    }


    /**
     * Inflates an instance of {@link MaterialClockPeriodToggleLandBinding}.
     *
     * @return the newly instantiated {@code MaterialClockPeriodToggleLandBinding} root.
     */
    @androidx.annotation.NonNull
    public static MaterialClockPeriodToggleLandBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates an instance of {@link MaterialClockPeriodToggleLandBinding}.
     *
     * @return the newly instantiated {@code MaterialClockPeriodToggleLandBinding} root.
     */
    @androidx.annotation.NonNull
    public static MaterialClockPeriodToggleLandBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params from
        // parent and leaves attaching to the next step. If attachToParent is true and parent is
        // null, addView throws a NullPointerException.
        android.view.View root = inflater.inflate(R.layout.material_clock_period_toggle_land, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the provided {@code rootView} to a new instance of
     * {@link MaterialClockPeriodToggleLandBinding}.
     *
     * @return the newly instantiated {@code MaterialClockPeriodToggleLandBinding} root.
     */
    @androidx.annotation.NonNull
    public static MaterialClockPeriodToggleLandBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block to the throw below, with id still set to the
        // view that was not found. For example, a missing PM button leaves id at
        // R.id.material_clock_period_pm_button, and the message names that resource.
        missingId: {
            id = R.id.material_clock_period_am_button;
            android.widget.Button materialClockPeriodAmButton = ViewBindings.findChildViewById(rootView, id);
            if (materialClockPeriodAmButton == null) {
                break missingId;
            }

            id = R.id.material_clock_period_pm_button;
            android.widget.Button materialClockPeriodPmButton = ViewBindings.findChildViewById(rootView, id);
            if (materialClockPeriodPmButton == null) {
                break missingId;
            }

            // Both cast arguments are the root itself, so a root that is not a
            // MaterialButtonToggleGroup throws ClassCastException here, after both buttons were
            // found.
            return new MaterialClockPeriodToggleLandBinding(
                    (com.google.android.material.button.MaterialButtonToggleGroup) rootView,
                    materialClockPeriodAmButton, materialClockPeriodPmButton,
                    (com.google.android.material.button.MaterialButtonToggleGroup) rootView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
