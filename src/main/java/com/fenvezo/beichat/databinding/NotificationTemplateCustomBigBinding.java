/*
 * Binds the big custom notification template, whose root FrameLayout holds eight children that are
 * found by id, two of them ViewStubs. inflate builds it detached and may append it to parent. bind
 * then checks each child id in field order, casting the root for notificationBackground between
 * the info and main-column lookups. The private constructor is reached only when all eight lookups
 * succeed, and the first miss becomes a NullPointerException naming that id's resource.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class NotificationTemplateCustomBigBinding implements ViewBinding {
  /**
   * Same instance as notificationBackground; both come from the single cast of the root in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView actionDivider;

  @NonNull
  public final LinearLayout actions;

  /**
   * Typed as ViewStub: the field refers to the stub found during bind, not to any view that the
   * stub is later inflated into.
   */
  @NonNull
  public final ViewStub chronometer;

  @NonNull
  public final TextView info;

  @NonNull
  public final FrameLayout notificationBackground;

  @NonNull
  public final FrameLayout notificationMainColumn;

  @NonNull
  public final LinearLayout notificationMainColumnContainer;

  @NonNull
  public final FrameLayout rightSide;

  /**
   * Also a ViewStub, held the same way as chronometer.
   */
  @NonNull
  public final ViewStub time;

  /**
   * Called only from bind with every argument already checked for null.
   */
  private NotificationTemplateCustomBigBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView actionDivider, @NonNull LinearLayout actions,
      @NonNull ViewStub chronometer, @NonNull TextView info,
      @NonNull FrameLayout notificationBackground, @NonNull FrameLayout notificationMainColumn,
      @NonNull LinearLayout notificationMainColumnContainer, @NonNull FrameLayout rightSide,
      @NonNull ViewStub time) {
    this.rootView = rootView;
    this.actionDivider = actionDivider;
    this.actions = actions;
    this.chronometer = chronometer;
    this.info = info;
    this.notificationBackground = notificationBackground;
    this.notificationMainColumn = notificationMainColumn;
    this.notificationMainColumnContainer = notificationMainColumnContainer;
    this.rightSide = rightSide;
    this.time = time;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationTemplateCustomBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationTemplateCustomBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that parent only lends layout params. addView below needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.notification_template_custom_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationTemplateCustomBigBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      // id is updated before every search so that a break reports the exact failure. For example,
      // if right_side is absent, the six earlier lookups succeed, id then holds R.id.right_side,
      // and time is never searched.
      id = R.id.action_divider;
      ImageView actionDivider = ViewBindings.findChildViewById(rootView, id);
      if (actionDivider == null) {
        break missingId;
      }

      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.chronometer;
      ViewStub chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // No id is set here because the root needs no lookup. A failed cast throws
      // ClassCastException, not the missing-view error, even though id still holds R.id.info.
      FrameLayout notificationBackground = (FrameLayout) rootView;

      id = R.id.notification_main_column;
      FrameLayout notificationMainColumn = ViewBindings.findChildViewById(rootView, id);
      if (notificationMainColumn == null) {
        break missingId;
      }

      id = R.id.notification_main_column_container;
      LinearLayout notificationMainColumnContainer = ViewBindings.findChildViewById(rootView, id);
      if (notificationMainColumnContainer == null) {
        break missingId;
      }

      id = R.id.right_side;
      FrameLayout rightSide = ViewBindings.findChildViewById(rootView, id);
      if (rightSide == null) {
        break missingId;
      }

      id = R.id.time;
      ViewStub time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new NotificationTemplateCustomBigBinding((FrameLayout) rootView, actionDivider,
          actions, chronometer, info, notificationBackground, notificationMainColumn,
          notificationMainColumnContainer, rightSide, time);
    }
    // Only a break reaches this point, so id always names a child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
