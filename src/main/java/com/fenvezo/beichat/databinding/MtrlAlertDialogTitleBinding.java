/*
 * Binds the dialog title layout, rooted at a LinearLayout, to typed references for its title text,
 * icon, divider spacer and inner title container. bind looks up four descendants in order, finding
 * the icon by the platform id android.R.id.icon and the rest by app ids. It throws an exception
 * naming the first one that is missing. The root is exposed twice, through getRoot and through
 * topPanel.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

/**
 * ViewBinding for {@code R.layout.mtrl_alert_dialog_title}
 */
public final class MtrlAlertDialogTitleBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.DialogTitle alertTitle;
    /**
     * Found by the platform id android.R.id.icon rather than by an app id.
     */
    @androidx.annotation.NonNull
    public final android.widget.ImageView icon;
    @androidx.annotation.NonNull
    public final android.widget.Space titleDividerNoCustom;
    /**
     * Looked up under the root by R.id.title_template, whereas topPanel is the root itself.
     */
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout titleTemplate;
    /**
     * Same object as rootView, because bind fills both from one cast.
     */
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout topPanel;

    private MtrlAlertDialogTitleBinding (
            @androidx.annotation.NonNull android.widget.LinearLayout rootView,
            @androidx.annotation.NonNull androidx.appcompat.widget.DialogTitle alertTitle,
            @androidx.annotation.NonNull android.widget.ImageView icon,
            @androidx.annotation.NonNull android.widget.Space titleDividerNoCustom,
            @androidx.annotation.NonNull android.widget.LinearLayout titleTemplate,
            @androidx.annotation.NonNull android.widget.LinearLayout topPanel) {
        this.rootView = rootView;

        this.alertTitle = alertTitle;
        this.icon = icon;
        this.titleDividerNoCustom = titleDividerNoCustom;
        this.titleTemplate = titleTemplate;
        this.topPanel = topPanel;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }


    /**
     * Inflates an instance of {@link MtrlAlertDialogTitleBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertDialogTitleBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertDialogTitleBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        // Creates a detached binding whose root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates an instance of {@link MtrlAlertDialogTitleBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertDialogTitleBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertDialogTitleBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets it shape the layout params, while false leaves attaching to addView.
        // If attachToParent is true and parent is null, addView throws NullPointerException.
        android.view.View root = inflater.inflate(R.layout.mtrl_alert_dialog_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the provided {@code rootView} to a new instance of
     * {@link MtrlAlertDialogTitleBinding}.
     *
     * @return the newly instantiated {@code MtrlAlertDialogTitleBinding} root.
     */
    @androidx.annotation.NonNull
    public static MtrlAlertDialogTitleBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // The first lookup that returns null breaks out with id still naming that view. For
        // example, a missing icon leaves id at android.R.id.icon, and the message shows the
        // platform resource's name.
        missingId: {
            id = R.id.alertTitle;
            androidx.appcompat.widget.DialogTitle alertTitle = ViewBindings.findChildViewById(rootView, id);
            if (alertTitle == null) {
                break missingId;
            }

            id = android.R.id.icon;
            android.widget.ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.titleDividerNoCustom;
            android.widget.Space titleDividerNoCustom = ViewBindings.findChildViewById(rootView, id);
            if (titleDividerNoCustom == null) {
                break missingId;
            }

            id = R.id.title_template;
            android.widget.LinearLayout titleTemplate = ViewBindings.findChildViewById(rootView, id);
            if (titleTemplate == null) {
                break missingId;
            }

            // Both root arguments come from the same cast, so a root that is not a LinearLayout
            // throws ClassCastException only after all four lookups have succeeded.
            return new MtrlAlertDialogTitleBinding((android.widget.LinearLayout) rootView, alertTitle, icon,
                    titleDividerNoCustom, titleTemplate, (android.widget.LinearLayout) rootView);
        }
        // getResourceName gives the full package:type/entry name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
