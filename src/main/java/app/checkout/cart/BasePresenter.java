package app.checkout.cart;

/**
 * A presenter kept across configuration changes: a screen attaches to it and detaches before it
 * goes away, so that no callback reaches a dead screen.
 */
public abstract class BasePresenter {
    private boolean attached;

    public void attach() {
        attached = true;
    }

    public void detach() {
        attached = false;
    }

    public boolean isAttached() {
        return attached;
    }
}
