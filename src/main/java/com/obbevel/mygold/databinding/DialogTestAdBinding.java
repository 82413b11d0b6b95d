/*
 * Wraps an already inflated popup layout and keeps typed references to its root ShapeLinearLayout
 * and its reward TextView. bind() finds the child by ID and, when it is missing, throws
 * NullPointerException carrying the resource name.
 */
package com.obbevel.mygold.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.view.baseView.ShapeLinearLayout;

public final class DialogTestAdBinding implements ViewBinding {
  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final TextView rewardText;

  public DialogTestAdBinding(@NonNull ShapeLinearLayout rootView, @NonNull TextView rewardText) {
    this.rootView = rootView;
    this.rewardText = rewardText;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTestAdBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still set, so the code after the
    // block can name the missing view.
    missingId: {
      id = R.id.tv_baidu_reward;
      TextView rewardText = ViewBindings.findChildViewById(rootView, id);
      if (rewardText == null) {
        break missingId;
      }

      // The root passed in must be a ShapeLinearLayout, or this cast throws ClassCastException.
      return new DialogTestAdBinding((ShapeLinearLayout) rootView, rewardText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
