// Stand-in for the PhotoDraweeView library over Fresco's SimpleDraweeView: pinch and double-tap
// zoom of the image, reset by update(w, h) for a new image, and a tap listener.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3f;

    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private OnViewTapListener tapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(PhotoDraweeView.this.scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        this.tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (PhotoDraweeView.this.tapListener != null) {
                    PhotoDraweeView.this.tapListener.onViewTap(PhotoDraweeView.this, event.getX(), event.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // This stub only toggles between 1 and 3, where the library steps through a middle
                // zoom level too.
                zoomTo(PhotoDraweeView.this.scale > 1f ? 1f : MAX_SCALE, event.getX(), event.getY());
                return true;
            }
        });
    }

    /** A new image of the given size: the zoom starts anew at the whole image. */
    public void update(int imageWidth, int imageHeight) {
        // This stub ignores the image size, which the library uses to fit the image.
        zoomTo(1f, 0, 0);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        this.scale = Math.max(1f, Math.min(scale, MAX_SCALE));
        this.zoom.setScale(this.scale, this.scale, focusX, focusY);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stub has no drag handling, so a zoomed image cannot be panned as in the library.
        this.scaleDetector.onTouchEvent(event);
        this.tapDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(this.zoom);
        super.onDraw(canvas);
        canvas.restore();
    }
}
