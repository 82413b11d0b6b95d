/*
 * Gives code typed, direct access to the sex-selection dialog's views. bind walks the given root
 * view once and looks up every required child by id. It either returns a binding holding all of
 * them or throws, naming the first id that is absent. getRoot hands back that root, which must be
 * a LinearLayout. The fields are final and set only by the private constructor, so a binding never
 * changes after bind returns.
 */
package com.obbevel.mygold.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.view.baseView.ShapeTextView;

/**
 * Binds dialog_select_sex: the title, two option cards (each a ShapeTextView under its desc and
 * sub-desc), a third plain option and the skip link.
 */
public final class DialogSelectSexBinding implements ViewBinding {
  /**
   * The view bind was called on; it is kept private and reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * btnOption1 and btnOption2 are typed ShapeTextView, so the layout must use that class under
   * those ids, or the typed assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ShapeTextView btnOption1;

  @NonNull
  public final TextView tvOption1Desc;

  @NonNull
  public final TextView tvOption1SubDesc;

  @NonNull
  public final ShapeTextView btnOption2;

  @NonNull
  public final TextView tvOption2Desc;

  @NonNull
  public final TextView tvOption2SubDesc;

  @NonNull
  public final TextView btnOption3;

  @NonNull
  public final TextView tvJump;

  private DialogSelectSexBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
      @NonNull ShapeTextView btnOption1, @NonNull TextView tvOption1Desc, @NonNull TextView tvOption1SubDesc,
      @NonNull ShapeTextView btnOption2, @NonNull TextView tvOption2Desc, @NonNull TextView tvOption2SubDesc,
      @NonNull TextView btnOption3, @NonNull TextView tvJump) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.btnOption1 = btnOption1;
    this.tvOption1Desc = tvOption1Desc;
    this.tvOption1SubDesc = tvOption1SubDesc;
    this.btnOption2 = btnOption2;
    this.tvOption2Desc = tvOption2Desc;
    this.tvOption2SubDesc = tvOption2SubDesc;
    this.btnOption3 = btnOption3;
    this.tvJump = tvJump;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectSexBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break, it still holds the id that was not
    // found.
    int id;
    // Any missing view breaks out of this block to the error path below; the return inside it runs
    // only when all nine lookups succeed.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.btn_option1;
      ShapeTextView btnOption1 = ViewBindings.findChildViewById(rootView, id);
      if (btnOption1 == null) {
        break missingId;
      }

      id = R.id.tv_option1_desc;
      TextView tvOption1Desc = ViewBindings.findChildViewById(rootView, id);
      if (tvOption1Desc == null) {
        break missingId;
      }

      id = R.id.tv_option1_sub_desc;
      TextView tvOption1SubDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOption1SubDesc == null) {
        break missingId;
      }

      id = R.id.btn_option2;
      ShapeTextView btnOption2 = ViewBindings.findChildViewById(rootView, id);
      if (btnOption2 == null) {
        break missingId;
      }

      id = R.id.tv_option2_desc;
      TextView tvOption2Desc = ViewBindings.findChildViewById(rootView, id);
      if (tvOption2Desc == null) {
        break missingId;
      }

      id = R.id.tv_option2_sub_desc;
      TextView tvOption2SubDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOption2SubDesc == null) {
        break missingId;
      }

      id = R.id.btn_option3;
      TextView btnOption3 = ViewBindings.findChildViewById(rootView, id);
      if (btnOption3 == null) {
        break missingId;
      }

      id = R.id.tv_jump;
      TextView tvJump = ViewBindings.findChildViewById(rootView, id);
      if (tvJump == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogSelectSexBinding((LinearLayout) rootView, tvTitle, btnOption1, tvOption1Desc,
          tvOption1SubDesc, btnOption2, tvOption2Desc, tvOption2SubDesc, btnOption3, tvJump);
    }
    // getResourceName gives the full name of the missing id. For example, with tv_title and
    // btn_option1 present but tv_option1_desc absent, the message ends with the name of
    // tv_option1_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
