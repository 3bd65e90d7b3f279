/*
 * Binds the alert dialog layout, rooted at an AlertDialogLayout, to typed references for its
 * content, custom, message, scroll and spacer views. bind looks up nine required descendants in a
 * fixed order and uses three id namespaces: the app's R, the Material library's R for custom, and
 * the platform's android.R for message. The first absent view ends the lookup and raises a
 * NullPointerException that names it. The root is held twice, as rootView and as parentPanel. A
 * root or child of the wrong type causes a ClassCastException rather than the missing-view error.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

/**
 * ViewBinding for {@code R.layout.mtrl_alert_dialog}
 */
public final class MtrlAlertDialogBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Same object as parentPanel.
     */
    @androidx.annotation.NonNull
    private final androidx.appcompat.widget.AlertDialogLayout rootView;

    @androidx.annotation.NonNull
    public final android.widget.FrameLayout contentPanel;
    /**
     * Filled using the Material library's id rather than the app's own R.id, so bind succeeds only
     * if the layout uses that id for this frame.
     */
    @androidx.annotation.NonNull
    public final android.widget.FrameLayout custom;
    @androidx.annotation.NonNull
    public final android.widget.FrameLayout customPanel;
    /**
     * Looked up by the platform id android.R.id.message.
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView message;
    /**
     * Not looked up: bind casts the root into it.
     */
    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AlertDialogLayout parentPanel;
    /**
     * Both scroll indicators are typed as plain View, so any kind of view with those ids is
     * accepted.
     */
    @androidx.annotation.NonNull
    public final android.view.View scrollIndicatorDown;
    @androidx.annotation.NonNull
    public final android.view.View scrollIndicatorUp;
    @androidx.annotation.NonNull
    public final androidx.core.widget.NestedScrollView scrollView;
    @androidx.annotation.NonNull
    public final android.widget.Space textSpacerNoButtons;
    @androidx.annotation.NonNull
    public final android.widget.Space textSpacerNoTitle;

    private MtrlAlertDialogBinding (
            @androidx.annotation.NonNull androidx.appcompat.widget.AlertDialogLayout rootView,
            @androidx.annotation.NonNull android.widget.FrameLayout contentPanel,
            @androidx.annotation.NonNull android.widget.FrameLayout custom,
            @androidx.annotation.NonNull android.widget.FrameLayout customPanel,
            @androidx.annotation.NonNull android.widget.TextView message,
            @androidx.annotation.NonNull androidx.appcompat.widget.AlertDialogLayout parentPanel,
            @androidx.annotation.NonNull android.view.View scrollIndicatorDown,
            @androidx.annotation.NonNull android.view.View scrollIndicatorUp,
            @androidx.annotation.NonNull androidx.core.widget.NestedScrollView scrollView,
            @androidx.annotation.NonNull android.widget.Space textSpacerNoButtons,
            @androidx.annotation.NonNull android.widget.Space textSpacerNoTitle) {
        this.rootView = rootView;

        this.contentPanel = contentPanel;
        this.custom = custom;
        this.customPanel = customPanel;
        this.message = message;
        this.parentPanel = parentPanel;
        this.scrollIndicatorDown = scrollIndicatorDown;
        this.scrollIndicatorUp = scrollIndicatorUp;
        this.scrollView = scrollView;
        this.textSpacerNoButtons = textSpacerNoButtons;
        this.textSpacerNoTitle = textSpacerNoTitle;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.appcompat.widget.AlertDialogLayout getRoot() {
        return rootView;
    }


    /**
     * Inflates an instance of {@link MtrlAlertDialogBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertDialogBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertDialogBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        // Creates a detached binding with no layout params from a container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates an instance of {@link MtrlAlertDialogBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertDialogBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertDialogBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the view; addView below does that when asked. If attachToParent
        // is true but parent is null, addView throws NullPointerException.
        android.view.View root = inflater.inflate(R.layout.mtrl_alert_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the provided {@code rootView} to a new instance of
     * {@link MtrlAlertDialogBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertDialogBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertDialogBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Each lookup sets id first, so a break leaves id naming the view that failed. For
        // example, if custom is absent, id equals com.google.android.material.R.id.custom and the
        // message shows that library resource's name.
        missingId: {
            id = R.id.contentPanel;
            // findChildViewById returns a generic type, so a view with the right id but the wrong
            // class throws ClassCastException at this assignment instead of breaking out.
            android.widget.FrameLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
            if (contentPanel == null) {
                break missingId;
            }

            id = com.google.android.material.R.id.custom;
            android.widget.FrameLayout custom = ViewBindings.findChildViewById(rootView, id);
            if (custom == null) {
                break missingId;
            }

            id = R.id.customPanel;
            android.widget.FrameLayout customPanel = ViewBindings.findChildViewById(rootView, id);
            if (customPanel == null) {
                break missingId;
            }

            id = android.R.id.message;
            android.widget.TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            // The cast sits between lookups, so a root that is not an AlertDialogLayout throws
            // ClassCastException before the scroll indicators are checked.
            androidx.appcompat.widget.AlertDialogLayout parentPanel =
                    (androidx.appcompat.widget.AlertDialogLayout) rootView;

            id = R.id.scrollIndicatorDown;
            android.view.View scrollIndicatorDown = ViewBindings.findChildViewById(rootView, id);
            if (scrollIndicatorDown == null) {
                break missingId;
            }

            id = R.id.scrollIndicatorUp;
            android.view.View scrollIndicatorUp = ViewBindings.findChildViewById(rootView, id);
            if (scrollIndicatorUp == null) {
                break missingId;
            }

            id = R.id.scrollView;
            androidx.core.widget.NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.textSpacerNoButtons;
            android.widget.Space textSpacerNoButtons = ViewBindings.findChildViewById(rootView, id);
            if (textSpacerNoButtons == null) {
                break missingId;
            }

            id = R.id.textSpacerNoTitle;
            android.widget.Space textSpacerNoTitle = ViewBindings.findChildViewById(rootView, id);
            if (textSpacerNoTitle == null) {
                break missingId;
            }

            // parentPanel fills both the root and the parentPanel field. The argument order must
            // match the constructor's eleven parameters, several of which share a type, so a swap
            // between them would still compile.
            return new MtrlAlertDialogBinding(parentPanel, contentPanel,
                    custom, customPanel, message, parentPanel,
                    scrollIndicatorDown, scrollIndicatorUp, scrollView, textSpacerNoButtons, textSpacerNoTitle);
        }
        // Reached only through a break, so id always names a failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
