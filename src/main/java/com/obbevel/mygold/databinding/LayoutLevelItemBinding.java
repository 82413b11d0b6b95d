/*
 * Exposes a ShapeLinearLayout root through ViewBinding; getRoot simply returns whatever the
 * public, non-final rootView field currently holds.
 */
package com.obbevel.mygold.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.obbevel.mygold.view.baseView.ShapeLinearLayout;

public final class LayoutLevelItemBinding implements ViewBinding {
  @NonNull
  public ShapeLinearLayout rootView;

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }
}
