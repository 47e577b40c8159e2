/*
 * Holds typed references to the views of the permits layout. Both inflate overloads inflate the
 * layout and pass its root to bind, which looks up each required view by id and builds the
 * binding. The included error state is wrapped in its own binding. If any view is missing, bind
 * throws rather than returning a partial binding.
 */
package com.fensanix.puffin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensanix.framework.databinding.IncludeErrorStateBinding;
import com.fensanix.puffin.R;

/**
 * View binding for the permits layout: the list, its spinner, the empty prompt and the error state.
 */
public final class ActivityPermitsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IncludeErrorStateBinding errorState;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final TextView noPermitsPrompt;

  @NonNull
  public final RecyclerView permits;

  private ActivityPermitsBinding(@NonNull FrameLayout rootView,
      @NonNull IncludeErrorStateBinding errorState, @NonNull ProgressBar loadingIndicator,
      @NonNull TextView noPermitsPrompt, @NonNull RecyclerView permits) {
    this.rootView = rootView;
    this.errorState = errorState;
    this.loadingIndicator = loadingIndicator;
    this.noPermitsPrompt = noPermitsPrompt;
    this.permits = permits;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater so the root gets its layout parameters, but attaching
    // is left off; the root is added to the parent in the next step, and only when asked.
    View root = inflater.inflate(R.layout.activity_permits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermitsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so on a break id holds the first missing view's id,
    // which the error message turns into its resource name.
    missingId: {
      id = R.id.error_state;
      View errorState = ViewBindings.findChildViewById(rootView, id);
      if (errorState == null) {
        break missingId;
      }
      // The included layout's own views are looked up by IncludeErrorStateBinding.bind, which can
      // fail on its own.
      IncludeErrorStateBinding binding_errorState = IncludeErrorStateBinding.bind(errorState);

      id = R.id.loading_indicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.no_permits_prompt;
      TextView noPermitsPrompt = ViewBindings.findChildViewById(rootView, id);
      if (noPermitsPrompt == null) {
        break missingId;
      }

      id = R.id.permits;
      RecyclerView permits = ViewBindings.findChildViewById(rootView, id);
      if (permits == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with another root type fails here with a
      // ClassCastException.
      return new ActivityPermitsBinding((FrameLayout) rootView, binding_errorState,
          loadingIndicator, noPermitsPrompt, permits);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
