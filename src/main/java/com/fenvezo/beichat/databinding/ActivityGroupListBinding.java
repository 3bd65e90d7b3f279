/*
 * Holds typed references to the group list screen's views: create and join buttons, an empty-state
 * text, the list and the toolbar. Both inflate overloads finish in bind, which can also be called
 * on an already inflated root. bind looks up the five children by id and throws naming the first
 * one that is absent. Each field is final and non-null once construction succeeds.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenvezo.beichat.R;

public final class ActivityGroupListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCreateGroup;

  @NonNull
  public final MaterialButton btnJoinGroup;

  @NonNull
  public final TextView groupListEmpty;

  @NonNull
  public final RecyclerView groupListRecycler;

  @NonNull
  public final MaterialToolbar groupListToolbar;

  private ActivityGroupListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCreateGroup, @NonNull MaterialButton btnJoinGroup,
      @NonNull TextView groupListEmpty, @NonNull RecyclerView groupListRecycler,
      @NonNull MaterialToolbar groupListToolbar) {
    this.rootView = rootView;
    this.btnCreateGroup = btnCreateGroup;
    this.btnJoinGroup = btnJoinGroup;
    this.groupListEmpty = groupListEmpty;
    this.groupListRecycler = groupListRecycler;
    this.groupListToolbar = groupListToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters to the inflated root; attaching is
    // done by addView afterwards, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_group_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block replaces nested ifs: every failed check jumps past it, and id still holds
    // the id just looked up. With btn_join_group absent, btnCreateGroup has already been found,
    // and the exception names btn_join_group.
    missingId: {
      id = R.id.btn_create_group;
      MaterialButton btnCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateGroup == null) {
        break missingId;
      }

      id = R.id.btn_join_group;
      MaterialButton btnJoinGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinGroup == null) {
        break missingId;
      }

      id = R.id.group_list_empty;
      TextView groupListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (groupListEmpty == null) {
        break missingId;
      }

      id = R.id.group_list_recycler;
      RecyclerView groupListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (groupListRecycler == null) {
        break missingId;
      }

      id = R.id.group_list_toolbar;
      MaterialToolbar groupListToolbar = ViewBindings.findChildViewById(rootView, id);
      if (groupListToolbar == null) {
        break missingId;
      }

      return new ActivityGroupListBinding((LinearLayout) rootView, btnCreateGroup, btnJoinGroup,
          groupListEmpty, groupListRecycler, groupListToolbar);
    }
    // Runs only after a break, so the message always names the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
