/*
 * Binds a SwipeRefreshLayout root that wraps a RecyclerView with id purchase_list. Only the list
 * is looked up. The root is cast and stored both as root and as container, so those two fields
 * refer to the same view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

public final class PurchaseListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout root;

  @NonNull
  public final RecyclerView purchaseList;

  @NonNull
  public final SwipeRefreshLayout container;

  private PurchaseListBinding(@NonNull SwipeRefreshLayout root, @NonNull RecyclerView purchaseList,
      @NonNull SwipeRefreshLayout container) {
    this.root = root;
    this.purchaseList = purchaseList;
    this.container = container;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return root;
  }

  @NonNull
  public static PurchaseListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the list is absent, bind throws a NullPointerException whose message carries
      // purchase_list as resolved by getResourceName.
      id = R.id.purchase_list;
      RecyclerView purchaseList = ViewBindings.findChildViewById(rootView, id);
      if (purchaseList == null) {
        break missingId;
      }

      SwipeRefreshLayout container = (SwipeRefreshLayout) rootView;

      return new PurchaseListBinding((SwipeRefreshLayout) rootView, purchaseList, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
