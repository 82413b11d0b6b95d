/*
 * Holds typed references to the views of the teen-mode entry layout. inflate() builds the layout
 * with no parent and hands its root to the private constructor, which looks up each field by id.
 * These are plain findViewById lookups with no presence check, so an id absent from the layout
 * leaves its field null even though it is marked @NonNull.
 */
package com.obbevel.mygold.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.view.baseView.ShapeTextView;

/** Binding of activity_nonage, the teen-mode entry screen. */
public final class ActivityNonageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;
  @NonNull
  public final View titleBar;
  @NonNull
  public final TextView backButton;
  @NonNull
  public final LinearLayout agreeLayout;
  @NonNull
  public final CheckBox agreeCheckBox;
  @NonNull
  public final TextView agreementText;
  @NonNull
  public final ShapeTextView openButton;

  /**
   * Private, so inflate() is the only way to get an instance, and each instance wraps a freshly
   * inflated root.
   */
  private ActivityNonageBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    titleBar = rootView.findViewById(R.id.title_bar);
    backButton = rootView.findViewById(R.id.back_button);
    agreeLayout = rootView.findViewById(R.id.agree_layout);
    agreeCheckBox = rootView.findViewById(R.id.agree_check_box);
    agreementText = rootView.findViewById(R.id.agreement_text);
    openButton = rootView.findViewById(R.id.open_button);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNonageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with a null parent and attachToRoot false, so the root is not attached anywhere.
    // The cast holds only while the layout's root element is a LinearLayout.
    return new ActivityNonageBinding((LinearLayout) inflater.inflate(R.layout.activity_nonage, null, false));
  }
}
