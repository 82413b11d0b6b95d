/*
 * Groups the views of a five-level progress layout into typed fields. These are five numbered sets
 * of buttons, circles, containers and pointers, plus single views for the current level and a
 * connector line. bind is the only factory: it takes a root already inflated from this layout,
 * which must be a ShapeRelativeLayout. It looks up all 26 child IDs and throws if any is missing,
 * so the layout must declare every one. Fields are final and set once in the constructor.
 */
package com.obbevel.mygold.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.view.baseView.ShapeRelativeLayout;
import com.obbevel.mygold.view.baseView.ShapeTextView;

public final class LevelProgressBarBinding implements ViewBinding {
  /**
   * Root passed to bind. It is separate from progressItemLayout, which is looked up as a
   * descendant under its own ID.
   */
  @NonNull
  public final ShapeRelativeLayout rootView;

  /**
   * First of five buttons indexed 1 to 5. The same index is used by circleLevelN, levelNContainer
   * and pointerLevelN, giving each level one view of each kind.
   */
  @NonNull
  public final ShapeTextView btnLevel1;

  @NonNull
  public final ShapeTextView btnLevel2;

  @NonNull
  public final ShapeTextView btnLevel3;

  @NonNull
  public final ShapeTextView btnLevel4;

  @NonNull
  public final ShapeTextView btnLevel5;

  @NonNull
  public final ShapeTextView circleLevel1;

  @NonNull
  public final ShapeTextView circleLevel2;

  @NonNull
  public final ShapeTextView circleLevel3;

  @NonNull
  public final ShapeTextView circleLevel4;

  @NonNull
  public final ShapeTextView circleLevel5;

  /**
   * Found under the ID cur_levelRL. Field names also differ from their IDs for rotateBgLevel5Image
   * (img_rotate_bg_level_5) and progressItemLayout (progress_item_ll), so search by ID when
   * changing the XML.
   */
  @NonNull
  public final ShapeRelativeLayout curLevelLayout;

  @NonNull
  public final ShapeTextView currentContent;

  /**
   * A plain ImageView, unlike the neighbouring Shape views. Its ID ties it to level 5 alone, with
   * no counterpart for the other levels.
   */
  @NonNull
  public final ImageView rotateBgLevel5Image;

  @NonNull
  public final LinearLayout level1Container;

  @NonNull
  public final LinearLayout level2Container;

  @NonNull
  public final LinearLayout level3Container;

  @NonNull
  public final LinearLayout level4Container;

  @NonNull
  public final LinearLayout level5Container;

  @NonNull
  public final ShapeTextView levelCurrent;

  /**
   * Typed as plain View, as are the five pointers. The lookup imposes no subclass, so the XML may
   * declare any view type under these IDs.
   */
  @NonNull
  public final View lineConnector;

  @NonNull
  public final View pointerLevel1;

  @NonNull
  public final View pointerLevel2;

  @NonNull
  public final View pointerLevel3;

  @NonNull
  public final View pointerLevel4;

  @NonNull
  public final View pointerLevel5;

  @NonNull
  public final ShapeRelativeLayout progressItemLayout;

