/*
 * Binds the item_space_post layout, which has a MaterialCardView root, to seven child views: the
 * author name and avatar, the body text, the post image, the time, and the like and comment
 * buttons. The inflate overloads create the layout and hand it to bind. bind looks up each child
 * by id and builds the instance only when all seven are found. Callers then read the public fields
 * directly instead of calling findViewById.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.fenvezo.beichat.R;

public final class ItemSpacePostBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView postAuthor;

  @NonNull
  public final ImageView postAuthorAvatar;

  @NonNull
  public final TextView postBody;

  @NonNull
  public final TextView postCommentButton;

  @NonNull
  public final ImageView postImage;

  @NonNull
  public final TextView postLikeButton;

  @NonNull
  public final TextView postTime;

  private ItemSpacePostBinding(@NonNull MaterialCardView rootView, @NonNull TextView postAuthor,
      @NonNull ImageView postAuthorAvatar, @NonNull TextView postBody,
      @NonNull TextView postCommentButton, @NonNull ImageView postImage,
      @NonNull TextView postLikeButton, @NonNull TextView postTime) {
    this.rootView = rootView;
    this.postAuthor = postAuthor;
    this.postAuthorAvatar = postAuthorAvatar;
    this.postBody = postBody;
    this.postCommentButton = postCommentButton;
    this.postImage = postImage;
    this.postLikeButton = postLikeButton;
    this.postTime = postTime;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpacePostBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root element's layout attributes are not turned into layout
    // parameters, since there is no container to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpacePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the parent build layout parameters for the
    // card without adding it. The add happens below only on request, and then parent must not be
    // null.
    View root = inflater.inflate(R.layout.item_space_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpacePostBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss, so when several children are absent
      // only the earliest one is named in the exception. Each lookup searches the views beneath
      // rootView, not rootView itself.
      id = R.id.post_author;
      TextView postAuthor = ViewBindings.findChildViewById(rootView, id);
      if (postAuthor == null) {
        break missingId;
      }

      id = R.id.post_author_avatar;
      ImageView postAuthorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (postAuthorAvatar == null) {
        break missingId;
      }

      id = R.id.post_body;
      TextView postBody = ViewBindings.findChildViewById(rootView, id);
      if (postBody == null) {
        break missingId;
      }

      id = R.id.post_comment_button;
      TextView postCommentButton = ViewBindings.findChildViewById(rootView, id);
      if (postCommentButton == null) {
        break missingId;
      }

      id = R.id.post_image;
      ImageView postImage = ViewBindings.findChildViewById(rootView, id);
      if (postImage == null) {
        break missingId;
      }

      id = R.id.post_like_button;
      TextView postLikeButton = ViewBindings.findChildViewById(rootView, id);
      if (postLikeButton == null) {
        break missingId;
      }

      id = R.id.post_time;
      TextView postTime = ViewBindings.findChildViewById(rootView, id);
      if (postTime == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null. The cast requires the root to be a
      // MaterialCardView.
      return new ItemSpacePostBinding((MaterialCardView) rootView, postAuthor, postAuthorAvatar,
          postBody, postCommentButton, postImage, postLikeButton, postTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
