package callback;

import android.view.View;

/**
 * The click listener of a data-bound layout: hands each click, with the id of the view's callback,
 * to the binding that owns it.
 */
public final class BindingClickListener implements View.OnClickListener {
    private final ClickHandler handler;
    private final int sourceId;

    public BindingClickListener(ClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        handler.onCallbackClick(sourceId, view);
    }

    public interface ClickHandler {
        void onCallbackClick(int sourceId, View view);
    }
}
