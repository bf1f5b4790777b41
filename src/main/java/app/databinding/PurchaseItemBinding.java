package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

/**
 * View-binding projection for the purchase item screen.
 */
public final class PurchaseItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final TextView purchaseDate;

  @NonNull
  public final TextView purchaseName;

  @NonNull
  public final TextView purchasePrice;

  /**
   * Creates a new data-binding instance.
   *
   * @param rootLayout root root layout view
   * @param purchaseDate root purchase date view
   * @param purchaseName root purchase name view
   * @param purchasePrice root purchase price view
   */
  private PurchaseItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView purchaseDate,
      @NonNull TextView purchaseName, @NonNull TextView purchasePrice) {
    this.rootLayout = rootLayout;
    this.purchaseDate = purchaseDate;
    this.purchaseName = purchaseName;
    this.purchasePrice = purchasePrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Binds data-binding fields from the supplied root view.
   *
   * @param rootView root view that contains the bound XML layout
   */
  @NonNull
  public static PurchaseItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.purchaseDate;
      TextView purchaseDate = ViewBindings.findChildViewById(rootView, id);
      if (purchaseDate == null) {
        break missingId;
      }

      id = R.id.purchaseName;
      TextView purchaseName = ViewBindings.findChildViewById(rootView, id);
      if (purchaseName == null) {
        break missingId;
      }

      id = R.id.purchasePrice;
      TextView purchasePrice = ViewBindings.findChildViewById(rootView, id);
      if (purchasePrice == null) {
        break missingId;
      }

      return new PurchaseItemBinding((ConstraintLayout) rootView, purchaseDate, purchaseName,
          purchasePrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
