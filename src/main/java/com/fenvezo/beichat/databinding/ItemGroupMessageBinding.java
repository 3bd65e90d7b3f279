/*
 * Holds typed references to the fourteen child views of the item_group_message layout, whose root
 * must be a LinearLayout. The inflate overloads create the tree and pass its root to bind, which
 * checks every id in a fixed order and throws a NullPointerException naming the first one missing.
 * The peer side has avatar, container, content, image, nickname, voice and voice-duration views.
 * The self side has the same set without a nickname, and a single msgSystem TextView closes the
 * list. A returned binding always has every field set.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

/**
 * Built only through bind, since the constructor is private. All fields are final.
 */
public final class ItemGroupMessageBinding implements ViewBinding {
  /**
   * The root view passed to bind and returned by getRoot, typed as LinearLayout by the cast in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView msgPeerAvatar;

  @NonNull
  public final LinearLayout msgPeerContainer;

  /**
   * Peer message text, a TextView located by R.id.msg_peer_content.
   */
  @NonNull
  public final TextView msgPeerContent;

  @NonNull
  public final ImageView msgPeerImage;

  /**
   * Only the peer side has a nickname view. No msgSelfNickname field or lookup exists.
   */
  @NonNull
  public final TextView msgPeerNickname;

  @NonNull
  public final LinearLayout msgPeerVoice;

  @NonNull
  public final TextView msgPeerVoiceDuration;

  /**
   * Self-side fields begin here and are resolved in bind only after all seven peer-side views were
   * found.
   */
  @NonNull
  public final ImageView msgSelfAvatar;

  @NonNull
  public final LinearLayout msgSelfContainer;

  @NonNull
  public final TextView msgSelfContent;

  @NonNull
  public final ImageView msgSelfImage;

  @NonNull
  public final LinearLayout msgSelfVoice;

  @NonNull
  public final TextView msgSelfVoiceDuration;

  /**
   * The lone system TextView, checked last, so it is reported missing only when all thirteen other
   * views exist.
   */
  @NonNull
  public final TextView msgSystem;

  /**
   * Stores the views that bind has already checked for null.
   */
  private ItemGroupMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView msgPeerAvatar,
      @NonNull LinearLayout msgPeerContainer, @NonNull TextView msgPeerContent,
      @NonNull ImageView msgPeerImage, @NonNull TextView msgPeerNickname,
      @NonNull LinearLayout msgPeerVoice, @NonNull TextView msgPeerVoiceDuration,
      @NonNull ImageView msgSelfAvatar, @NonNull LinearLayout msgSelfContainer,
      @NonNull TextView msgSelfContent, @NonNull ImageView msgSelfImage,
      @NonNull LinearLayout msgSelfVoice, @NonNull TextView msgSelfVoiceDuration,
      @NonNull TextView msgSystem) {
    this.rootView = rootView;
    this.msgPeerAvatar = msgPeerAvatar;
    this.msgPeerContainer = msgPeerContainer;
    this.msgPeerContent = msgPeerContent;
    this.msgPeerImage = msgPeerImage;
    this.msgPeerNickname = msgPeerNickname;
    this.msgPeerVoice = msgPeerVoice;
    this.msgPeerVoiceDuration = msgPeerVoiceDuration;
    this.msgSelfAvatar = msgSelfAvatar;
    this.msgSelfContainer = msgSelfContainer;
    this.msgSelfContent = msgSelfContent;
    this.msgSelfImage = msgSelfImage;
    this.msgSelfVoice = msgSelfVoice;
    this.msgSelfVoiceDuration = msgSelfVoiceDuration;
    this.msgSystem = msgSystem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the inflater ignores the root's XML layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes the call return the item root rather than parent, which bind requires.
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.item_group_message, parent, false);
    // Passing true with a null parent would call addView on null, so a parent is required whenever
    // attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so an exception here leaves the root already in parent.
    return bind(root);
  }

  @NonNull
  public static ItemGroupMessageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Each lookup searches rootView's descendants and returns null when the id is absent. A view
      // of another class fails with ClassCastException at the assignment.
      id = R.id.msg_peer_avatar;
      ImageView msgPeerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (msgPeerAvatar == null) {
        break missingId;
      }

      id = R.id.msg_peer_container;
      LinearLayout msgPeerContainer = ViewBindings.findChildViewById(rootView, id);
      if (msgPeerContainer == null) {
        break missingId;
      }

      id = R.id.msg_peer_content;
      TextView msgPeerContent = ViewBindings.findChildViewById(rootView, id);
      if (msgPeerContent == null) {
        break missingId;
      }

      id = R.id.msg_peer_image;
      ImageView msgPeerImage = ViewBindings.findChildViewById(rootView, id);
      if (msgPeerImage == null) {
        break missingId;
      }

      // Checked after msg_peer_image. If both msg_peer_content and msg_peer_nickname are missing,
      // the error names msg_peer_content.
      id = R.id.msg_peer_nickname;
      TextView msgPeerNickname = ViewBindings.findChildViewById(rootView, id);
      if (msgPeerNickname == null) {
        break missingId;
      }

      id = R.id.msg_peer_voice;
      LinearLayout msgPeerVoice = ViewBindings.findChildViewById(rootView, id);
      if (msgPeerVoice == null) {
        break missingId;
      }

      id = R.id.msg_peer_voice_duration;
      TextView msgPeerVoiceDuration = ViewBindings.findChildViewById(rootView, id);
      if (msgPeerVoiceDuration == null) {
        break missingId;
      }

      // Self-side lookups start here, after every peer-side view was found.
      id = R.id.msg_self_avatar;
      ImageView msgSelfAvatar = ViewBindings.findChildViewById(rootView, id);
      if (msgSelfAvatar == null) {
        break missingId;
      }

      id = R.id.msg_self_container;
      LinearLayout msgSelfContainer = ViewBindings.findChildViewById(rootView, id);
      if (msgSelfContainer == null) {
        break missingId;
      }

      id = R.id.msg_self_content;
      TextView msgSelfContent = ViewBindings.findChildViewById(rootView, id);
      if (msgSelfContent == null) {
        break missingId;
      }

      id = R.id.msg_self_image;
      ImageView msgSelfImage = ViewBindings.findChildViewById(rootView, id);
      if (msgSelfImage == null) {
        break missingId;
      }

      id = R.id.msg_self_voice;
      LinearLayout msgSelfVoice = ViewBindings.findChildViewById(rootView, id);
      if (msgSelfVoice == null) {
        break missingId;
      }

      id = R.id.msg_self_voice_duration;
      TextView msgSelfVoiceDuration = ViewBindings.findChildViewById(rootView, id);
      if (msgSelfVoiceDuration == null) {
        break missingId;
      }

      // Final lookup. Passing it means all fourteen views are present.
      id = R.id.msg_system;
      TextView msgSystem = ViewBindings.findChildViewById(rootView, id);
      if (msgSystem == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, and the cast requires the layout's root to be a
      // LinearLayout.
      return new ItemGroupMessageBinding((LinearLayout) rootView, msgPeerAvatar, msgPeerContainer,
          msgPeerContent, msgPeerImage, msgPeerNickname, msgPeerVoice, msgPeerVoiceDuration,
          msgSelfAvatar, msgSelfContainer, msgSelfContent, msgSelfImage, msgSelfVoice,
          msgSelfVoiceDuration, msgSystem);
    }
    // id still holds the failed lookup, so the message names exactly the missing view by its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
