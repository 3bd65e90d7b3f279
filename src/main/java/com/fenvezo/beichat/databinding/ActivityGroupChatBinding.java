/*
 * Binds the group chat screen's views into typed public fields: the message list, text input,
 * notice text, toolbar, and the send, image and voice buttons. Callers create it with inflate,
 * which inflates the layout and hands the root to bind, or call bind directly on an existing root.
 * bind resolves all seven children in order. It either returns a fully populated binding or throws
 * naming the first id it could not find, so no partly filled binding exists.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.fenvezo.beichat.R;

public final class ActivityGroupChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton groupChatImageButton;

  @NonNull
  public final TextInputEditText groupChatInput;

  @NonNull
  public final RecyclerView groupChatMessages;

  @NonNull
  public final TextView groupChatNotice;

  @NonNull
  public final MaterialButton groupChatSendButton;

  @NonNull
  public final MaterialToolbar groupChatToolbar;

  @NonNull
  public final ImageButton groupChatVoiceButton;

  private ActivityGroupChatBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton groupChatImageButton, @NonNull TextInputEditText groupChatInput,
      @NonNull RecyclerView groupChatMessages, @NonNull TextView groupChatNotice,
      @NonNull MaterialButton groupChatSendButton, @NonNull MaterialToolbar groupChatToolbar,
      @NonNull ImageButton groupChatVoiceButton) {
    this.rootView = rootView;
    this.groupChatImageButton = groupChatImageButton;
    this.groupChatInput = groupChatInput;
    this.groupChatMessages = groupChatMessages;
    this.groupChatNotice = groupChatNotice;
    this.groupChatSendButton = groupChatSendButton;
    this.groupChatToolbar = groupChatToolbar;
    this.groupChatVoiceButton = groupChatVoiceButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent: no container supplies layout parameters, and the
    // root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the layout's own top view, which bind needs; if the
    // inflater attached it, the return value would be parent instead.
    View root = inflater.inflate(R.layout.activity_group_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupChatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On any failed lookup, control breaks out of this block with id still holding that lookup's
    // id. The seven checks run in alphabetical order of id name, so a missing image button is
    // reported before a missing input.
    missingId: {
      id = R.id.group_chat_image_button;
      ImageButton groupChatImageButton = ViewBindings.findChildViewById(rootView, id);
      if (groupChatImageButton == null) {
        break missingId;
      }

      id = R.id.group_chat_input;
      TextInputEditText groupChatInput = ViewBindings.findChildViewById(rootView, id);
      if (groupChatInput == null) {
        break missingId;
      }

      id = R.id.group_chat_messages;
      RecyclerView groupChatMessages = ViewBindings.findChildViewById(rootView, id);
      if (groupChatMessages == null) {
        break missingId;
      }

      id = R.id.group_chat_notice;
      TextView groupChatNotice = ViewBindings.findChildViewById(rootView, id);
      if (groupChatNotice == null) {
        break missingId;
      }

      id = R.id.group_chat_send_button;
      MaterialButton groupChatSendButton = ViewBindings.findChildViewById(rootView, id);
      if (groupChatSendButton == null) {
        break missingId;
      }

      id = R.id.group_chat_toolbar;
      MaterialToolbar groupChatToolbar = ViewBindings.findChildViewById(rootView, id);
      if (groupChatToolbar == null) {
        break missingId;
      }

      id = R.id.group_chat_voice_button;
      ImageButton groupChatVoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (groupChatVoiceButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root must be a LinearLayout or the cast
      // throws.
      return new ActivityGroupChatBinding((LinearLayout) rootView, groupChatImageButton,
          groupChatInput, groupChatMessages, groupChatNotice, groupChatSendButton, groupChatToolbar,
          groupChatVoiceButton);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message names
    // the view; a missing send button, for example, gives a name ending in
    // id/group_chat_send_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
