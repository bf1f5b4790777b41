/*
 * Holds typed references to the placeholder views of a ConstraintLayout: two video views for each
 * of four categories, a name view for each category, and view-all views for categories 2 to 4.
 * bind finds each view by id in a fixed order and casts the root for use as both rootView and
 * layout. It passes the fifteen found views, plus the root, to the private constructor. On the
 * first missing id it leaves the labelled block and throws a NullPointerException naming that id,
 * so a constructed binding has no null fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

public final class ShimmerVideoCategoriesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  /**
   * The eight video fields are typed as plain View, so they accept whatever view class the layout
   * uses. Callers that need a specific type must cast.
   */
  @NonNull
  public final View shimmerCategory1Video1;

  @NonNull
  public final View shimmerCategory1Video2;

  @NonNull
  public final View shimmerCategory2Video1;

  @NonNull
  public final View shimmerCategory2Video2;

  @NonNull
  public final View shimmerCategory3Video1;

  @NonNull
  public final View shimmerCategory3Video2;

  @NonNull
  public final View shimmerCategory4Video1;

  @NonNull
  public final View shimmerCategory4Video2;

  /**
   * Category 1 has a name field but no view-all field; only categories 2 to 4 have both.
   */
  @NonNull
  public final View shimmerVideoCategory1Name;

  @NonNull
  public final View shimmerVideoCategory2Name;

  @NonNull
  public final View shimmerVideoCategory2ViewAll;

  @NonNull
  public final View shimmerVideoCategory3Name;

  @NonNull
  public final View shimmerVideoCategory3ViewAll;

  @NonNull
  public final View shimmerVideoCategory4Name;

  @NonNull
  public final View shimmerVideoCategory4ViewAll;

  /**
   * bind is the only caller. It supplies the arguments in this exact order, so reordering
   * parameters means changing that call as well.
   */
  private ShimmerVideoCategoriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull View shimmerCategory1Video1,
      @NonNull View shimmerCategory1Video2, @NonNull View shimmerCategory2Video1,
      @NonNull View shimmerCategory2Video2, @NonNull View shimmerCategory3Video1,
      @NonNull View shimmerCategory3Video2, @NonNull View shimmerCategory4Video1,
      @NonNull View shimmerCategory4Video2, @NonNull View shimmerVideoCategory1Name,
      @NonNull View shimmerVideoCategory2Name, @NonNull View shimmerVideoCategory2ViewAll,
      @NonNull View shimmerVideoCategory3Name, @NonNull View shimmerVideoCategory3ViewAll,
      @NonNull View shimmerVideoCategory4Name, @NonNull View shimmerVideoCategory4ViewAll) {
    this.rootView = rootView;
    this.layout = layout;
    this.shimmerCategory1Video1 = shimmerCategory1Video1;
    this.shimmerCategory1Video2 = shimmerCategory1Video2;
    this.shimmerCategory2Video1 = shimmerCategory2Video1;
    this.shimmerCategory2Video2 = shimmerCategory2Video2;
    this.shimmerCategory3Video1 = shimmerCategory3Video1;
    this.shimmerCategory3Video2 = shimmerCategory3Video2;
    this.shimmerCategory4Video1 = shimmerCategory4Video1;
    this.shimmerCategory4Video2 = shimmerCategory4Video2;
    this.shimmerVideoCategory1Name = shimmerVideoCategory1Name;
    this.shimmerVideoCategory2Name = shimmerVideoCategory2Name;
    this.shimmerVideoCategory2ViewAll = shimmerVideoCategory2ViewAll;
    this.shimmerVideoCategory3Name = shimmerVideoCategory3Name;
    this.shimmerVideoCategory3ViewAll = shimmerVideoCategory3ViewAll;
    this.shimmerVideoCategory4Name = shimmerVideoCategory4Name;
    this.shimmerVideoCategory4ViewAll = shimmerVideoCategory4ViewAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerVideoCategoriesBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the id being searched, which
    // the error path after the block needs.
    missingId: {
      id = R.id.shimmerCategory1Video1;
      // Lookups run in the order below. When several views are absent, the first one checked
      // decides which id appears in the error.
      View shimmerCategory1Video1 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCategory1Video1 == null) {
        break missingId;
      }

      id = R.id.shimmerCategory1Video2;
      View shimmerCategory1Video2 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCategory1Video2 == null) {
        break missingId;
      }

      id = R.id.shimmerCategory2Video1;
      View shimmerCategory2Video1 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCategory2Video1 == null) {
        break missingId;
      }

      id = R.id.shimmerCategory2Video2;
      View shimmerCategory2Video2 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCategory2Video2 == null) {
        break missingId;
      }

      id = R.id.shimmerCategory3Video1;
      View shimmerCategory3Video1 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCategory3Video1 == null) {
        break missingId;
      }

      id = R.id.shimmerCategory3Video2;
      View shimmerCategory3Video2 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCategory3Video2 == null) {
        break missingId;
      }

      id = R.id.shimmerCategory4Video1;
      View shimmerCategory4Video1 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCategory4Video1 == null) {
        break missingId;
      }

      id = R.id.shimmerCategory4Video2;
      View shimmerCategory4Video2 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerCategory4Video2 == null) {
        break missingId;
      }

      // The root doubles as layout. Because this cast runs between lookups, a root that is not a
      // ConstraintLayout throws ClassCastException only after the eight video views were found.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.shimmerVideoCategory1Name;
      View shimmerVideoCategory1Name = ViewBindings.findChildViewById(rootView, id);
      if (shimmerVideoCategory1Name == null) {
        break missingId;
      }

      id = R.id.shimmerVideoCategory2Name;
      View shimmerVideoCategory2Name = ViewBindings.findChildViewById(rootView, id);
      if (shimmerVideoCategory2Name == null) {
        break missingId;
      }

      id = R.id.shimmerVideoCategory2ViewAll;
      View shimmerVideoCategory2ViewAll = ViewBindings.findChildViewById(rootView, id);
      if (shimmerVideoCategory2ViewAll == null) {
        break missingId;
      }

      id = R.id.shimmerVideoCategory3Name;
      View shimmerVideoCategory3Name = ViewBindings.findChildViewById(rootView, id);
      if (shimmerVideoCategory3Name == null) {
        break missingId;
      }

      id = R.id.shimmerVideoCategory3ViewAll;
      View shimmerVideoCategory3ViewAll = ViewBindings.findChildViewById(rootView, id);
      if (shimmerVideoCategory3ViewAll == null) {
        break missingId;
      }

      id = R.id.shimmerVideoCategory4Name;
      View shimmerVideoCategory4Name = ViewBindings.findChildViewById(rootView, id);
      if (shimmerVideoCategory4Name == null) {
        break missingId;
      }

      id = R.id.shimmerVideoCategory4ViewAll;
      View shimmerVideoCategory4ViewAll = ViewBindings.findChildViewById(rootView, id);
      if (shimmerVideoCategory4ViewAll == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so both fields end up referencing the same
      // ConstraintLayout.
      return new ShimmerVideoCategoriesBinding((ConstraintLayout) rootView, layout,
          shimmerCategory1Video1, shimmerCategory1Video2, shimmerCategory2Video1,
          shimmerCategory2Video2, shimmerCategory3Video1, shimmerCategory3Video2,
          shimmerCategory4Video1, shimmerCategory4Video2, shimmerVideoCategory1Name,
          shimmerVideoCategory2Name, shimmerVideoCategory2ViewAll, shimmerVideoCategory3Name,
          shimmerVideoCategory3ViewAll, shimmerVideoCategory4Name, shimmerVideoCategory4ViewAll);
    }
    // For example, if shimmerVideoCategory3Name is absent but every earlier view exists, id holds
    // R.id.shimmerVideoCategory3Name. The message is then the fixed prefix followed by that
    // resource's full name. getResourceName throws Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
