/*
 * Gives typed access to the views of the search layout so callers don't repeat lookups. Either
 * inflate overload builds the view tree, attaches it when asked, and passes the root to bind. bind
 * finds each required child by resource ID and builds the holder through the private constructor.
 * It fails fast: the first ID it can't find stops construction with an exception naming that ID,
 * so a returned binding has every field filled. The root must be a LinearLayout, and it is also
 * exposed as searchBar.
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
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

/**
 * A ViewBinding for the {@code R.layout.abc_search_view} layout resource.
 * <p>
 * Views in the layout file without an ID are not generated, so they are also
 * not present in this class.
 */
public final class AbcSearchViewBinding implements ViewBinding {
  /**
   * This field should not be used directly. Using {@link #getRoot()} is preferred.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView searchBadge;

  /**
   * Holds the root view itself rather than a separate child, so this field and getRoot() return
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final ImageView searchCloseBtn;

  @NonNull
  public final LinearLayout searchEditFrame;

  @NonNull
  public final ImageView searchGoBtn;

  @NonNull
  public final ImageView searchMagIcon;

  @NonNull
  public final LinearLayout searchPlate;

  @NonNull
  public final SearchView.SearchAutoComplete searchSrcText;

  @NonNull
  public final ImageView searchVoiceBtn;

  @NonNull
  public final LinearLayout submitArea;

  /**
   * Private, so bind is the only way to create an instance, and bind calls it only after every
   * lookup has succeeded.
   */
  private AbcSearchViewBinding(@NonNull LinearLayout rootView, @NonNull TextView searchBadge,
      @NonNull LinearLayout searchBar, @NonNull ImageView searchButton,
      @NonNull ImageView searchCloseBtn, @NonNull LinearLayout searchEditFrame,
      @NonNull ImageView searchGoBtn, @NonNull ImageView searchMagIcon,
      @NonNull LinearLayout searchPlate, @NonNull SearchView.SearchAutoComplete searchSrcText,
      @NonNull ImageView searchVoiceBtn, @NonNull LinearLayout submitArea) {
    this.rootView = rootView;
    this.searchBadge = searchBadge;
    this.searchBar = searchBar;
    this.searchButton = searchButton;
    this.searchCloseBtn = searchCloseBtn;
    this.searchEditFrame = searchEditFrame;
    this.searchGoBtn = searchGoBtn;
    this.searchMagIcon = searchMagIcon;
    this.searchPlate = searchPlate;
    this.searchSrcText = searchSrcText;
    this.searchVoiceBtn = searchVoiceBtn;
    this.submitArea = submitArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbcSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so the parent only supplies layout
    // params and the returned view is the layout root rather than the parent; attaching is done
    // explicitly below.
    View root = inflater.inflate(R.layout.abc_search_view, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this call throws
      // a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcSearchViewBinding bind(@NonNull View rootView) {
    // Always holds the ID most recently tried, so after a break the error message names the view
    // that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below; only a pass where
    // all lookups succeed reaches the return.
    missingId: {
      id = R.id.search_badge;
      TextView searchBadge = ViewBindings.findChildViewById(rootView, id);
      if (searchBadge == null) {
        break missingId;
      }

      // Takes the root directly instead of looking it up; the cast throws ClassCastException
      // before any further lookups if the root is not a LinearLayout.
      LinearLayout searchBar = (LinearLayout) rootView;

      id = R.id.search_button;
      ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_close_btn;
      ImageView searchCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchCloseBtn == null) {
        break missingId;
      }

      id = R.id.search_edit_frame;
      LinearLayout searchEditFrame = ViewBindings.findChildViewById(rootView, id);
      if (searchEditFrame == null) {
        break missingId;
      }

      id = R.id.search_go_btn;
      ImageView searchGoBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchGoBtn == null) {
        break missingId;
      }

      id = R.id.search_mag_icon;
      ImageView searchMagIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchMagIcon == null) {
        break missingId;
      }

      id = R.id.search_plate;
      LinearLayout searchPlate = ViewBindings.findChildViewById(rootView, id);
      if (searchPlate == null) {
        break missingId;
      }

      id = R.id.search_src_text;
      SearchView.SearchAutoComplete searchSrcText = ViewBindings.findChildViewById(rootView, id);
      if (searchSrcText == null) {
        break missingId;
      }

      id = R.id.search_voice_btn;
      ImageView searchVoiceBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchVoiceBtn == null) {
        break missingId;
      }

      id = R.id.submit_area;
      LinearLayout submitArea = ViewBindings.findChildViewById(rootView, id);
      if (submitArea == null) {
        break missingId;
      }

      return new AbcSearchViewBinding((LinearLayout) rootView, searchBadge, searchBar, searchButton,
          searchCloseBtn, searchEditFrame, searchGoBtn, searchMagIcon, searchPlate, searchSrcText,
          searchVoiceBtn, submitArea);
    }
    // Turns the numeric ID into its readable name. For example, if search_go_btn is absent, id
    // still holds R.id.search_go_btn and the message ends with
    // "com.fenvezo.beichat:id/search_go_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
