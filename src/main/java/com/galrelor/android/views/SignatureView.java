package com.galrelor.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A pad the client signs on with a finger: it draws the strokes, tells when the first stroke of a
 * signature starts, and can be cleared.
 */
public class SignatureView extends View {

    /** Told when a stroke starts on an empty pad. */
    public interface SignatureStartedCallback {
        void onSignatureStarted(MotionEvent event);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean hasSignature;
    @Nullable
    private SignatureStartedCallback signatureStartedCallback;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setSignatureStartedCallback(@Nullable SignatureStartedCallback callback) {
        this.signatureStartedCallback = callback;
    }

    public boolean hasSignature() {
        return hasSignature;
    }

    public void clearSignature() {
        path.reset();
        hasSignature = false;
        invalidate();
    }

    /** The format signature bitmaps are rendered in. */
    public Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!hasSignature && signatureStartedCallback != null) {
                    signatureStartedCallback.onSignatureStarted(event);
                }
                hasSignature = true;
                path.moveTo(x, y);
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
