/*
 * Gives typed access to the sign-in form: account and password fields with their input layouts,
 * plus login and register buttons, all inside a ScrollView root. inflate builds the tree, attaches
 * it when requested, and delegates to bind. bind looks up each of the six required IDs in turn and
 * returns an immutable holder only when all are found. A missing view ends the process with an
 * exception naming that view's ID.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenvezo.beichat.R;

/**
 * A ViewBinding for the {@code R.layout.activity_auth} layout resource.
 * <p>
 * Views in the layout file without an ID are not generated, so they are also
 * not present in this class.
 */
public final class ActivityAuthBinding implements ViewBinding {
  /**
   * This field should not be used directly. Using {@link #getRoot()} is preferred.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The text field and its TextInputLayout are separate fields, so a caller can read text from one
   * and set errors or hints on the other.
   */
  @NonNull
  public final TextInputEditText authAccountInput;

  @NonNull
  public final TextInputLayout authAccountLayout;

  @NonNull
  public final MaterialButton authLoginButton;

  @NonNull
  public final TextInputEditText authPasswordInput;

  @NonNull
  public final TextInputLayout authPasswordLayout;

  @NonNull
  public final MaterialButton authRegisterButton;

  /**
   * Private, so only bind constructs this class, after each view has been found.
   */
  private ActivityAuthBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText authAccountInput, @NonNull TextInputLayout authAccountLayout,
      @NonNull MaterialButton authLoginButton, @NonNull TextInputEditText authPasswordInput,
      @NonNull TextInputLayout authPasswordLayout, @NonNull MaterialButton authRegisterButton) {
    this.rootView = rootView;
    this.authAccountInput = authAccountInput;
    this.authAccountLayout = authAccountLayout;
    this.authLoginButton = authLoginButton;
    this.authPasswordInput = authPasswordInput;
    this.authPasswordLayout = authPasswordLayout;
    this.authRegisterButton = authRegisterButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView that bind cast, so callers get the concrete scroll container without
    // casting.
    return rootView;
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent there are no container layout params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the returned view is the ScrollView root; attaching
    // happens only in the explicit addView below.
    View root = inflater.inflate(R.layout.activity_auth, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The last ID written to id before a break is the one reported. For example, if
      // auth_password_layout is missing, the first four lookups succeed and the message names
      // auth_password_layout.
      id = R.id.auth_account_input;
      TextInputEditText authAccountInput = ViewBindings.findChildViewById(rootView, id);
      if (authAccountInput == null) {
        break missingId;
      }

      id = R.id.auth_account_layout;
      TextInputLayout authAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (authAccountLayout == null) {
        break missingId;
      }

      id = R.id.auth_login_button;
      MaterialButton authLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (authLoginButton == null) {
        break missingId;
      }

      id = R.id.auth_password_input;
      TextInputEditText authPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (authPasswordInput == null) {
        break missingId;
      }

      id = R.id.auth_password_layout;
      TextInputLayout authPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (authPasswordLayout == null) {
        break missingId;
      }

      id = R.id.auth_register_button;
      MaterialButton authRegisterButton = ViewBindings.findChildViewById(rootView, id);
      if (authRegisterButton == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all lookups succeed; a root of another type
      // throws ClassCastException here.
      return new ActivityAuthBinding((ScrollView) rootView, authAccountInput, authAccountLayout,
          authLoginButton, authPasswordInput, authPasswordLayout, authRegisterButton);
    }
    // getResourceName gives the "package:type/entry" form, so the message reads like
    // "com.fenvezo.beichat:id/auth_register_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
