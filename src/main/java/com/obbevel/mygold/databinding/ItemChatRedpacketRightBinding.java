/*
 * Exposes a ShapeRelativeLayout as a ViewBinding root: getRoot returns the public, non-final
 * rootView field exactly as a caller last assigned it.
 */
package com.obbevel.mygold.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.obbevel.mygold.view.baseView.ShapeRelativeLayout;

public final class ItemChatRedpacketRightBinding implements ViewBinding {
  @NonNull
  public ShapeRelativeLayout rootView;

  @Override
  @NonNull
  public ShapeRelativeLayout getRoot() {
    return rootView;
  }
}
