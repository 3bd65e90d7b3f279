/*
 * Binds the registration form under a ScrollView root. Its fields are the account, email,
 * password, confirm and code inputs, each stored as an edit text plus its input layout, and the
 * send-code and submit buttons. inflate inflates the layout without attaching, optionally adds it
 * to a parent, then calls bind; bind also works on an existing root. bind resolves all twelve ids
 * in alphabetical order and returns a binding only when every one exists; otherwise it throws
 * naming the first missing id. Every field is final and checked non-null.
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

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Each field is held twice, as the edit text and as a separate TextInputLayout, so callers can
   * read text from one and set errors or hints on the other.
   */
  @NonNull
  public final TextInputEditText registerAccountInput;

  @NonNull
  public final TextInputLayout registerAccountLayout;

  @NonNull
  public final TextInputEditText registerCodeInput;

  @NonNull
  public final TextInputLayout registerCodeLayout;

  @NonNull
  public final TextInputEditText registerConfirmInput;

  @NonNull
  public final TextInputLayout registerConfirmLayout;

  @NonNull
  public final TextInputEditText registerEmailInput;

  @NonNull
  public final TextInputLayout registerEmailLayout;

  @NonNull
  public final TextInputEditText registerPasswordInput;

  @NonNull
  public final TextInputLayout registerPasswordLayout;

  @NonNull
  public final MaterialButton registerSendCodeButton;

  @NonNull
  public final MaterialButton registerSubmitButton;

  private ActivityRegisterBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText registerAccountInput,
      @NonNull TextInputLayout registerAccountLayout, @NonNull TextInputEditText registerCodeInput,
      @NonNull TextInputLayout registerCodeLayout, @NonNull TextInputEditText registerConfirmInput,
      @NonNull TextInputLayout registerConfirmLayout,
      @NonNull TextInputEditText registerEmailInput, @NonNull TextInputLayout registerEmailLayout,
      @NonNull TextInputEditText registerPasswordInput,
      @NonNull TextInputLayout registerPasswordLayout,
      @NonNull MaterialButton registerSendCodeButton, @NonNull MaterialButton registerSubmitButton) {
    this.rootView = rootView;
    this.registerAccountInput = registerAccountInput;
    this.registerAccountLayout = registerAccountLayout;
    this.registerCodeInput = registerCodeInput;
    this.registerCodeLayout = registerCodeLayout;
    this.registerConfirmInput = registerConfirmInput;
    this.registerConfirmLayout = registerConfirmLayout;
    this.registerEmailInput = registerEmailInput;
    this.registerEmailLayout = registerEmailLayout;
    this.registerPasswordInput = registerPasswordInput;
    this.registerPasswordLayout = registerPasswordLayout;
    this.registerSendCodeButton = registerSendCodeButton;
    this.registerSubmitButton = registerSubmitButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout's own ScrollView root rather than the parent, which
    // bind requires; attaching happens afterwards, and only works with a non-null parent.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The twelve checks run in alphabetical order of id name, alternating input and layout for
    // each field: register_account_input, then register_account_layout, and so on. A layout
    // lacking both register_code_layout and register_submit_button therefore reports
    // register_code_layout, since lookup stops at the first break.
    missingId: {
      id = R.id.register_account_input;
      TextInputEditText registerAccountInput = ViewBindings.findChildViewById(rootView, id);
      if (registerAccountInput == null) {
        break missingId;
      }

      id = R.id.register_account_layout;
      TextInputLayout registerAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerAccountLayout == null) {
        break missingId;
      }

      id = R.id.register_code_input;
      TextInputEditText registerCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (registerCodeInput == null) {
        break missingId;
      }

      id = R.id.register_code_layout;
      TextInputLayout registerCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerCodeLayout == null) {
        break missingId;
      }

      id = R.id.register_confirm_input;
      TextInputEditText registerConfirmInput = ViewBindings.findChildViewById(rootView, id);
      if (registerConfirmInput == null) {
        break missingId;
      }

      id = R.id.register_confirm_layout;
      TextInputLayout registerConfirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerConfirmLayout == null) {
        break missingId;
      }

      id = R.id.register_email_input;
      TextInputEditText registerEmailInput = ViewBindings.findChildViewById(rootView, id);
      if (registerEmailInput == null) {
        break missingId;
      }

      id = R.id.register_email_layout;
      TextInputLayout registerEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerEmailLayout == null) {
        break missingId;
      }

      id = R.id.register_password_input;
      TextInputEditText registerPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (registerPasswordInput == null) {
        break missingId;
      }

      id = R.id.register_password_layout;
      TextInputLayout registerPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerPasswordLayout == null) {
        break missingId;
      }

      // The button lookups follow the field pairs, so a missing button is reported only when all
      // ten field views were found.
      id = R.id.register_send_code_button;
      MaterialButton registerSendCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (registerSendCodeButton == null) {
        break missingId;
      }

      id = R.id.register_submit_button;
      MaterialButton registerSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (registerSubmitButton == null) {
        break missingId;
      }

      // Only reached when all twelve lookups found a view; the cast requires the root to be a
      // ScrollView.
      return new ActivityRegisterBinding((ScrollView) rootView, registerAccountInput,
          registerAccountLayout, registerCodeInput, registerCodeLayout, registerConfirmInput,
          registerConfirmLayout, registerEmailInput, registerEmailLayout, registerPasswordInput,
          registerPasswordLayout, registerSendCodeButton, registerSubmitButton);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null, so
    // getResourceName yields that view's full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
