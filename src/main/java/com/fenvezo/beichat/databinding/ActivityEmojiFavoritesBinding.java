/*
 * Gives typed access to the emoji favorites screen: toolbar, list, import button, and a nested
 * empty-state section. inflate builds the tree, attaches it when requested, and passes the root to
 * bind. bind finds each required ID in turn. For the empty-state section it hands the found view
 * to ViewEmptyStateBinding.bind and stores that nested binding rather than the raw view. A missing
 * ID ends binding with an exception naming it.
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
import com.google.android.material.button.MaterialButton;
import com.fenvezo.beichat.R;

/**
 * A ViewBinding for the {@code R.layout.activity_emoji_favorites} layout resource.
 * <p>
 * Views in the layout file without an ID are not generated, so they are also
 * not present in this class.
 */
public final class ActivityEmojiFavoritesBinding implements ViewBinding {
  /**
   * This field should not be used directly. Using {@link #getRoot()} is preferred.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding for the included empty-state layout; callers reach its views through
   * this object.
   */
  @NonNull
  public final ViewEmptyStateBinding emojiEmptyState;

  @NonNull
  public final MaterialButton emojiImportButton;

  @NonNull
  public final RecyclerView emojiList;

  @NonNull
  public final MaterialToolbar emojiToolbar;

  /**
   * Private, so only bind creates instances, once every lookup and the nested bind have succeeded.
   */
  private ActivityEmojiFavoritesBinding(@NonNull LinearLayout rootView,
      @NonNull ViewEmptyStateBinding emojiEmptyState,
      @NonNull MaterialButton emojiImportButton, @NonNull RecyclerView emojiList,
      @NonNull MaterialToolbar emojiToolbar) {
    this.rootView = rootView;
    this.emojiEmptyState = emojiEmptyState;
    this.emojiImportButton = emojiImportButton;
    this.emojiList = emojiList;
    this.emojiToolbar = emojiToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmojiFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmojiFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is this layout's root; the parent is used
    // only for layout params.
    View root = inflater.inflate(R.layout.activity_emoji_favorites, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmojiFavoritesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.emoji_empty_state;
      // Looked up as a plain View because its root is passed on to a nested binding rather than
      // stored directly.
      View emojiEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (emojiEmptyState == null) {
        break missingId;
      }
      // Runs before the remaining lookups, and this method has no catch block, so any exception
      // from the nested bind propagates out of this bind unchanged.
      ViewEmptyStateBinding binding_emojiEmptyState = ViewEmptyStateBinding.bind(emojiEmptyState);

      id = R.id.emoji_import_button;
      MaterialButton emojiImportButton = ViewBindings.findChildViewById(rootView, id);
      if (emojiImportButton == null) {
        break missingId;
      }

      id = R.id.emoji_list;
      RecyclerView emojiList = ViewBindings.findChildViewById(rootView, id);
      if (emojiList == null) {
        break missingId;
      }

      id = R.id.emoji_toolbar;
      MaterialToolbar emojiToolbar = ViewBindings.findChildViewById(rootView, id);
      if (emojiToolbar == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only after all four lookups succeed.
      return new ActivityEmojiFavoritesBinding((LinearLayout) rootView, binding_emojiEmptyState,
          emojiImportButton, emojiList, emojiToolbar);
    }
    // For example, a missing emoji_list gives "Missing required view with ID:
    // com.fenvezo.beichat:id/emoji_list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