  /**
   * Assigns the root and 26 children without checks; only bind guarantees that none of them is
   * null.
   */
  public LevelProgressBarBinding(@NonNull ShapeRelativeLayout rootView,
      @NonNull ShapeTextView btnLevel1, @NonNull ShapeTextView btnLevel2,
      @NonNull ShapeTextView btnLevel3, @NonNull ShapeTextView btnLevel4,
      @NonNull ShapeTextView btnLevel5, @NonNull ShapeTextView circleLevel1,
      @NonNull ShapeTextView circleLevel2, @NonNull ShapeTextView circleLevel3,
      @NonNull ShapeTextView circleLevel4, @NonNull ShapeTextView circleLevel5,
      @NonNull ShapeRelativeLayout curLevelLayout, @NonNull ShapeTextView currentContent,
      @NonNull ImageView rotateBgLevel5Image, @NonNull LinearLayout level1Container,
      @NonNull LinearLayout level2Container, @NonNull LinearLayout level3Container,
      @NonNull LinearLayout level4Container, @NonNull LinearLayout level5Container,
      @NonNull ShapeTextView levelCurrent, @NonNull View lineConnector,
      @NonNull View pointerLevel1, @NonNull View pointerLevel2, @NonNull View pointerLevel3,
      @NonNull View pointerLevel4, @NonNull View pointerLevel5,
      @NonNull ShapeRelativeLayout progressItemLayout) {
    this.rootView = rootView;
    this.btnLevel1 = btnLevel1;
    this.btnLevel2 = btnLevel2;
    this.btnLevel3 = btnLevel3;
    this.btnLevel4 = btnLevel4;
    this.btnLevel5 = btnLevel5;
    this.circleLevel1 = circleLevel1;
    this.circleLevel2 = circleLevel2;
    this.circleLevel3 = circleLevel3;
    this.circleLevel4 = circleLevel4;
    this.circleLevel5 = circleLevel5;
    this.curLevelLayout = curLevelLayout;
    this.currentContent = currentContent;
    this.rotateBgLevel5Image = rotateBgLevel5Image;
    this.level1Container = level1Container;
    this.level2Container = level2Container;
    this.level3Container = level3Container;
    this.level4Container = level4Container;
    this.level5Container = level5Container;
    this.levelCurrent = levelCurrent;
    this.lineConnector = lineConnector;
    this.pointerLevel1 = pointerLevel1;
    this.pointerLevel2 = pointerLevel2;
    this.pointerLevel3 = pointerLevel3;
    this.pointerLevel4 = pointerLevel4;
    this.pointerLevel5 = pointerLevel5;
    this.progressItemLayout = progressItemLayout;
  }

