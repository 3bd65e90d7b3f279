/*
 * Gives typed access to the circle_center view of a radial layout that is inflated straight into a
 * container the caller supplies. Unlike a detached inflate, this inflate needs a parent: the
 * layout's content is added to that parent, and the parent itself becomes the binding's root, so
 * bind searches the parent's whole subtree.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

/**
 * ViewBinding for {@code R.layout.material_radial_view_group}
 */
public final class MaterialRadialViewGroupBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final android.view.View rootView;

    @androidx.annotation.NonNull
    public final android.view.View circleCenter;

    private MaterialRadialViewGroupBinding (
            @androidx.annotation.NonNull android.view.View rootView,
            @androidx.annotation.NonNull android.view.View circleCenter) {
        this.rootView = rootView;

        this.circleCenter = circleCenter;
    }

    @Override
    @androidx.annotation.NonNull
    public android.view.View getRoot() {
        return rootView;
    }


    /**
     * Inflates an instance of {@link MaterialRadialViewGroupBinding}.
     *
     * @return the newly instantiated {@code MaterialRadialViewGroupBinding} root.
     */
    @androidx.annotation.NonNull
    public static MaterialRadialViewGroupBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent) {
        // parent is marked nullable but is required here, and a null value stops the method before
        // any inflation.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to the non-null parent, so the inflated views become
        // descendants of parent.
        inflater.inflate(R.layout.material_radial_view_group, parent);
        return bind(parent);
    }

    /**
     * Binds the provided {@code rootView} to a new instance of
     * {@link MaterialRadialViewGroupBinding}.
     *
     * @return the newly instantiated {@code MaterialRadialViewGroupBinding} root.
     */
    @androidx.annotation.NonNull
    public static MaterialRadialViewGroupBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.circle_center;
            android.view.View circleCenter = ViewBindings.findChildViewById(rootView, id);
            // A missing circle_center exits to the throw, which reports that resource's name.
            if (circleCenter == null) {
                break missingId;
            }

            // The cast is to plain View, so any root type is accepted.
            return new MaterialRadialViewGroupBinding((android.view.View) rootView, circleCenter);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
