/*
 * Binds the material_clock_period_toggle layout, a MaterialButtonToggleGroup root holding an AM
 * MaterialButton and a PM MaterialButton. bind looks up the two buttons by id and stops at the
 * first missing one. It returns a binding whose materialClockPeriodToggle field is the root group
 * itself. Callers reach the layout through inflate or by passing an existing view to bind.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.fenvezo.beichat.R;

public final class MaterialClockPeriodToggleBinding implements ViewBinding {
  @NonNull
  private final MaterialButtonToggleGroup rootView;

  @NonNull
  public final MaterialButton materialClockPeriodAmButton;

  @NonNull
  public final MaterialButton materialClockPeriodPmButton;

  @NonNull
  public final MaterialButtonToggleGroup materialClockPeriodToggle;

  private MaterialClockPeriodToggleBinding(@NonNull MaterialButtonToggleGroup rootView,
      @NonNull MaterialButton materialClockPeriodAmButton,
      @NonNull MaterialButton materialClockPeriodPmButton,
      @NonNull MaterialButtonToggleGroup materialClockPeriodToggle) {
    this.rootView = rootView;
    this.materialClockPeriodAmButton = materialClockPeriodAmButton;
    this.materialClockPeriodPmButton = materialClockPeriodPmButton;
    this.materialClockPeriodToggle = materialClockPeriodToggle;
  }

  @Override
  @NonNull
  public MaterialButtonToggleGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialClockPeriodToggleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root element's layout attributes are not turned into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialClockPeriodToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so parent only supplies layout parameters. addView below runs only
    // when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.material_clock_period_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialClockPeriodToggleBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The AM button is checked first, so when both buttons are absent the exception names
      // material_clock_period_am_button.
      id = R.id.material_clock_period_am_button;
      MaterialButton materialClockPeriodAmButton = ViewBindings.findChildViewById(rootView, id);
      if (materialClockPeriodAmButton == null) {
        break missingId;
      }

      id = R.id.material_clock_period_pm_button;
      MaterialButton materialClockPeriodPmButton = ViewBindings.findChildViewById(rootView, id);
      if (materialClockPeriodPmButton == null) {
        break missingId;
      }

      // The group is the root, which the child search skips, so it is cast directly. Another root
      // type throws ClassCastException.
      MaterialButtonToggleGroup materialClockPeriodToggle = (MaterialButtonToggleGroup) rootView;

      // rootView and materialClockPeriodToggle are the same object.
      return new MaterialClockPeriodToggleBinding((MaterialButtonToggleGroup) rootView,
          materialClockPeriodAmButton, materialClockPeriodPmButton, materialClockPeriodToggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
