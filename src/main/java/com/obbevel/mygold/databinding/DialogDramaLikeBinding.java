/*
 * bind() wraps a dialog_drama_like view that is already inflated. It looks up the three required
 * children by id in a fixed order, close then cover then play. It builds the binding only when all
 * three are present; otherwise it throws with the name of the first id not found. No inflate() is
 * declared, so the caller supplies the root.
 */
package com.obbevel.mygold.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.view.imageview.view.LoadImageView;

/** Binds dialog_drama_like: a recommended drama's cover, a play button and a close button. */
public final class DialogDramaLikeBinding implements ViewBinding {
  /**
   * Private, unlike the child views; getRoot() is the only access to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final LoadImageView cover;

  @NonNull
  public final TextView play;

  private DialogDramaLikeBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull LoadImageView cover, @NonNull TextView play) {
    this.rootView = rootView;
    this.close = close;
    this.cover = cover;
    this.play = play;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDramaLikeBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block. Each failed lookup breaks out while id still holds the id that failed, and
    // the code after the block turns that id into the error.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.cover;
      LoadImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.play;
      TextView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast assumes the passed root is the
      // layout's LinearLayout.
      return new DialogDramaLikeBinding((LinearLayout) rootView, close, cover, play);
    }
    // getResourceName returns the full package:id/entry form, so for a missing close view the
    // message ends in id/close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
