/*
 * Resolves the story list header's four child views once and holds them for the caller. inflate
 * builds the layout and passes its root to bind, which either returns a filled binding or throws,
 * naming the missing id. All fields are final, so a binding stays tied to the view tree it was
 * made from.
 */
package com.obbevel.mygold.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obbevel.miaokan.R;

/** Binds fragment_story_home_header, the head of the story list: search box, type tabs and the top row. */
public final class FragmentStoryHomeHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final TextView searchText;

  /**
   * The binding only holds the two lists; their adapters and layout managers are not set here.
   */
  @NonNull
  public final RecyclerView typeRecyclerView;

  @NonNull
  public final RecyclerView topRecyclerView;

  private FragmentStoryHomeHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout searchLayout,
      @NonNull TextView searchText, @NonNull RecyclerView typeRecyclerView, @NonNull RecyclerView topRecyclerView) {
    this.rootView = rootView;
    this.searchLayout = searchLayout;
    this.searchText = searchText;
    this.typeRecyclerView = typeRecyclerView;
    this.topRecyclerView = topRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoryHomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root itself, which bind needs. The root is
    // added to parent afterwards only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_story_home_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoryHomeHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order search_layout, search_text, type_recycler_view, top_recycler_view;
    // the first null breaks out with id still naming it.
    missingId: {
      id = R.id.search_layout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.search_text;
      TextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.type_recycler_view;
      RecyclerView typeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (typeRecyclerView == null) {
        break missingId;
      }

      id = R.id.top_recycler_view;
      RecyclerView topRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (topRecyclerView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new FragmentStoryHomeHeaderBinding((LinearLayout) rootView, searchLayout, searchText,
          typeRecyclerView, topRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
