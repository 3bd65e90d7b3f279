/*
 * Holds typed references to the fifteen child views of the item_chat_message layout, whose root
 * must be a LinearLayout. Both inflate overloads build the view tree and pass its root to bind.
 * bind looks up each required id in a fixed order and throws at the first one that is absent, so a
 * returned instance never holds a null view. The peer and self groups each have avatar, container,
 * image, text, time, voice and voice-duration views, plus one message_system TextView, and callers
 * reach them through the public final fields and getRoot.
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
 * The constructor is private, so instances come only from bind. Every field is final and is set
 * once.
 */
public final class ItemChatMessageBinding implements ViewBinding {
  /**
   * The item's root view, returned by getRoot. bind casts it to LinearLayout, so a layout with
   * another root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Peer-side fields come first. Each holds the view that bind found under the matching id, here
   * R.id.message_peer_avatar.
   */
  @NonNull
  public final ImageView messagePeerAvatar;

  @NonNull
  public final LinearLayout messagePeerContainer;

  @NonNull
  public final ImageView messagePeerImage;

  @NonNull
  public final TextView messagePeerText;

  @NonNull
  public final TextView messagePeerTime;

  @NonNull
  public final LinearLayout messagePeerVoice;

  @NonNull
  public final TextView messagePeerVoiceDuration;

  /**
   * Self-side fields mirror the peer-side set one for one, and bind looks them up only after every
   * peer-side view has been found.
   */
  @NonNull
  public final ImageView messageSelfAvatar;

  @NonNull
  public final LinearLayout messageSelfContainer;

  @NonNull
  public final ImageView messageSelfImage;

  @NonNull
  public final TextView messageSelfText;

  @NonNull
  public final TextView messageSelfTime;

  @NonNull
  public final LinearLayout messageSelfVoice;

  @NonNull
  public final TextView messageSelfVoiceDuration;

  /**
   * This single TextView is looked up last in bind, so its absence is reported only when all
   * fourteen other views exist.
   */
  @NonNull
  public final TextView messageSystem;

  /**
   * Only stores its arguments. The null checks happen in bind before this constructor is reached.
   */
  private ItemChatMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView messagePeerAvatar,
      @NonNull LinearLayout messagePeerContainer, @NonNull ImageView messagePeerImage,
      @NonNull TextView messagePeerText, @NonNull TextView messagePeerTime,
      @NonNull LinearLayout messagePeerVoice, @NonNull TextView messagePeerVoiceDuration,
      @NonNull ImageView messageSelfAvatar, @NonNull LinearLayout messageSelfContainer,
      @NonNull ImageView messageSelfImage, @NonNull TextView messageSelfText,
      @NonNull TextView messageSelfTime, @NonNull LinearLayout messageSelfVoice,
      @NonNull TextView messageSelfVoiceDuration, @NonNull TextView messageSystem) {
    this.rootView = rootView;
    this.messagePeerAvatar = messagePeerAvatar;
    this.messagePeerContainer = messagePeerContainer;
    this.messagePeerImage = messagePeerImage;
    this.messagePeerText = messagePeerText;
    this.messagePeerTime = messagePeerTime;
    this.messagePeerVoice = messagePeerVoice;
    this.messagePeerVoiceDuration = messagePeerVoiceDuration;
    this.messageSelfAvatar = messageSelfAvatar;
    this.messageSelfContainer = messageSelfContainer;
    this.messageSelfImage = messageSelfImage;
    this.messageSelfText = messageSelfText;
    this.messageSelfTime = messageSelfTime;
    this.messageSelfVoice = messageSelfVoice;
    this.messageSelfVoiceDuration = messageSelfVoiceDuration;
    this.messageSystem = messageSystem;
  }

  /**
   * Returns the exact LinearLayout that bind received, not a wrapper or its parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflater ignores the root's layout params from the XML and attaches
   * nothing.
   */
  @NonNull
  public static ItemChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the item's own root rather than parent, which bind needs.
    // A non-null parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.item_chat_message, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Checks views in declaration order and stops at the first absent one. For example, with
   * message_peer_image and message_self_text both missing, the error names only
   * message_peer_image.
   */
  @NonNull
  public static ItemChatMessageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.message_peer_avatar;
      // findChildViewById searches rootView's descendants and yields null when no view has this
      // id. A view of another class fails with ClassCastException at this assignment.
      ImageView messagePeerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (messagePeerAvatar == null) {
        break missingId;
      }

      id = R.id.message_peer_container;
      LinearLayout messagePeerContainer = ViewBindings.findChildViewById(rootView, id);
      if (messagePeerContainer == null) {
        break missingId;
      }

      id = R.id.message_peer_image;
      ImageView messagePeerImage = ViewBindings.findChildViewById(rootView, id);
      if (messagePeerImage == null) {
        break missingId;
      }

      id = R.id.message_peer_text;
      TextView messagePeerText = ViewBindings.findChildViewById(rootView, id);
      if (messagePeerText == null) {
        break missingId;
      }

      id = R.id.message_peer_time;
      TextView messagePeerTime = ViewBindings.findChildViewById(rootView, id);
      if (messagePeerTime == null) {
        break missingId;
      }

      id = R.id.message_peer_voice;
      LinearLayout messagePeerVoice = ViewBindings.findChildViewById(rootView, id);
      if (messagePeerVoice == null) {
        break missingId;
      }

      id = R.id.message_peer_voice_duration;
      TextView messagePeerVoiceDuration = ViewBindings.findChildViewById(rootView, id);
      if (messagePeerVoiceDuration == null) {
        break missingId;
      }

      // The self-side lookups start here, after all seven peer-side views were found.
      id = R.id.message_self_avatar;
      ImageView messageSelfAvatar = ViewBindings.findChildViewById(rootView, id);
      if (messageSelfAvatar == null) {
        break missingId;
      }

      id = R.id.message_self_container;
      LinearLayout messageSelfContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageSelfContainer == null) {
        break missingId;
      }

      id = R.id.message_self_image;
      ImageView messageSelfImage = ViewBindings.findChildViewById(rootView, id);
      if (messageSelfImage == null) {
        break missingId;
      }

      id = R.id.message_self_text;
      TextView messageSelfText = ViewBindings.findChildViewById(rootView, id);
      if (messageSelfText == null) {
        break missingId;
      }

      id = R.id.message_self_time;
      TextView messageSelfTime = ViewBindings.findChildViewById(rootView, id);
      if (messageSelfTime == null) {
        break missingId;
      }

      id = R.id.message_self_voice;
      LinearLayout messageSelfVoice = ViewBindings.findChildViewById(rootView, id);
      if (messageSelfVoice == null) {
        break missingId;
      }

      id = R.id.message_self_voice_duration;
      TextView messageSelfVoiceDuration = ViewBindings.findChildViewById(rootView, id);
      if (messageSelfVoiceDuration == null) {
        break missingId;
      }

      id = R.id.message_system;
      TextView messageSystem = ViewBindings.findChildViewById(rootView, id);
      if (messageSystem == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded, and the cast requires the root itself to
      // be a LinearLayout.
      return new ItemChatMessageBinding((LinearLayout) rootView, messagePeerAvatar,
          messagePeerContainer, messagePeerImage, messagePeerText, messagePeerTime, messagePeerVoice,
          messagePeerVoiceDuration, messageSelfAvatar, messageSelfContainer, messageSelfImage,
          messageSelfText, messageSelfTime, messageSelfVoice, messageSelfVoiceDuration,
          messageSystem);
    }
    // Turns the last id tried into its full resource name, of the form package:id/entry, for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view surfaces as a NullPointerException, never as a null field in a
    // returned binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
