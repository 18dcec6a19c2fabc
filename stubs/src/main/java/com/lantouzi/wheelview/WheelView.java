// Stand-in for the lantouzi WheelView library: a horizontal wheel of text items; dragging moves it,
// and the item nearest the centre on release is selected.
package com.lantouzi.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public interface OnWheelItemSelectedListener {
        /** The item at the position is selected. */
        void onWheelItemSelected(WheelView view, int position);

        /** The wheel passes the position while it moves. */
        void onWheelItemChanged(WheelView view, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemWidth;
    private List<String> items = new ArrayList<>();
    private int selected;
    private int minSelectableIndex;
    private int markColor = 0xFF9E9E9E;
    private int highlightColor = 0xFF1E88E5;
    private final int disabledColor = 0xFFBDBDBD;
    private float dragStartX;
    private float offset;
    private OnWheelItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        this.itemWidth = 48 * density;
        this.paint.setTextSize(16 * density);
        this.paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        this.items = items;
        selectIndex(this.selected);
    }

    /** Selects the item at the index (not below the least selectable one) without telling the listener. */
    public void selectIndex(int index) {
        this.selected = Math.max(this.minSelectableIndex, Math.min(index, this.items.size() - 1));
        this.offset = 0;
        invalidate();
    }

    public int getSelectedPosition() {
        return this.selected;
    }

    public void setMinSelectableIndex(int index) {
        this.minSelectableIndex = index;
    }

    public void setMarkColor(int color) {
        this.markColor = color;
        invalidate();
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
        invalidate();
    }

    public int getHighlightColor() {
        return this.highlightColor;
    }

    public int getDisabledColor() {
        return this.disabledColor;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    private int nearest() {
        int index = Math.round(this.selected - this.offset / this.itemWidth);
        return Math.max(this.minSelectableIndex, Math.min(index, this.items.size() - 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || this.items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.dragStartX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int passed = nearest();
                this.offset = event.getX() - this.dragStartX;
                if (nearest() != passed && this.listener != null) {
                    this.listener.onWheelItemChanged(this, nearest());
                }
                invalidate();
                return true;
            // On release the wheel snaps straight to the nearest item. The library's wheel first
            // flings with the release velocity.
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - this.dragStartX) < this.itemWidth / 4) {
                    this.offset = getWidth() / 2f - event.getX();
                }
                selectIndex(nearest());
                if (this.listener != null) {
                    this.listener.onWheelItemSelected(this, this.selected);
                }
                return true;
            default:
                selectIndex(this.selected);
                return true;
        }
    }

    /**
     * Only the labels are drawn, and unselected ones take the mark colour. The library's wheel
     * also draws tick marks under its labels.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getWidth() / 2f + this.offset;
        float baseline = getHeight() / 2f - (this.paint.descent() + this.paint.ascent()) / 2;
        for (int i = 0; i < this.items.size(); i++) {
            boolean highlighted = i == this.selected && this.offset == 0;
            this.paint.setColor(!isEnabled() || i < this.minSelectableIndex ? this.disabledColor
                    : highlighted ? this.highlightColor : this.markColor);
            canvas.drawText(this.items.get(i), centre + (i - this.selected) * this.itemWidth, baseline, this.paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(this.itemWidth), heightMeasureSpec));
    }
}
