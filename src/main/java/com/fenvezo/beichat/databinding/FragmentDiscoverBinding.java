/*
 * Binds the discover screen, whose ScrollView root contains two LinearLayout entries, an avatar
 * and a Material Components card. inflate builds the tree from R.layout.fragment_discover and
 * passes it to bind, which finds four required children by id and builds the binding from them. A
 * missing child stops bind with a NullPointerException naming that id.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.fenvezo.beichat.R;

public final class FragmentDiscoverBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout discoverEmoji;

  @NonNull
  public final LinearLayout discoverGroups;

  @NonNull
  public final ImageView discoverProfileAvatar;

  /**
   * Typed as MaterialCardView, so the layout must declare that view as a card, or the assignment
   * in bind fails with a ClassCastException.
   */
  @NonNull
  public final MaterialCardView discoverSpace;

  private FragmentDiscoverBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout discoverEmoji, @NonNull LinearLayout discoverGroups,
      @NonNull ImageView discoverProfileAvatar, @NonNull MaterialCardView discoverSpace) {
    this.rootView = rootView;
    this.discoverEmoji = discoverEmoji;
    this.discoverGroups = discoverGroups;
    this.discoverProfileAvatar = discoverProfileAvatar;
    this.discoverSpace = discoverSpace;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root that bind expects; a parent, if
    // given, only shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_discover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscoverBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it holds the first missing id in the order
    // discover_emoji, discover_groups, discover_profile_avatar, discover_space.
    missingId: {
      id = R.id.discover_emoji;
      LinearLayout discoverEmoji = ViewBindings.findChildViewById(rootView, id);
      if (discoverEmoji == null) {
        break missingId;
      }

      id = R.id.discover_groups;
      LinearLayout discoverGroups = ViewBindings.findChildViewById(rootView, id);
      if (discoverGroups == null) {
        break missingId;
      }

      id = R.id.discover_profile_avatar;
      ImageView discoverProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (discoverProfileAvatar == null) {
        break missingId;
      }

      id = R.id.discover_space;
      MaterialCardView discoverSpace = ViewBindings.findChildViewById(rootView, id);
      if (discoverSpace == null) {
        break missingId;
      }

      // The root is cast to ScrollView, which matches the type getRoot declares; a different root
      // type throws a ClassCastException.
      return new FragmentDiscoverBinding((ScrollView) rootView, discoverEmoji, discoverGroups,
          discoverProfileAvatar, discoverSpace);
    }
    // Reached only through a break. The id still holds the value from the failed lookup, and
    // getResourceName turns it into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
