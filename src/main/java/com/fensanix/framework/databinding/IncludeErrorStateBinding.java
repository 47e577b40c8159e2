/*
 * Typed holder for the error state layout's root LinearLayout, its retry button and its title
 * text. bind looks up both children by id under the given root and throws at once when one is
 * missing. The constructor is private, so bind is the only way to make one.
 */
package com.fensanix.framework.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensanix.framework.R;

/**
 * View binding for the included error state layout: the error's title and a retry button.
 */
public final class IncludeErrorStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button errorRetry;

  @NonNull
  public final TextView errorTitle;

  private IncludeErrorStateBinding(@NonNull LinearLayout rootView, @NonNull Button errorRetry,
      @NonNull TextView errorTitle) {
    this.rootView = rootView;
    this.errorRetry = errorRetry;
    this.errorTitle = errorTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeErrorStateBinding bind(@NonNull View rootView) {
    int id;
    // Each missing view breaks out of this block with id holding that view's id, so the code after
    // it can name the view in the error.
    missingId: {
      id = R.id.error_retry;
      Button errorRetry = ViewBindings.findChildViewById(rootView, id);
      if (errorRetry == null) {
        break missingId;
      }

      id = R.id.error_title;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a root of another type throws
      // ClassCastException.
      return new IncludeErrorStateBinding((LinearLayout) rootView, errorRetry, errorTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
