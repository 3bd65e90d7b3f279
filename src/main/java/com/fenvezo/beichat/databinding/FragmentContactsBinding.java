/*
 * Wraps the contacts screen, a LinearLayout root holding add and requests buttons, group and
 * request rows, a search shortcut, an avatar, a list and an included empty-state block. inflate
 * turns R.layout.fragment_contacts into a view tree and passes it to bind. bind resolves eight
 * children by id, each of which must be present, then calls the private constructor. The
 * references are final, so one binding serves a single inflated tree for its whole life, and
 * getRoot returns that same root each time.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class FragmentContactsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton contactsAddButton;

  /**
   * Wraps the included empty-state layout in its own binding, which gives access to the views
   * inside it.
   */
  @NonNull
  public final ViewEmptyStateBinding contactsEmptyState;

  @NonNull
  public final LinearLayout contactsGroupRow;

  @NonNull
  public final RecyclerView contactsList;

  @NonNull
  public final ImageView contactsProfileAvatar;

  @NonNull
  public final LinearLayout contactsRequestRow;

  @NonNull
  public final ImageButton contactsRequestsButton;

  @NonNull
  public final LinearLayout contactsSearchShortcut;

  /**
   * Private, so bind is the only caller, and it gets there only after every lookup has returned a
   * non-null view.
   */
  private FragmentContactsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton contactsAddButton, @NonNull ViewEmptyStateBinding contactsEmptyState,
      @NonNull LinearLayout contactsGroupRow, @NonNull RecyclerView contactsList,
      @NonNull ImageView contactsProfileAvatar, @NonNull LinearLayout contactsRequestRow,
      @NonNull ImageButton contactsRequestsButton, @NonNull LinearLayout contactsSearchShortcut) {
    this.rootView = rootView;
    this.contactsAddButton = contactsAddButton;
    this.contactsEmptyState = contactsEmptyState;
    this.contactsGroupRow = contactsGroupRow;
    this.contactsList = contactsList;
    this.contactsProfileAvatar = contactsProfileAvatar;
    this.contactsRequestRow = contactsRequestRow;
    this.contactsRequestsButton = contactsRequestsButton;
    this.contactsSearchShortcut = contactsSearchShortcut;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Callers attach or return this root as the screen's content; the child fields all point into
    // this tree.
    return rootView;
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root keeps no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so that the inflater returns the layout root and not the parent; the
    // optional attach follows.
    View root = inflater.inflate(R.layout.fragment_contacts, parent, false);
    // The parent must not be null when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Ids are checked in the order written. If both contacts_group_row and contacts_list are
    // missing, the error names contacts_group_row, because the break happens there first.
    missingId: {
      id = R.id.contacts_add_button;
      ImageButton contactsAddButton = ViewBindings.findChildViewById(rootView, id);
      if (contactsAddButton == null) {
        break missingId;
      }

      id = R.id.contacts_empty_state;
      View contactsEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (contactsEmptyState == null) {
        break missingId;
      }
      // Binding the include here resolves its inner views before the remaining lookups run.
      ViewEmptyStateBinding binding_contactsEmptyState = ViewEmptyStateBinding.bind(contactsEmptyState);

      id = R.id.contacts_group_row;
      LinearLayout contactsGroupRow = ViewBindings.findChildViewById(rootView, id);
      if (contactsGroupRow == null) {
        break missingId;
      }

      id = R.id.contacts_list;
      RecyclerView contactsList = ViewBindings.findChildViewById(rootView, id);
      if (contactsList == null) {
        break missingId;
      }

      id = R.id.contacts_profile_avatar;
      ImageView contactsProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (contactsProfileAvatar == null) {
        break missingId;
      }

      id = R.id.contacts_request_row;
      LinearLayout contactsRequestRow = ViewBindings.findChildViewById(rootView, id);
      if (contactsRequestRow == null) {
        break missingId;
      }

      id = R.id.contacts_requests_button;
      ImageButton contactsRequestsButton = ViewBindings.findChildViewById(rootView, id);
      if (contactsRequestsButton == null) {
        break missingId;
      }

      id = R.id.contacts_search_shortcut;
      LinearLayout contactsSearchShortcut = ViewBindings.findChildViewById(rootView, id);
      if (contactsSearchShortcut == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; any other root type throws a
      // ClassCastException even though every child was found.
      return new FragmentContactsBinding((LinearLayout) rootView, contactsAddButton,
          binding_contactsEmptyState, contactsGroupRow, contactsList, contactsProfileAvatar,
          contactsRequestRow, contactsRequestsButton, contactsSearchShortcut);
    }
    // Reached only through a break. A layout lacking contacts_list ends with "Missing required
    // view with ID: com.fenvezo.beichat:id/contacts_list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
