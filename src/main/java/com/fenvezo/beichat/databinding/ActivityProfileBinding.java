/*
 * Binds the profile screen's views into typed fields under a ScrollView root: the avatar image,
 * the name, id and bio texts, the edit and space buttons, and the toolbar. inflate inflates the
 * layout without attaching, optionally adds it to a parent, then defers to bind. bind finds the
 * seven children in alphabetical order of id name and either builds the binding or throws for the
 * first missing one.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenvezo.beichat.R;

public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView profileAvatar;

  @NonNull
  public final TextView profileBio;

  @NonNull
  public final MaterialButton profileEditButton;

  /**
   * A TextView from the layout, not a resource id; its name comes from the view id profile_id.
   */
  @NonNull
  public final TextView profileId;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final MaterialButton profileSpaceButton;

  @NonNull
  public final MaterialToolbar profileToolbar;

  private ActivityProfileBinding(@NonNull ScrollView rootView, @NonNull ImageView profileAvatar,
      @NonNull TextView profileBio, @NonNull MaterialButton profileEditButton,
      @NonNull TextView profileId, @NonNull TextView profileName,
      @NonNull MaterialButton profileSpaceButton, @NonNull MaterialToolbar profileToolbar) {
    this.rootView = rootView;
    this.profileAvatar = profileAvatar;
    this.profileBio = profileBio;
    this.profileEditButton = profileEditButton;
    this.profileId = profileId;
    this.profileName = profileName;
    this.profileSpaceButton = profileSpaceButton;
    this.profileToolbar = profileToolbar;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is written before its lookup, so a break leaves id pointing at the failed view. For
    // example, a layout without profile_edit_button stops here after the avatar and bio were
    // found, and the message names profile_edit_button.
    missingId: {
      id = R.id.profile_avatar;
      ImageView profileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatar == null) {
        break missingId;
      }

      id = R.id.profile_bio;
      TextView profileBio = ViewBindings.findChildViewById(rootView, id);
      if (profileBio == null) {
        break missingId;
      }

      id = R.id.profile_edit_button;
      MaterialButton profileEditButton = ViewBindings.findChildViewById(rootView, id);
      if (profileEditButton == null) {
        break missingId;
      }

      id = R.id.profile_id;
      TextView profileId = ViewBindings.findChildViewById(rootView, id);
      if (profileId == null) {
        break missingId;
      }

      id = R.id.profile_name;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profile_space_button;
      MaterialButton profileSpaceButton = ViewBindings.findChildViewById(rootView, id);
      if (profileSpaceButton == null) {
        break missingId;
      }

      id = R.id.profile_toolbar;
      MaterialToolbar profileToolbar = ViewBindings.findChildViewById(rootView, id);
      if (profileToolbar == null) {
        break missingId;
      }

      // The layout root has to be a ScrollView; a different root passes all lookups but throws
      // ClassCastException at this cast.
      return new ActivityProfileBinding((ScrollView) rootView, profileAvatar, profileBio,
          profileEditButton, profileId, profileName, profileSpaceButton, profileToolbar);
    }
    // Converts the numeric id left by the failed step into its package:type/name string, so the
    // NullPointerException message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
