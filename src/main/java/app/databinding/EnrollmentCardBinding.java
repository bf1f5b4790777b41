package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.common.view.ReplaceableTextView;

/**
 * Base for the enrollment card binding: a text that can be cut short with a "more" button, inside
 * its container. The text is the layout's one variable.
 */
public abstract class EnrollmentCardBinding extends ViewDataBinding {
  @NonNull
  public final TextView moreButton;

  @NonNull
  public final ReplaceableTextView replaceableText;

  @NonNull
  public final ConstraintLayout replaceableTextContainer;

  @Bindable
  protected CharSequence mText;

  protected EnrollmentCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView moreButton, ReplaceableTextView replaceableText,
      ConstraintLayout replaceableTextContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.moreButton = moreButton;
    this.replaceableText = replaceableText;
    this.replaceableTextContainer = replaceableTextContainer;
  }

  public abstract void setText(@Nullable CharSequence text);

  @Nullable
  public CharSequence getText() {
    return mText;
  }
}
