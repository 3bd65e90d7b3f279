/*
 * Gives typed access to the edit-profile dialog's layout: a nickname field and a bio field, each a
 * TextInputEditText with its TextInputLayout wrapper. inflate builds the tree, with no parent by
 * default, and passes the root to bind. bind looks up the four views in order, starting with the
 * bio input, and throws naming the first id that is absent. The root is cast to LinearLayout and
 * returned by getRoot, and every field of a returned instance is non-null.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenvezo.beichat.R;

public final class DialogEditProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText profileBioInput;

  @NonNull
  public final TextInputLayout profileBioLayout;

  @NonNull
  public final TextInputEditText profileNicknameInput;

  @NonNull
  public final TextInputLayout profileNicknameLayout;

  private DialogEditProfileBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText profileBioInput, @NonNull TextInputLayout profileBioLayout,
      @NonNull TextInputEditText profileNicknameInput,
      @NonNull TextInputLayout profileNicknameLayout) {
    this.rootView = rootView;
    this.profileBioInput = profileBioInput;
    this.profileBioLayout = profileBioLayout;
    this.profileNicknameInput = profileNicknameInput;
    this.profileNicknameLayout = profileNicknameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no layout params from one and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. Attaching happens by hand afterwards, so bind
    // receives the inflated root either way.
    View root = inflater.inflate(R.layout.dialog_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditProfileBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which id is reported when several are missing. For example, if
    // both TextInputLayouts are absent, the bio input is found first and the error names
    // profile_bio_layout.
    missingId: {
      id = R.id.profile_bio_input;
      TextInputEditText profileBioInput = ViewBindings.findChildViewById(rootView, id);
      if (profileBioInput == null) {
        break missingId;
      }

      id = R.id.profile_bio_layout;
      TextInputLayout profileBioLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileBioLayout == null) {
        break missingId;
      }

      id = R.id.profile_nickname_input;
      TextInputEditText profileNicknameInput = ViewBindings.findChildViewById(rootView, id);
      if (profileNicknameInput == null) {
        break missingId;
      }

      id = R.id.profile_nickname_layout;
      TextInputLayout profileNicknameLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileNicknameLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails with
      // ClassCastException.
      return new DialogEditProfileBinding((LinearLayout) rootView, profileBioInput,
          profileBioLayout, profileNicknameInput, profileNicknameLayout);
    }
    // Reached only through a break. The message carries the full resource name of the first
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
