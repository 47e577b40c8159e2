/*
 * Binds the notification-preferences layout to typed fields so callers can use its views without
 * their own lookups. Both inflate overloads end in bind, which finds each required child by id in
 * a fixed order, wraps the included error-state layout in its own binding, and builds the object
 * only when every view is present. The fields are set once by the private constructor, so
 * instances come only from inflate or bind.
 */
package com.fensanix.notifications.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.fensanix.framework.databinding.IncludeErrorStateBinding;
import com.fensanix.notifications.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityNotificationPreferencesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton actionSignin;

  @NonNull
  public final TextView body;

  /**
   * Holds the nested binding of the included error-state layout rather than its raw root view, so
   * its child views are reached through this object.
   */
  @NonNull
  public final IncludeErrorStateBinding errorState;

  @NonNull
  public final LottieAnimationView icon;

  @NonNull
  public final ScrollView loggedOutContainer;

  @NonNull
  public final LinearLayout preferenceContainer;

  @NonNull
  public final ScrollView preferenceScroll;

  @NonNull
  public final ProgressBar progress;

  private ActivityNotificationPreferencesBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton actionSignin, @NonNull TextView body,
      @NonNull IncludeErrorStateBinding errorState, @NonNull LottieAnimationView icon,
      @NonNull ScrollView loggedOutContainer, @NonNull LinearLayout preferenceContainer,
      @NonNull ScrollView preferenceScroll, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.actionSignin = actionSignin;
    this.body = body;
    this.errorState = errorState;
    this.icon = icon;
    this.loggedOutContainer = loggedOutContainer;
    this.preferenceContainer = preferenceContainer;
    this.preferenceScroll = preferenceScroll;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the returned root is detached and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root instead of the parent, which is what bind
    // expects; attaching is done by hand below. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_notification_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationPreferencesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.action_signin;
      MaterialButton actionSignin = ViewBindings.findChildViewById(rootView, id);
      if (actionSignin == null) {
        break missingId;
      }

      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.error_state;
      View errorState = ViewBindings.findChildViewById(rootView, id);
      if (errorState == null) {
        break missingId;
      }
      // Binding the include here means that layout's own view lookups run before the remaining
      // children of this layout are checked.
      IncludeErrorStateBinding binding_errorState = IncludeErrorStateBinding.bind(errorState);

      id = R.id.icon;
      LottieAnimationView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.logged_out_container;
      ScrollView loggedOutContainer = ViewBindings.findChildViewById(rootView, id);
      if (loggedOutContainer == null) {
        break missingId;
      }

      id = R.id.preference_container;
      LinearLayout preferenceContainer = ViewBindings.findChildViewById(rootView, id);
      if (preferenceContainer == null) {
        break missingId;
      }

      id = R.id.preference_scroll;
      ScrollView preferenceScroll = ViewBindings.findChildViewById(rootView, id);
      if (preferenceScroll == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null. The cast requires the layout root
      // to be a FrameLayout and throws ClassCastException otherwise.
      return new ActivityNotificationPreferencesBinding((FrameLayout) rootView, actionSignin, body,
          binding_errorState, icon, loggedOutContainer, preferenceContainer, preferenceScroll,
          progress);
    }
    // id still holds the lookup that failed; for example, if body is missing, id equals R.id.body
    // and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
