// Stand-in for the SwipeDeck card stack library: shows an Adapter's views as a stack, reports
// swipes (buttons or a finger drag past a third of the width) with the card's adapter position.
package com.daprlabs.cardstack;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class SwipeDeck extends FrameLayout {

    public interface SwipeEventCallback {
        void cardSwipedLeft(int position);

        void cardSwipedRight(int position);

        void cardsDepleted();

        void cardActionDown();

        void cardActionUp();
    }

    private static final int VISIBLE_CARDS = 3;

    private Adapter adapter;
    private SwipeEventCallback callback;
    private int next;
    private final int touchSlop;
    private boolean tracking, dragging;
    private float downX, downY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            next = 0;
            showCards();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public SwipeDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        next = 0;
        showCards();
    }

    public void setEventCallback(SwipeEventCallback callback) {
        this.callback = callback;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The duration is ignored in this stub and the card leaves at once, unlike SwipeDeck, which
     * animates the swipe over that many milliseconds.
     */
    public void swipeTopCardLeft(int duration) {
        swipeTopCard(false);
    }

    public void swipeTopCardRight(int duration) {
        swipeTopCard(true);
    }

    /** Cards from the next position on, the next one added last so it is on top. */
    private void showCards() {
        removeAllViews();
        if (adapter == null) return;
        int end = Math.min(next + VISIBLE_CARDS, adapter.getCount());
        for (int p = end - 1; p >= next; p--) {
            addView(adapter.getView(p, null, this));
        }
    }

    private View topCard() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private void swipeTopCard(boolean right) {
        if (adapter == null || next >= adapter.getCount()) return;
        int position = next++;
        boolean last = next >= adapter.getCount();
        showCards();
        if (callback != null) {
            if (right) callback.cardSwipedRight(position);
            else callback.cardSwipedLeft(position);
            if (last) callback.cardsDepleted();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            tracking = topCard() != null;
            dragging = false;
            if (!tracking) return super.dispatchTouchEvent(ev);
            downX = ev.getX();
            downY = ev.getY();
            if (callback != null) callback.cardActionDown();
            super.dispatchTouchEvent(ev);
            return true;
        }
        if (!tracking) return super.dispatchTouchEvent(ev);
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        View top = topCard();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    // The card no longer sees this gesture, so it will not take it as a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!dragging) return super.dispatchTouchEvent(ev);
                if (top != null) {
                    top.setTranslationX(dx);
                    top.setTranslationY(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                boolean handled = true;
                if (dragging) {
                    dragging = false;
                    if (action == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f) {
                        swipeTopCard(dx > 0);
                    } else if (top != null) {
                        top.setTranslationX(0);
                        top.setTranslationY(0);
                    }
                } else {
                    handled = super.dispatchTouchEvent(ev);
                }
                if (callback != null) callback.cardActionUp();
                return handled;
            default:
                return super.dispatchTouchEvent(ev);
        }
    }
}
