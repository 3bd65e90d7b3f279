/*
 * Gives typed access to the views of the activity_space layout: a post list, an empty-state block,
 * the user's avatar and nickname, and a toolbar. It also exposes a composer with a text input, a
 * pending image, an image picker and a publish button. inflate builds the tree and defers to bind,
 * which looks up all ten views in a fixed order and throws at the first one missing. The
 * empty-state view is not stored as a plain View; it is wrapped in its own ViewEmptyStateBinding.
 * Instances exist only through bind, and every field of a returned instance is non-null.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.fenvezo.beichat.R;

public final class ActivitySpaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText spaceBodyInput;

  @NonNull
  public final LinearLayout spaceComposer;

  /**
   * Typed as a nested binding rather than a View. bind builds it from the view found under
   * space_empty_state.
   */
  @NonNull
  public final ViewEmptyStateBinding spaceEmptyState;

  @NonNull
  public final ImageView spaceMyAvatar;

  @NonNull
  public final TextView spaceMyNickname;

  @NonNull
  public final ImageView spacePendingImage;

  @NonNull
  public final ImageButton spacePickImage;

  @NonNull
  public final RecyclerView spacePostsList;

  @NonNull
  public final MaterialButton spacePublishButton;

  @NonNull
  public final MaterialToolbar spaceToolbar;

  private ActivitySpaceBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText spaceBodyInput, @NonNull LinearLayout spaceComposer,
      @NonNull ViewEmptyStateBinding spaceEmptyState, @NonNull ImageView spaceMyAvatar,
      @NonNull TextView spaceMyNickname, @NonNull ImageView spacePendingImage,
      @NonNull ImageButton spacePickImage, @NonNull RecyclerView spacePostsList,
      @NonNull MaterialButton spacePublishButton, @NonNull MaterialToolbar spaceToolbar) {
    this.rootView = rootView;
    this.spaceBodyInput = spaceBodyInput;
    this.spaceComposer = spaceComposer;
    this.spaceEmptyState = spaceEmptyState;
    this.spaceMyAvatar = spaceMyAvatar;
    this.spaceMyNickname = spaceMyNickname;
    this.spacePendingImage = spacePendingImage;
    this.spacePickImage = spacePickImage;
    this.spacePostsList = spacePostsList;
    this.spacePublishButton = spacePublishButton;
    this.spaceToolbar = spaceToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done separately below, so bind always
    // receives the inflated root itself.
    View root = inflater.inflate(R.layout.activity_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpaceBinding bind(@NonNull View rootView) {
    int id;
    // Views are searched in field order, and id is reassigned before each search, so after a break
    // it names the view that was missing.
    missingId: {
      id = R.id.space_body_input;
      TextInputEditText spaceBodyInput = ViewBindings.findChildViewById(rootView, id);
      if (spaceBodyInput == null) {
        break missingId;
      }

      id = R.id.space_composer;
      LinearLayout spaceComposer = ViewBindings.findChildViewById(rootView, id);
      if (spaceComposer == null) {
        break missingId;
      }

      id = R.id.space_empty_state;
      // Found as a plain View because only its presence matters here. Typed access comes from the
      // nested bind on the next line, which runs only after the view is known to exist.
      View spaceEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (spaceEmptyState == null) {
        break missingId;
      }
      // If the nested bind throws, the exception leaves this method. No ActivitySpaceBinding is
      // made, and the lookups after this one never run.
      ViewEmptyStateBinding binding_spaceEmptyState = ViewEmptyStateBinding.bind(spaceEmptyState);

      id = R.id.space_my_avatar;
      ImageView spaceMyAvatar = ViewBindings.findChildViewById(rootView, id);
      if (spaceMyAvatar == null) {
        break missingId;
      }

      id = R.id.space_my_nickname;
      TextView spaceMyNickname = ViewBindings.findChildViewById(rootView, id);
      if (spaceMyNickname == null) {
        break missingId;
      }

      id = R.id.space_pending_image;
      ImageView spacePendingImage = ViewBindings.findChildViewById(rootView, id);
      if (spacePendingImage == null) {
        break missingId;
      }

      id = R.id.space_pick_image;
      ImageButton spacePickImage = ViewBindings.findChildViewById(rootView, id);
      if (spacePickImage == null) {
        break missingId;
      }

      id = R.id.space_posts_list;
      RecyclerView spacePostsList = ViewBindings.findChildViewById(rootView, id);
      if (spacePostsList == null) {
        break missingId;
      }

      id = R.id.space_publish_button;
      MaterialButton spacePublishButton = ViewBindings.findChildViewById(rootView, id);
      if (spacePublishButton == null) {
        break missingId;
      }

      id = R.id.space_toolbar;
      MaterialToolbar spaceToolbar = ViewBindings.findChildViewById(rootView, id);
      if (spaceToolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails with
      // ClassCastException.
      return new ActivitySpaceBinding((LinearLayout) rootView, spaceBodyInput, spaceComposer,
          binding_spaceEmptyState, spaceMyAvatar, spaceMyNickname, spacePendingImage, spacePickImage,
          spacePostsList, spacePublishButton, spaceToolbar);
    }
    // getResourceName gives the package-qualified name, so the message shows which id the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
