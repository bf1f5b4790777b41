package com.weldaza.fma.util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import app.net.ApiRequest;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manually tracks how many requests are still running, instead of grouping them by {@link Request#getTag()}.
 * The first error cancels all tracked requests.
 */

public class RequestTracker {

    /**
     * Tracks how many requests are still running; completion fires once it reaches zero or below
     * while the tracker is still active.
     */
    private final AtomicInteger pendingCount = new AtomicInteger();
    private final AtomicBoolean active = new AtomicBoolean(true);
    private Response.ErrorListener errorListener;
    private final CompletionCallback listener;
    private final List<Request<?>> requests;

    /**
     * Every tracked request gets a 30 second timeout with one retry.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

    public RequestTracker(@Nullable CompletionCallback listener) {
        this.listener = listener;
        requests = Collections.synchronizedList(new ArrayList<Request<?>>());
    }

    /**
     * Only the first error is reported; cancelAll then sets active back to true before it is set
     * false, so later errors are dropped until the next cancelAll.
     */
    private void handleError(VolleyError e) {
        if (active.get()) {
            if (listener != null) {
                listener.onError(e);
            }
            cancelAll();
        }
        active.set(false);
    }

    private void handleResponse(Object response) {
        onRequestFinished();
    }

    /**
     * Without a listener nothing is counted or tracked, so no callback can fire.
     */
    public void track(ApiRequest<?> request) {
        if (listener != null) {
            pendingCount.incrementAndGet();
            request.setRetryPolicy(retryPolicy);
            requests.add(request);
        }
    }

    /**
     * Clears the count and reactivates the tracker so it can be reused for a new batch.
     */
    public synchronized void cancelAll() {

        for (Request<?> r : requests) {
            if (!r.isCanceled()) {
                r.cancel();
            }
        }
        requests.clear();
        pendingCount.set(0);
        active.set(true);
    }

    public synchronized Response.ErrorListener getErrorListener() {
        if (errorListener == null) {
            errorListener = (e) -> handleError(e);
        }
        return errorListener;
    }

    public synchronized <T> Response.Listener<T> getResponseListener() {
        return (response) -> handleResponse(response);
    }

    public void onRequestFinished() {
        // The listener may be null, so it is checked here as in handleError.
        if (pendingCount.decrementAndGet() <= 0 && active.get() && listener != null) {
            listener.onFinished();
        }
    }

    public interface CompletionCallback {
        void onFinished();
        void onError(final VolleyError e);
    }
}
