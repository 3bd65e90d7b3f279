/*
 * Binds the profile screen, whose ScrollView root holds an avatar, login, logout and profile
 * buttons, several action rows, a back control and two empty-state texts. inflate builds the tree
 * from R.layout.fragment_me and passes it to bind. bind resolves ten children by id in a fixed
 * order and passes them all to the private constructor. Both login and logout buttons must be
 * present in the layout, since bind fails on the first id it cannot find, whatever the screen
 * later shows.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenvezo.beichat.R;

public final class FragmentMeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Found directly under this root by the id empty_message, not through a nested empty-state
   * binding as on the list screens.
   */
  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final ImageView meAvatar;

  /**
   * Declared as a TextView, so only TextView members are available on it without a cast.
   */
  @NonNull
  public final TextView meBackButton;

  @NonNull
  public final LinearLayout meEmojiButton;

  /**
   * Login, logout and profile are MaterialButton, so the layout must declare them as that type or
   * bind throws a ClassCastException on assignment.
   */
  @NonNull
  public final MaterialButton meLoginButton;

  @NonNull
  public final MaterialButton meLogoutButton;

  @NonNull
  public final MaterialButton meProfileButton;

  @NonNull
  public final LinearLayout meSettingsAction;

  @NonNull
  public final LinearLayout meSpaceButton;

  /**
   * Only bind calls this, after confirming each of the ten views is non-null.
   */
  private FragmentMeBinding(@NonNull ScrollView rootView, @NonNull TextView emptyMessage,
      @NonNull TextView emptyTitle, @NonNull ImageView meAvatar, @NonNull TextView meBackButton,
      @NonNull LinearLayout meEmojiButton, @NonNull MaterialButton meLoginButton,
      @NonNull MaterialButton meLogoutButton, @NonNull MaterialButton meProfileButton,
      @NonNull LinearLayout meSettingsAction, @NonNull LinearLayout meSpaceButton) {
    this.rootView = rootView;
    this.emptyMessage = emptyMessage;
    this.emptyTitle = emptyTitle;
    this.meAvatar = meAvatar;
    this.meBackButton = meBackButton;
    this.meEmojiButton = meEmojiButton;
    this.meLoginButton = meLoginButton;
    this.meLogoutButton = meLogoutButton;
    this.meProfileButton = meProfileButton;
    this.meSettingsAction = meSettingsAction;
    this.meSpaceButton = meSpaceButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the layout root and not the parent; attaching, when
    // asked for, is done separately below.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    // attachToParent set to true with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id is written before each search, so a break leaves id naming the first missing view.
    // Views after it in this order are not looked up at all.
    missingId: {
      id = R.id.empty_message;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.empty_title;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.me_avatar;
      ImageView meAvatar = ViewBindings.findChildViewById(rootView, id);
      if (meAvatar == null) {
        break missingId;
      }

      id = R.id.me_back_button;
      TextView meBackButton = ViewBindings.findChildViewById(rootView, id);
      if (meBackButton == null) {
        break missingId;
      }

      id = R.id.me_emoji_button;
      LinearLayout meEmojiButton = ViewBindings.findChildViewById(rootView, id);
      if (meEmojiButton == null) {
        break missingId;
      }

      id = R.id.me_login_button;
      MaterialButton meLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (meLoginButton == null) {
        break missingId;
      }

      id = R.id.me_logout_button;
      MaterialButton meLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (meLogoutButton == null) {
        break missingId;
      }

      id = R.id.me_profile_button;
      MaterialButton meProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (meProfileButton == null) {
        break missingId;
      }

      id = R.id.me_settings_action;
      LinearLayout meSettingsAction = ViewBindings.findChildViewById(rootView, id);
      if (meSettingsAction == null) {
        break missingId;
      }

      id = R.id.me_space_button;
      LinearLayout meSpaceButton = ViewBindings.findChildViewById(rootView, id);
      if (meSpaceButton == null) {
        break missingId;
      }

      // All ten views were found; the cast still needs a ScrollView root or throws a
      // ClassCastException.
      return new FragmentMeBinding((ScrollView) rootView, emptyMessage, emptyTitle, meAvatar,
          meBackButton, meEmojiButton, meLoginButton, meLogoutButton, meProfileButton,
          meSettingsAction, meSpaceButton);
    }
    // Example message: "Missing required view with ID: com.fenvezo.beichat:id/me_login_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
