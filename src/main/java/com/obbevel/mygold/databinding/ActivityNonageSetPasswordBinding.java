/*
 * Holds typed references to the views of the teen-mode password layout, including the custom
 * PasswordInputView. inflate() builds the layout with no parent, and the private constructor fills
 * each field through findViewById. Nothing checks that a lookup succeeded, so a field whose id is
 * missing stays null despite @NonNull.
 */
package com.obbevel.mygold.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.nonage.PasswordInputView;
import com.obbevel.mygold.view.baseView.ShapeTextView;

/** Binding of activity_nonage_set_password, the teen-mode password screen. */
public final class ActivityNonageSetPasswordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;
  @NonNull
  public final View titleBar;
  @NonNull
  public final TextView backButton;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView descText;
  @NonNull
  public final PasswordInputView passwordInput;
  @NonNull
  public final ShapeTextView confirmButton;

  /**
   * Private, so every instance comes from inflate() and owns the root it was built from.
   */
  private ActivityNonageSetPasswordBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    titleBar = rootView.findViewById(R.id.title_bar);
    backButton = rootView.findViewById(R.id.back_button);
    titleText = rootView.findViewById(R.id.title_text);
    descText = rootView.findViewById(R.id.desc_text);
    // The declared type PasswordInputView must match the view in the layout; a different class
    // under this id fails with a ClassCastException here.
    passwordInput = rootView.findViewById(R.id.password_input);
    confirmButton = rootView.findViewById(R.id.confirm_button);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNonageSetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and attachToRoot false leave attaching the root to whoever uses the binding; the
    // cast requires a LinearLayout root.
    return new ActivityNonageSetPasswordBinding((LinearLayout) inflater.inflate(R.layout.activity_nonage_set_password, null, false));
  }
}
