/*
 * Binds the two text cells of a business-hours table row (day of week and hours) to fields.
 * Callers either inflate the row layout through this class or bind a row that is already inflated.
 * In both cases bind looks up each child by id and throws as soon as one is missing, so a returned
 * binding always has every view present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

public final class BusinessHoursRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TableRow row;

  @NonNull
  public final TextView dayOfWeek;

  @NonNull
  public final TextView hours;

  private BusinessHoursRowBinding(@NonNull TableRow rootView, @NonNull TableRow row,
      @NonNull TextView dayOfWeek, @NonNull TextView hours) {
    this.rootView = rootView;
    this.row = row;
    this.dayOfWeek = dayOfWeek;
    this.hours = hours;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static BusinessHoursRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the returned view is the row itself; inflating
    // with attach set to true would return the parent, which bind could not cast to a row.
    View root = inflater.inflate(R.layout.contact_business_hours_row, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, since the row is added to it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BusinessHoursRowBinding bind(@NonNull View rootView) {
    // The root itself is the row, so passing any view that is not a TableRow fails here with a
    // ClassCastException before any child lookup.
    TableRow row = (TableRow) rootView;

    int id;
    // Each lookup first stores its id and then leaves the block on a miss; after the block, id
    // still holds the lookup that failed.
    missingId: {
      id = R.id.dayOfWeek;
      TextView dayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeek == null) {
        break missingId;
      }

      id = R.id.hours;
      TextView hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      return new BusinessHoursRowBinding((TableRow) rootView, row, dayOfWeek, hours);
    }
    // For example, if hours is absent, id is still R.id.hours and the exception names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
