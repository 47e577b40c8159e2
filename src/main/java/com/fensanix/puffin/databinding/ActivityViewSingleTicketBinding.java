/*
 * Wraps the root of the single ticket layout, which must be a ScrollView. inflate inflates the
 * layout and hands the root to bind, which only casts it.
 */
package com.fensanix.puffin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fensanix.puffin.R;

/**
 * View binding for the single ticket layout; the screen looks its views up itself, so only the
 * root is bound.
 */
public final class ActivityViewSingleTicketBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  private ActivityViewSingleTicketBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewSingleTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewSingleTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, and attaching happens separately below, only when
    // asked.
    View root = inflater.inflate(R.layout.activity_view_single_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewSingleTicketBinding bind(@NonNull View rootView) {
    // No views are looked up, so binding fails only when the root is not a ScrollView.
    return new ActivityViewSingleTicketBinding((ScrollView) rootView);
  }
}
