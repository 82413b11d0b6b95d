/*
 * Exposes a ShapeLinearLayout root through ViewBinding; getRoot returns the public, non-final
 * rootView field, holding whatever a caller last assigned.
 */
package com.obbevel.mygold.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.obbevel.mygold.view.baseView.ShapeLinearLayout;

public final class RedpacketWithdrawPageBinding implements ViewBinding {
  @NonNull
  public ShapeLinearLayout rootView;

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }
}
