/*
 * Binds the views of the friend-requests screen layout into typed fields, so callers reach the
 * empty-state block, the list and the toolbar without repeated lookups. Callers either use one of
 * the inflate overloads, which both end in bind, or call bind on a root they already inflated.
 * bind checks each required id and fails on the first one that is absent. The fields are final and
 * set once in the private constructor, so a binding always holds every view it names.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.fenvezo.beichat.R;

public final class ActivityFriendRequestsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is not a raw view: bind wraps the found child in its own ViewEmptyStateBinding, so the
   * inner views are reached through this object.
   */
  @NonNull
  public final ViewEmptyStateBinding friendRequestsEmptyState;

  @NonNull
  public final RecyclerView friendRequestsList;

  @NonNull
  public final MaterialToolbar friendRequestsToolbar;

  private ActivityFriendRequestsBinding(@NonNull LinearLayout rootView,
      @NonNull ViewEmptyStateBinding friendRequestsEmptyState,
      @NonNull RecyclerView friendRequestsList,
      @NonNull MaterialToolbar friendRequestsToolbar) {
    this.rootView = rootView;
    this.friendRequestsEmptyState = friendRequestsEmptyState;
    this.friendRequestsList = friendRequestsList;
    this.friendRequestsToolbar = friendRequestsToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFriendRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFriendRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout parameters without attaching the root; attaching
    // is done explicitly below, and asking for it with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_friend_requests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFriendRequestsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before the lookup, so after a break id names the first missing view.
    // Lookups run in alphabetical order of id name: with both list and toolbar absent, the error
    // reports friend_requests_list.
    missingId: {
      id = R.id.friend_requests_empty_state;
      View friendRequestsEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (friendRequestsEmptyState == null) {
        break missingId;
      }
      ViewEmptyStateBinding binding_friendRequestsEmptyState = ViewEmptyStateBinding.bind(friendRequestsEmptyState);

      id = R.id.friend_requests_list;
      RecyclerView friendRequestsList = ViewBindings.findChildViewById(rootView, id);
      if (friendRequestsList == null) {
        break missingId;
      }

      id = R.id.friend_requests_toolbar;
      MaterialToolbar friendRequestsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (friendRequestsToolbar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a different root type raises
      // ClassCastException here.
      return new ActivityFriendRequestsBinding((LinearLayout) rootView,
          binding_friendRequestsEmptyState, friendRequestsList, friendRequestsToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
