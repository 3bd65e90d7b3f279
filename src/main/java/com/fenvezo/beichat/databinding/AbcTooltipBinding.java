package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

/**
 * A ViewBinding for the {@code R.layout.abc_tooltip} layout resource.
 * <p>
 * Views in the layout file without an ID are not generated, so they are also
 * not present in this class.
 */
public final class AbcTooltipBinding implements ViewBinding {
  /**
   * This field should not be used directly. Using {@link #getRoot()} is preferred.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  /**
   * Both references are final and non-null; bind is the only caller.
   */
  private AbcTooltipBinding(@NonNull LinearLayout rootView, @NonNull TextView message) {
    this.rootView = rootView;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbcTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root, not parent; parent only lends layout
    // params, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.abc_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcTooltipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.message;
      // The message view must sit below rootView, since findChildViewById does not match rootView
      // itself.
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the layout is not a LinearLayout.
      return new AbcTooltipBinding((LinearLayout) rootView, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
