/*
 * Binds the material_clock_display layout: a LinearLayout root with an hour child and a minute
 * child, each wrapped in its own MaterialTimeChipBinding. bind finds each child view by id, hands
 * it to MaterialTimeChipBinding.bind, then builds this binding. The root is exposed both through
 * getRoot and through the materialClockDisplay field.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class MaterialClockDisplayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout materialClockDisplay;

  @NonNull
  public final MaterialTimeChipBinding materialHourTv;

  @NonNull
  public final MaterialTimeChipBinding materialMinuteTv;

  private MaterialClockDisplayBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout materialClockDisplay,
      @NonNull MaterialTimeChipBinding materialHourTv,
      @NonNull MaterialTimeChipBinding materialMinuteTv) {
    this.rootView = rootView;
    this.materialClockDisplay = materialClockDisplay;
    this.materialHourTv = materialHourTv;
    this.materialMinuteTv = materialMinuteTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialClockDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialClockDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only shapes layout parameters. The add below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.material_clock_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialClockDisplayBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    LinearLayout root = (LinearLayout) rootView;
    int id;
    // The root cast above runs before any lookup. A root that is not a LinearLayout therefore
    // fails with ClassCastException before a missing child could be reported.
    missingId: {
      id = R.id.material_hour_tv;
      View materialHourTv = ViewBindings.findChildViewById(rootView, id);
      if (materialHourTv == null) {
        break missingId;
      }
      // The hour view goes to MaterialTimeChipBinding.bind before the minute view is even looked
      // up. Any exception from that call surfaces ahead of a missing minute child.
      MaterialTimeChipBinding binding_materialHourTv = MaterialTimeChipBinding.bind(materialHourTv);

      id = R.id.material_minute_tv;
      View materialMinuteTv = ViewBindings.findChildViewById(rootView, id);
      if (materialMinuteTv == null) {
        break missingId;
      }
      MaterialTimeChipBinding binding_materialMinuteTv = MaterialTimeChipBinding.bind(materialMinuteTv);

      // root and rootView are the same object, cast twice, and it fills both rootView and
      // materialClockDisplay.
      return new MaterialClockDisplayBinding((LinearLayout) rootView, root, binding_materialHourTv,
          binding_materialMinuteTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
