/*
 * State is the selected index, the row height fixed in init, and a drag offset used only while a
 * finger moves the wheel. onTouchEvent updates the offset during a drag and passes the result to
 * settle, which clamps the index, resets the offset and fires the listener. onDraw paints the rows
 * around the index, shifted by that offset. setData and setSelectedItemPosition clamp the index
 * against the current data, so it stays inside the list, or at 0 when the list is empty.
 */
package com.belvifen.smart3.views.wheelpicer;

import normeria.com.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text rows; the middle row is the selected one. Dragging moves the wheel
 * and, on release, it settles on the nearest row; a tap above or below the middle row moves one
 * row. The listener is told only when the user settles the wheel on another row, never when the
 * position is set from code.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * A raw list; each item is drawn with String.valueOf, so any object type can be shown.
     */
    private List data = new ArrayList();
    private int position;
    private int visibleItemCount = 3;
    private int selectedItemTextColor = Color.BLACK;
    private int itemTextColor = Color.GRAY;
    private OnItemSelectedListener onItemSelectedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set in init from the text size; every offset and tap distance is turned into rows with it.
     */
    private int itemHeight;
    private float downY;
    private float dragOffset;
    private boolean dragging;

    public WheelPicker(Context context) {
        super(context);
        init();
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        try {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
            paint.setTextAlign(Paint.Align.CENTER);
            selectedItemTextColor = getResources().getColor(R.color.textColor_blackOrWhite);
            // Row height is 1.8 times the text size, so 20 sp at a density of 2 gives 40 px of
            // text and 72 px per row.
            itemHeight = (int) (paint.getTextSize() * 1.8f);
        } catch (Exception e) {}
    }

    public void setData(List data) {
        try {
            this.data = data != null ? data : new ArrayList();
            // The old index is kept while it is still valid, so shrinking the list to 3 items
            // moves index 7 to 2.
            position = clamp(position);
            // Layout is requested because the measured width depends on the widest item.
            requestLayout();
            invalidate();
        } catch (Exception e) {}
    }

    public void setSelectedItemPosition(int position, boolean animated) {
        try {
            this.position = clamp(position);
            dragOffset = 0;
            invalidate();
        } catch (Exception e) {}
    }

    public int getCurrentItemPosition() {
        return position;
    }

    public int getSelectedItemPosition() {
        return position;
    }

    public void setVisibleItemCount(int count) {
        try {
            // Zero or negative counts become 1, and only layout is requested because the height
            // comes from this count.
            visibleItemCount = count > 0 ? count : 1;
            requestLayout();
        } catch (Exception e) {}
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private int clamp(int p) {
        // For 5 items, 9 becomes 4 and -2 becomes 0. An empty list gives 0, so position can point
        // at no item.
        if (p >= data.size()) p = data.size() - 1;
        return p < 0 ? 0 : p;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        try {
            for (Object o : data)
                textWidth = Math.max(textWidth, paint.measureText(String.valueOf(o)));
        } catch (Exception e) {}
        // Width is the widest item plus one row height of margin. Height is one row per visible
        // item, so 3 rows of 72 px need 216 px plus padding.
        int w = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int h = itemHeight * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            float centerY = getHeight() / 2f;
            // An offset from the baseline that centres the text on y, since ascent is negative.
            float textY = -(paint.descent() + paint.ascent()) / 2f;
            // One extra row is drawn on each side so rows sliding in during a drag are visible: 3
            // visible rows give half 2, which draws indexes position-2 to position+2.
            int half = visibleItemCount / 2 + 1;
            for (int i = position - half; i <= position + half; i++) {
                if (i < 0 || i >= data.size())
                    continue;
                float y = centerY + (i - position) * itemHeight + dragOffset;
                // Whichever row lies within half a row of the centre takes the selected colour, so
                // during a drag the highlight moves with the rows.
                boolean middle = Math.abs(y - centerY) < itemHeight / 2f;
                paint.setColor(middle ? selectedItemTextColor : itemTextColor);
                canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y + textY, paint);
            }
            paint.setColor(itemTextColor);
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        } catch (Exception e) {}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass on when the wheel is disabled or has nothing to
        // pick.
        if (!isEnabled() || data.isEmpty())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                // A scrolling parent is told not to take over the gesture, so vertical drags reach
                // the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the down point, so the offset is the whole distance moved
                // since the touch began.
                float dy = event.getY() - downY;
                // Movement under a quarter row, which is 18 px with 72 px rows, still counts as a
                // tap.
                if (Math.abs(dy) > itemHeight / 4f)
                    dragging = true;
                // At index 1 of 5 with 72 px rows, the offset stays between -216 and 72.
                if (dragging) {
                    // The wheel cannot be dragged past its first or last row.
                    dragOffset = Math.max(-(data.size() - 1 - position) * itemHeight, Math.min(position * itemHeight, dy));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // For a tap, the distance from the centre is taken in rows, rounded, and reduced
                // to its sign. In a 216 px view with 72 px rows, y 190 gives 1.14, which rounds to
                // 1 and moves one row down; y 130 gives 0.31, which rounds to 0 and does not move.
                // A tap far below the centre still moves only one row.
                int newPosition;
                // Dragging down gives a positive offset and moves to earlier rows: an offset of
                // 100 px with 72 px rows rounds to 1, so the index drops by one.
                if (dragging)
                    newPosition = position - Math.round(dragOffset / itemHeight);
                else
                    newPosition = position + (int) Math.signum(Math.round((event.getY() - getHeight() / 2f) / itemHeight));
                settle(newPosition);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the drag and keeps the current index.
                settle(position);
                return true;
        }
        return true;
    }

    private void settle(int newPosition) {
        dragging = false;
        dragOffset = 0;
        newPosition = clamp(newPosition);
        // changed is taken before position is overwritten, so settling on the same row makes no
        // sound and fires no callback.
        boolean changed = newPosition != position;
        position = newPosition;
        invalidate();
        if (changed) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            // The listener runs after position is updated, so reading the selected position inside
            // it gives the new index.
            if (onItemSelectedListener != null)
                onItemSelectedListener.onItemSelected(this, data.get(position), position);
        }
    }
}
