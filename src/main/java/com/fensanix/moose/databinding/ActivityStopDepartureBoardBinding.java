/*
 * Maps the stop departure board layout onto typed fields. inflate inflates the layout and hands
 * its root to bind, which looks up each child by id in a fixed order and builds the binding only
 * when all of them are found. The first missing id ends the lookups and is reported by name in a
 * NullPointerException. The included error state layout is bound through its own binding class.
 */
package com.fensanix.moose.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensanix.framework.databinding.IncludeErrorStateBinding;
import com.fensanix.moose.R;
import com.fensanix.moose.view.LineListView;

/**
 * View binding for the departure board layout; every field is a required view.
 */
public final class ActivityStopDepartureBoardBinding implements ViewBinding {
  /**
   * The layout's root, exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout advertPlaceholder;

  @NonNull
  public final LinearLayout alertContainer;

  @NonNull
  public final TextView emptyView;

  /**
   * Not a view but the binding of the included error state layout, whose root carries the
   * error_state id.
   */
  @NonNull
  public final IncludeErrorStateBinding errorState;

  @NonNull
  public final ImageView expandCollapseLines;

  @NonNull
  public final LineListView linesContainer;

  @NonNull
  public final TextView linesServed;

  @NonNull
  public final LinearLayout linesServedContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView standIndicator;

  @NonNull
  public final TextView stopCommonName;

  @NonNull
  public final SwipeRefreshLayout swipeToRefreshLayout;

  @NonNull
  public final RecyclerView visits;

  /**
   * Private, so bind is the only way to build one, and only after every view has been found.
   */
  private ActivityStopDepartureBoardBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout advertPlaceholder, @NonNull LinearLayout alertContainer,
      @NonNull TextView emptyView, @NonNull IncludeErrorStateBinding errorState,
      @NonNull ImageView expandCollapseLines,
      @NonNull LineListView linesContainer, @NonNull TextView linesServed,
      @NonNull LinearLayout linesServedContainer, @NonNull ProgressBar progressBar,
      @NonNull TextView standIndicator, @NonNull TextView stopCommonName,
      @NonNull SwipeRefreshLayout swipeToRefreshLayout, @NonNull RecyclerView visits) {
    this.rootView = rootView;
    this.advertPlaceholder = advertPlaceholder;
    this.alertContainer = alertContainer;
    this.emptyView = emptyView;
    this.errorState = errorState;
    this.expandCollapseLines = expandCollapseLines;
    this.linesContainer = linesContainer;
    this.linesServed = linesServed;
    this.linesServedContainer = linesServedContainer;
    this.progressBar = progressBar;
    this.standIndicator = standIndicator;
    this.stopCommonName = stopCommonName;
    this.swipeToRefreshLayout = swipeToRefreshLayout;
    this.visits = visits;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStopDepartureBoardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not turned into layout params; the code
    // that later adds the root gives it params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStopDepartureBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, so the parent only supplies layout
    // params; attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.activity_stop_departure_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStopDepartureBoardBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that was not found.
    int id;
    // Any break leaves this labelled block, skipping the constructor and reaching the throw.
    missingId: {
      id = R.id.advert_placeholder;
      // findChildViewById searches the views under rootView, not rootView itself.
      FrameLayout advertPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (advertPlaceholder == null) {
        break missingId;
      }

      id = R.id.alert_container;
      LinearLayout alertContainer = ViewBindings.findChildViewById(rootView, id);
      if (alertContainer == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.error_state;
      // Found as a plain View, because its children are bound by IncludeErrorStateBinding.bind
      // from this root.
      View errorState = ViewBindings.findChildViewById(rootView, id);
      if (errorState == null) {
        break missingId;
      }
      IncludeErrorStateBinding binding_errorState = IncludeErrorStateBinding.bind(errorState);

      id = R.id.expand_collapse_lines;
      ImageView expandCollapseLines = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapseLines == null) {
        break missingId;
      }

      id = R.id.lines_container;
      LineListView linesContainer = ViewBindings.findChildViewById(rootView, id);
      if (linesContainer == null) {
        break missingId;
      }

      id = R.id.lines_served;
      TextView linesServed = ViewBindings.findChildViewById(rootView, id);
      if (linesServed == null) {
        break missingId;
      }

      id = R.id.lines_served_container;
      LinearLayout linesServedContainer = ViewBindings.findChildViewById(rootView, id);
      if (linesServedContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.stand_indicator;
      TextView standIndicator = ViewBindings.findChildViewById(rootView, id);
      if (standIndicator == null) {
        break missingId;
      }

      id = R.id.stop_common_name;
      TextView stopCommonName = ViewBindings.findChildViewById(rootView, id);
      if (stopCommonName == null) {
        break missingId;
      }

      id = R.id.swipe_to_refresh_layout;
      SwipeRefreshLayout swipeToRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefreshLayout == null) {
        break missingId;
      }

      id = R.id.visits;
      RecyclerView visits = ViewBindings.findChildViewById(rootView, id);
      if (visits == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found a view; a rootView that is not a LinearLayout
      // makes the cast throw ClassCastException.
      return new ActivityStopDepartureBoardBinding((LinearLayout) rootView, advertPlaceholder,
          alertContainer, emptyView, binding_errorState, expandCollapseLines,
          linesContainer, linesServed, linesServedContainer, progressBar, standIndicator,
          stopCommonName, swipeToRefreshLayout, visits);
    }
    // Lookups run in field order, so with both progress_bar and visits missing, the message names
    // progress_bar, in the resource's package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
