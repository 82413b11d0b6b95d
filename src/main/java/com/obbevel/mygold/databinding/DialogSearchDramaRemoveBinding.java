/*
 * bind() wraps a dialog_search_drama_remove view that is already inflated. It checks four required
 * children in a fixed order: input, search, export, result. It returns a binding only when every
 * one is found; otherwise it throws naming the first id that is missing, so later ids in the order
 * are never checked. As with the other dialog binding, the caller inflates the root and passes it
 * in.
 */
package com.obbevel.mygold.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obbevel.miaokan.R;

/** Binds dialog_search_drama_remove: the ids input, the search and export buttons and the result. */
public final class DialogSearchDramaRemoveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An EditText, so a view of another class under this id fails the implicit cast in bind().
   */
  @NonNull
  public final EditText input;

  @NonNull
  public final TextView search;

  @NonNull
  public final TextView export;

  @NonNull
  public final TextView result;

  private DialogSearchDramaRemoveBinding(@NonNull LinearLayout rootView, @NonNull EditText input,
      @NonNull TextView search, @NonNull TextView export, @NonNull TextView result) {
    this.rootView = rootView;
    this.input = input;
    this.search = search;
    this.export = export;
    this.result = result;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchDramaRemoveBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the view that was not found, and the lines after the block read
    // that value to build the message.
    missingId: {
      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.search;
      TextView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.export;
      TextView export = ViewBindings.findChildViewById(rootView, id);
      if (export == null) {
        break missingId;
      }

      id = R.id.result;
      TextView result = ViewBindings.findChildViewById(rootView, id);
      // result is checked last, so when several views are missing the error names whichever comes
      // first in this order.
      if (result == null) {
        break missingId;
      }

      // Reached only with all four views present; the root must be the layout's LinearLayout for
      // the cast to hold.
      return new DialogSearchDramaRemoveBinding((LinearLayout) rootView, input, search, export, result);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the full resource name, for example one ending in id/export
    // when the export view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
