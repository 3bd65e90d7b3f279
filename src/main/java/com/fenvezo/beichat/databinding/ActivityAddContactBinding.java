/*
 * Gives typed access to the views of the add-contact screen: a toolbar, a search card with its
 * text field, search and action buttons, and a result text. inflate creates the layout and, if
 * asked, adds it to a parent, then defers to bind. bind resolves the nine required children one
 * after another and builds the holder only when all are present. Otherwise it throws an exception
 * that names the first missing ID. Instances are immutable and keep references only; they attach
 * no listeners and change no view state.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenvezo.beichat.R;

/**
 * A ViewBinding for the {@code R.layout.activity_add_contact} layout resource.
 * <p>
 * Views in the layout file without an ID are not generated, so they are also
 * not present in this class.
 */
public final class ActivityAddContactBinding implements ViewBinding {
  /**
   * This field should not be used directly. Using {@link #getRoot()} is preferred.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are final and set once in the constructor, so a binding always refers to the view tree
   * it was bound to, even if that tree is later changed.
   */
  @NonNull
  public final MaterialToolbar addContactToolbar;

  @NonNull
  public final MaterialButton contactAddFriendButton;

  @NonNull
  public final MaterialButton contactProfileButton;

  @NonNull
  public final MaterialButton contactScanButton;

  @NonNull
  public final MaterialButton contactSearchButton;

  @NonNull
  public final MaterialCardView contactSearchCard;

  /**
   * The input and its enclosing TextInputLayout are resolved separately by ID; bind does not check
   * that one is nested in the other.
   */
  @NonNull
  public final TextInputEditText contactSearchInput;

  @NonNull
  public final TextInputLayout contactSearchLayout;

  @NonNull
  public final TextView contactSearchResult;

  /**
   * Private, so instances come only from bind, which passes views already checked for null.
   */
  private ActivityAddContactBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar addContactToolbar,
      @NonNull MaterialButton contactAddFriendButton,
      @NonNull MaterialButton contactProfileButton, @NonNull MaterialButton contactScanButton,
      @NonNull MaterialButton contactSearchButton, @NonNull MaterialCardView contactSearchCard,
      @NonNull TextInputEditText contactSearchInput,
      @NonNull TextInputLayout contactSearchLayout, @NonNull TextView contactSearchResult) {
    this.rootView = rootView;
    this.addContactToolbar = addContactToolbar;
    this.contactAddFriendButton = contactAddFriendButton;
    this.contactProfileButton = contactProfileButton;
    this.contactScanButton = contactScanButton;
    this.contactSearchButton = contactSearchButton;
    this.contactSearchCard = contactSearchCard;
    this.contactSearchInput = contactSearchInput;
    this.contactSearchLayout = contactSearchLayout;
    this.contactSearchResult = contactSearchResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root cast in bind, which is the same object callers passed to bind or got from
    // inflate.
    return rootView;
  }

  @NonNull
  public static ActivityAddContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent: no layout params come from a container, and the
    // view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the layout root as the return value; the parent is
    // used only to create layout params.
    View root = inflater.inflate(R.layout.activity_add_contact, parent, false);
    if (attachToParent) {
      // Precondition: attaching requires a non-null parent, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddContactBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the failure path reports the exact ID that came back
    // null.
    int id;
    missingId: {
      // Lookups run in the written order. If several views are missing, only the first in this
      // order is reported, here add_contact_toolbar before any button.
      id = R.id.add_contact_toolbar;
      MaterialToolbar addContactToolbar = ViewBindings.findChildViewById(rootView, id);
      if (addContactToolbar == null) {
        break missingId;
      }

      id = R.id.contact_add_friend_button;
      MaterialButton contactAddFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (contactAddFriendButton == null) {
        break missingId;
      }

      id = R.id.contact_profile_button;
      MaterialButton contactProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (contactProfileButton == null) {
        break missingId;
      }

      id = R.id.contact_scan_button;
      MaterialButton contactScanButton = ViewBindings.findChildViewById(rootView, id);
      if (contactScanButton == null) {
        break missingId;
      }

      id = R.id.contact_search_button;
      MaterialButton contactSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (contactSearchButton == null) {
        break missingId;
      }

      id = R.id.contact_search_card;
      MaterialCardView contactSearchCard = ViewBindings.findChildViewById(rootView, id);
      if (contactSearchCard == null) {
        break missingId;
      }

      id = R.id.contact_search_input;
      TextInputEditText contactSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (contactSearchInput == null) {
        break missingId;
      }

      id = R.id.contact_search_layout;
      TextInputLayout contactSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactSearchLayout == null) {
        break missingId;
      }

      id = R.id.contact_search_result;
      TextView contactSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (contactSearchResult == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed, so a root that is not a LinearLayout
      // surfaces as a ClassCastException, not as a missing-ID message.
      return new ActivityAddContactBinding((LinearLayout) rootView, addContactToolbar,
          contactAddFriendButton, contactProfileButton, contactScanButton, contactSearchButton,
          contactSearchCard, contactSearchInput, contactSearchLayout, contactSearchResult);
    }
    // For example, a missing contact_search_result gives "Missing required view with ID:
    // com.fenvezo.beichat:id/contact_search_result".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
