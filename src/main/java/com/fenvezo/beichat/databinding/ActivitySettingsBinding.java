/*
 * Gives typed access to the views of the activity_settings layout: three switches, two buttons and
 * a toolbar. Callers use these fields instead of looking each view up by id. Both inflate
 * overloads build the view tree and pass its root to bind, which is the single place that finds
 * the views and creates an instance. bind searches the ids in a fixed order and throws at the
 * first one that is absent, naming it. A returned instance therefore has every field non-null, and
 * each field is set once in the private constructor.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fenvezo.beichat.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchMaterial settingsAllowGroupInvite;

  @NonNull
  public final SwitchMaterial settingsAllowSearch;

  @NonNull
  public final SwitchMaterial settingsAllowUnknown;

  @NonNull
  public final MaterialButton settingsDecorationButton;

  @NonNull
  public final MaterialButton settingsRobotButton;

  @NonNull
  public final MaterialToolbar settingsToolbar;

  /**
   * Private, so instances come only from bind, and bind has already checked every argument for
   * null.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView,
      @NonNull SwitchMaterial settingsAllowGroupInvite,
      @NonNull SwitchMaterial settingsAllowSearch, @NonNull SwitchMaterial settingsAllowUnknown,
      @NonNull MaterialButton settingsDecorationButton,
      @NonNull MaterialButton settingsRobotButton, @NonNull MaterialToolbar settingsToolbar) {
    this.rootView = rootView;
    this.settingsAllowGroupInvite = settingsAllowGroupInvite;
    this.settingsAllowSearch = settingsAllowSearch;
    this.settingsAllowUnknown = settingsAllowUnknown;
    this.settingsDecorationButton = settingsDecorationButton;
    this.settingsRobotButton = settingsRobotButton;
    this.settingsToolbar = settingsToolbar;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets its layout params, with attachment turned off.
    // Attaching is done by hand below, so the same inflated root reaches bind in both cases.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each search, so after a break it holds the first id that failed.
    // For example, if settings_allow_search is absent, the group-invite switch has already been
    // found and id holds the search switch's id.
    missingId: {
      id = R.id.settings_allow_group_invite;
      SwitchMaterial settingsAllowGroupInvite = ViewBindings.findChildViewById(rootView, id);
      if (settingsAllowGroupInvite == null) {
        break missingId;
      }

      id = R.id.settings_allow_search;
      SwitchMaterial settingsAllowSearch = ViewBindings.findChildViewById(rootView, id);
      if (settingsAllowSearch == null) {
        break missingId;
      }

      id = R.id.settings_allow_unknown;
      SwitchMaterial settingsAllowUnknown = ViewBindings.findChildViewById(rootView, id);
      if (settingsAllowUnknown == null) {
        break missingId;
      }

      id = R.id.settings_decoration_button;
      MaterialButton settingsDecorationButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsDecorationButton == null) {
        break missingId;
      }

      id = R.id.settings_robot_button;
      MaterialButton settingsRobotButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsRobotButton == null) {
        break missingId;
      }

      id = R.id.settings_toolbar;
      MaterialToolbar settingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; any other root type fails here
      // with ClassCastException.
      return new ActivitySettingsBinding((ScrollView) rootView, settingsAllowGroupInvite,
          settingsAllowSearch, settingsAllowUnknown, settingsDecorationButton, settingsRobotButton,
          settingsToolbar);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
