/*
 * Wraps an already inflated card layout whose root is a ConstraintLayout, and exposes its twelve
 * named children (barriers, a guideline, text views and image views) as final fields. Only bind is
 * offered, so the caller inflates the layout elsewhere and passes in the root. bind checks the ids
 * in a fixed order and stops at the first one missing. When several ids are absent, the exception
 * names only the first of them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

public final class CardInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier and Guideline are ConstraintLayout positioning helpers. They are bound like the other
   * children, and a missing one fails bind just as a missing text view would.
   */
  @NonNull
  public final Barrier bottomDividerBarrier;

  @NonNull
  public final TextView cardExpirationInfo;

  @NonNull
  public final ImageView cardImage;

  @NonNull
  public final TextView cardLastFourDigits;

  @NonNull
  public final TextView cardSecondaryInfo;

  @NonNull
  public final TextView cardType;

  @NonNull
  public final Barrier expirationBarrier;

  @NonNull
  public final TextView giftCardBalance;

  @NonNull
  public final ImageView graySegments;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final View separatorLine;

  @NonNull
  public final ImageView trashCanImage;

  /**
   * Only bind calls this, and bind has already checked every view argument for null.
   */
  private CardInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier bottomDividerBarrier, @NonNull TextView cardExpirationInfo,
      @NonNull ImageView cardImage, @NonNull TextView cardLastFourDigits,
      @NonNull TextView cardSecondaryInfo, @NonNull TextView cardType,
      @NonNull Barrier expirationBarrier, @NonNull TextView giftCardBalance,
      @NonNull ImageView graySegments, @NonNull Guideline guideline,
      @NonNull View separatorLine, @NonNull ImageView trashCanImage) {
    this.rootView = rootView;
    this.bottomDividerBarrier = bottomDividerBarrier;
    this.cardExpirationInfo = cardExpirationInfo;
    this.cardImage = cardImage;
    this.cardLastFourDigits = cardLastFourDigits;
    this.cardSecondaryInfo = cardSecondaryInfo;
    this.cardType = cardType;
    this.expirationBarrier = expirationBarrier;
    this.giftCardBalance = giftCardBalance;
    this.graySegments = graySegments;
    this.guideline = guideline;
    this.separatorLine = separatorLine;
    this.trashCanImage = trashCanImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardInfoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the error names the missing view.
    int id;
    // Lookups run in field-name order. The first lookup that returns null leaves id at that view's
    // id and jumps past the return below, straight to the exception.
    missingId: {
      id = R.id.bottomDividerBarrier;
      Barrier bottomDividerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomDividerBarrier == null) {
        break missingId;
      }

      id = R.id.cardExpirationInfo;
      TextView cardExpirationInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardExpirationInfo == null) {
        break missingId;
      }

      id = R.id.cardImage;
      ImageView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.cardLastFourDigits;
      TextView cardLastFourDigits = ViewBindings.findChildViewById(rootView, id);
      if (cardLastFourDigits == null) {
        break missingId;
      }

      id = R.id.cardSecondaryInfo;
      TextView cardSecondaryInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardSecondaryInfo == null) {
        break missingId;
      }

      id = R.id.cardType;
      TextView cardType = ViewBindings.findChildViewById(rootView, id);
      if (cardType == null) {
        break missingId;
      }

      id = R.id.expirationBarrier;
      Barrier expirationBarrier = ViewBindings.findChildViewById(rootView, id);
      if (expirationBarrier == null) {
        break missingId;
      }

      id = R.id.giftCardBalance;
      TextView giftCardBalance = ViewBindings.findChildViewById(rootView, id);
      if (giftCardBalance == null) {
        break missingId;
      }

      id = R.id.graySegments;
      ImageView graySegments = ViewBindings.findChildViewById(rootView, id);
      if (graySegments == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.separatorLine;
      View separatorLine = ViewBindings.findChildViewById(rootView, id);
      if (separatorLine == null) {
        break missingId;
      }

      id = R.id.trashCanImage;
      ImageView trashCanImage = ViewBindings.findChildViewById(rootView, id);
      if (trashCanImage == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here, after all twelve lookups have succeeded.
      return new CardInfoBinding((ConstraintLayout) rootView, bottomDividerBarrier,
          cardExpirationInfo, cardImage, cardLastFourDigits, cardSecondaryInfo, cardType,
          expirationBarrier, giftCardBalance, graySegments, guideline, separatorLine,
          trashCanImage);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A failure throws instead of returning, so a caller never receives a holder with some fields
    // unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