  @Override
  @NonNull
  public ShapeRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Searches the descendants of an already inflated root for each ID in turn and stops at the
   * first one that is missing.
   */
  @NonNull
  public static LevelProgressBarBinding bind(@NonNull View rootView) {
    // Keeps the last ID tried, so the error path below can name the exact view that was not found.
    int id;
    // Every failed lookup breaks out of this block to the shared error path. A successful pass
    // through the block always returns.
    missingId: {
      id = R.id.btn_level_1;
      // findChildViewById looks only inside the root's children and never matches the root itself,
      // so every ID here must belong to a descendant.
      ShapeTextView btnLevel1 = ViewBindings.findChildViewById(rootView, id);
      if (btnLevel1 == null) {
        break missingId;
      }

      id = R.id.btn_level_2;
      ShapeTextView btnLevel2 = ViewBindings.findChildViewById(rootView, id);
      if (btnLevel2 == null) {
        break missingId;
      }

      id = R.id.btn_level_3;
      ShapeTextView btnLevel3 = ViewBindings.findChildViewById(rootView, id);
      if (btnLevel3 == null) {
        break missingId;
      }

      id = R.id.btn_level_4;
      ShapeTextView btnLevel4 = ViewBindings.findChildViewById(rootView, id);
      if (btnLevel4 == null) {
        break missingId;
      }

      id = R.id.btn_level_5;
      ShapeTextView btnLevel5 = ViewBindings.findChildViewById(rootView, id);
      if (btnLevel5 == null) {
        break missingId;
      }

      id = R.id.circle_level_1;
      ShapeTextView circleLevel1 = ViewBindings.findChildViewById(rootView, id);
      if (circleLevel1 == null) {
        break missingId;
      }

      id = R.id.circle_level_2;
      ShapeTextView circleLevel2 = ViewBindings.findChildViewById(rootView, id);
      if (circleLevel2 == null) {
        break missingId;
      }

      id = R.id.circle_level_3;
      ShapeTextView circleLevel3 = ViewBindings.findChildViewById(rootView, id);
      if (circleLevel3 == null) {
        break missingId;
      }

      id = R.id.circle_level_4;
      ShapeTextView circleLevel4 = ViewBindings.findChildViewById(rootView, id);
      if (circleLevel4 == null) {
        break missingId;
      }

      id = R.id.circle_level_5;
      ShapeTextView circleLevel5 = ViewBindings.findChildViewById(rootView, id);
      if (circleLevel5 == null) {
        break missingId;
      }

      id = R.id.cur_levelRL;
      ShapeRelativeLayout curLevelLayout = ViewBindings.findChildViewById(rootView, id);
      if (curLevelLayout == null) {
        break missingId;
      }

      id = R.id.current_content;
      ShapeTextView currentContent = ViewBindings.findChildViewById(rootView, id);
      if (currentContent == null) {
        break missingId;
      }

      id = R.id.img_rotate_bg_level_5;
      ImageView rotateBgLevel5Image = ViewBindings.findChildViewById(rootView, id);
      if (rotateBgLevel5Image == null) {
        break missingId;
      }

      id = R.id.level_1_container;
      LinearLayout level1Container = ViewBindings.findChildViewById(rootView, id);
      if (level1Container == null) {
        break missingId;
      }

      id = R.id.level_2_container;
      LinearLayout level2Container = ViewBindings.findChildViewById(rootView, id);
      if (level2Container == null) {
        break missingId;
      }

      id = R.id.level_3_container;
      LinearLayout level3Container = ViewBindings.findChildViewById(rootView, id);
      if (level3Container == null) {
        break missingId;
      }

      id = R.id.level_4_container;
      LinearLayout level4Container = ViewBindings.findChildViewById(rootView, id);
      if (level4Container == null) {
        break missingId;
      }

      id = R.id.level_5_container;
      LinearLayout level5Container = ViewBindings.findChildViewById(rootView, id);
      if (level5Container == null) {
        break missingId;
      }

      id = R.id.level_current;
      ShapeTextView levelCurrent = ViewBindings.findChildViewById(rootView, id);
      if (levelCurrent == null) {
        break missingId;
      }

      id = R.id.line_connector;
      View lineConnector = ViewBindings.findChildViewById(rootView, id);
      if (lineConnector == null) {
        break missingId;
      }

      id = R.id.pointer_level_1;
      View pointerLevel1 = ViewBindings.findChildViewById(rootView, id);
      if (pointerLevel1 == null) {
        break missingId;
      }

      id = R.id.pointer_level_2;
      View pointerLevel2 = ViewBindings.findChildViewById(rootView, id);
      if (pointerLevel2 == null) {
        break missingId;
      }

      id = R.id.pointer_level_3;
      View pointerLevel3 = ViewBindings.findChildViewById(rootView, id);
      if (pointerLevel3 == null) {
        break missingId;
      }

      id = R.id.pointer_level_4;
      View pointerLevel4 = ViewBindings.findChildViewById(rootView, id);
      if (pointerLevel4 == null) {
        break missingId;
      }

      id = R.id.pointer_level_5;
      View pointerLevel5 = ViewBindings.findChildViewById(rootView, id);
      if (pointerLevel5 == null) {
        break missingId;
      }

      // Last lookup. progress_item_ll must be a descendant, because the root view is never matched
      // even if it carries this ID.
      id = R.id.progress_item_ll;
      ShapeRelativeLayout progressItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressItemLayout == null) {
        break missingId;
      }

      // The cast runs only after all 26 lookups succeed. A root that is not a ShapeRelativeLayout
      // therefore throws a ClassCastException, not the missing-view exception.
      return new LevelProgressBarBinding((ShapeRelativeLayout) rootView, btnLevel1, btnLevel2,
          btnLevel3, btnLevel4, btnLevel5, circleLevel1, circleLevel2, circleLevel3, circleLevel4,
          circleLevel5, curLevelLayout, currentContent, rotateBgLevel5Image, level1Container,
          level2Container, level3Container, level4Container, level5Container, levelCurrent,
          lineConnector, pointerLevel1, pointerLevel2, pointerLevel3, pointerLevel4, pointerLevel5,
          progressItemLayout);
    }
    // For example, if level_4_container is absent, the lookups before it succeed and id then holds
    // its ID. The message ends in id/level_4_container, and later IDs are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
