/*
 * Holds typed references to the item_friend_request layout's two MaterialButtons and one TextView
 * under a LinearLayout root. The inflate overloads create the views and hand the root to bind.
 * bind looks up the accept button, then the reject button, then the sender text, and throws on the
 * first one missing. Click handling is not set here, so callers attach their own listeners to the
 * button fields.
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

import com.google.android.material.button.MaterialButton;
import com.fenvezo.beichat.R;

public final class ItemFriendRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A Material Components button. The lookup assigns it straight to this type, so a plain Button
   * under this id fails with ClassCastException in bind.
   */
  @NonNull
  public final MaterialButton requestAcceptButton;

  @NonNull
  public final MaterialButton requestRejectButton;

  @NonNull
  public final TextView requestSender;

  /**
   * Stores the three already-checked views. No validation happens here.
   */
  private ItemFriendRequestBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton requestAcceptButton, @NonNull MaterialButton requestRejectButton,
      @NonNull TextView requestSender) {
    this.rootView = rootView;
    this.requestAcceptButton = requestAcceptButton;
    this.requestRejectButton = requestRejectButton;
    this.requestSender = requestSender;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes the inflater return the item root, which bind needs, while parent only
    // contributes layout params.
    View root = inflater.inflate(R.layout.item_friend_request, parent, false);
    // When true, parent must not be null, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendRequestBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // The accept button is checked first, so its absence is reported even if the reject button
      // is also missing.
      id = R.id.request_accept_button;
      MaterialButton requestAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (requestAcceptButton == null) {
        break missingId;
      }

      id = R.id.request_reject_button;
      MaterialButton requestRejectButton = ViewBindings.findChildViewById(rootView, id);
      if (requestRejectButton == null) {
        break missingId;
      }

      // The sender TextView is the last lookup. After it succeeds, the binding is built.
      id = R.id.request_sender;
      TextView requestSender = ViewBindings.findChildViewById(rootView, id);
      if (requestSender == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws if the layout uses a different root type.
      return new ItemFriendRequestBinding((LinearLayout) rootView, requestAcceptButton,
          requestRejectButton, requestSender);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a missing view as a NullPointerException carrying the resource name of the failed
    // id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
