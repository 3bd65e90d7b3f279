/*
 * Gives typed access to the views of the chat detail screen: toolbar, message list, empty and
 * recording hint texts, the message input, and four image buttons. inflate creates the layout,
 * attaches it only when asked, and passes the root to bind. bind looks up nine required children
 * one after another by resource ID and builds the holder only after every lookup succeeds. If one
 * is missing, bind throws an exception that names the first missing ID. The binding stores
 * references only; it configures no adapter, listener or visibility.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.fenvezo.beichat.R;

/**
 * A ViewBinding for the {@code R.layout.activity_chat_detail} layout resource.
 * <p>
 * Views in the layout file without an ID are not generated, so they are also
 * not present in this class.
 */
public final class ActivityChatDetailBinding implements ViewBinding {
  /**
   * This field should not be used directly. Using {@link #getRoot()} is preferred.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and non-null once bind returns, so callers can use it without null
   * checks.
   */
  @NonNull
  public final ImageButton chatAttachButton;

  @NonNull
  public final MaterialToolbar chatDetailToolbar;

  @NonNull
  public final ImageButton chatEmojiButton;

  @NonNull
  public final TextView chatEmptyMessage;

  @NonNull
  public final TextInputEditText chatMessageInput;

  /**
   * Found only by ID and type; a layout manager and adapter are not set here.
   */
  @NonNull
  public final RecyclerView chatMessagesList;

  @NonNull
  public final TextView chatRecordingHint;

  @NonNull
  public final ImageButton chatSendButton;

  @NonNull
  public final ImageButton chatVoiceButton;

  /**
   * Private constructor; bind is the single entry point and passes only views already checked for
   * null.
   */
  private ActivityChatDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton chatAttachButton, @NonNull MaterialToolbar chatDetailToolbar,
      @NonNull ImageButton chatEmojiButton, @NonNull TextView chatEmptyMessage,
      @NonNull TextInputEditText chatMessageInput, @NonNull RecyclerView chatMessagesList,
      @NonNull TextView chatRecordingHint, @NonNull ImageButton chatSendButton,
      @NonNull ImageButton chatVoiceButton) {
    this.rootView = rootView;
    this.chatAttachButton = chatAttachButton;
    this.chatDetailToolbar = chatDetailToolbar;
    this.chatEmojiButton = chatEmojiButton;
    this.chatEmptyMessage = chatEmptyMessage;
    this.chatMessageInput = chatMessageInput;
    this.chatMessagesList = chatMessagesList;
    this.chatRecordingHint = chatRecordingHint;
    this.chatSendButton = chatSendButton;
    this.chatVoiceButton = chatVoiceButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root cast in bind, the same view inflate produced.
    return rootView;
  }

  @NonNull
  public static ActivityChatDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the layout root as the returned view even when attaching; the
    // parent is used only for layout params.
    View root = inflater.inflate(R.layout.activity_chat_detail, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatDetailBinding bind(@NonNull View rootView) {
    // Holds the ID being tried, so the failure path can name the view that was missing.
    int id;
    missingId: {
      // Lookups follow the order written, so when several views are missing, the first one
      // reported is the earliest in this sequence.
      id = R.id.chat_attach_button;
      ImageButton chatAttachButton = ViewBindings.findChildViewById(rootView, id);
      if (chatAttachButton == null) {
        break missingId;
      }

      id = R.id.chat_detail_toolbar;
      MaterialToolbar chatDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (chatDetailToolbar == null) {
        break missingId;
      }

      id = R.id.chat_emoji_button;
      ImageButton chatEmojiButton = ViewBindings.findChildViewById(rootView, id);
      if (chatEmojiButton == null) {
        break missingId;
      }

      id = R.id.chat_empty_message;
      TextView chatEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (chatEmptyMessage == null) {
        break missingId;
      }

      id = R.id.chat_message_input;
      TextInputEditText chatMessageInput = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageInput == null) {
        break missingId;
      }

      id = R.id.chat_messages_list;
      RecyclerView chatMessagesList = ViewBindings.findChildViewById(rootView, id);
      if (chatMessagesList == null) {
        break missingId;
      }

      id = R.id.chat_recording_hint;
      TextView chatRecordingHint = ViewBindings.findChildViewById(rootView, id);
      if (chatRecordingHint == null) {
        break missingId;
      }

      id = R.id.chat_send_button;
      ImageButton chatSendButton = ViewBindings.findChildViewById(rootView, id);
      if (chatSendButton == null) {
        break missingId;
      }

      id = R.id.chat_voice_button;
      ImageButton chatVoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (chatVoiceButton == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all nine views are found; a different root
      // type then throws ClassCastException.
      return new ActivityChatDetailBinding((LinearLayout) rootView, chatAttachButton,
          chatDetailToolbar, chatEmojiButton, chatEmptyMessage, chatMessageInput, chatMessagesList,
          chatRecordingHint, chatSendButton, chatVoiceButton);
    }
    // Example: if chat_send_button is absent, the seven lookups before it succeed, id holds
    // R.id.chat_send_button, and the message ends with "com.fenvezo.beichat:id/chat_send_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
