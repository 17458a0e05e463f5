/*
 * A ListView that draws a SectionIndexOverlay over itself while its own fast-scroll flag is on.
 * The overlay is drawn after the list, handles touches first, intercepts touches inside its
 * bounds, receives adapter and size changes, and fades in on each fling. setFastScrollEnabled does
 * not call super, so the platform's fast scroller stays off.
 */
package com.fintech.app.android.ui_utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {

	private boolean fastScroll = false;
	private SectionIndexOverlay fastScrollOverlay = null;
	private GestureDetector gestureDetector = null;

	public IndexableListView(Context context, AttributeSet attributes, int defStyle) {
		super(context, attributes, defStyle);
	}

	public IndexableListView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	public IndexableListView(Context context) {
		super(context);
	}

	@Override
	public boolean isFastScrollEnabled() {
		return fastScroll;
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		fastScroll = enabled;
		if (fastScroll) {
			// The overlay is created once on enabling. Disabling drops it, so enabling again
			// creates a new overlay.
			if (fastScrollOverlay == null) {
				fastScrollOverlay = new SectionIndexOverlay(getContext(), this);
			}
			if (fastScrollOverlay != null) {
				fastScrollOverlay.startFadeIn();
			}
		} else {
			if (fastScrollOverlay != null) {
				fastScrollOverlay = null;
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing the overlay after super.draw places it on top of the rows.
		super.draw(canvas);
		if (fastScrollOverlay != null) {
			fastScrollOverlay.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// When the overlay consumes the event, the list does not scroll for it.
		if (fastScrollOverlay != null && fastScrollOverlay.onTouchEvent(me)) {
			return true;
		} else {
			if (gestureDetector == null) {
				// The gesture detector is created on the first touch the overlay does not consume,
				// and it only watches for flings to fade the overlay in.
				gestureDetector = new GestureDetector(getContext(),
						new GestureDetector.SimpleOnGestureListener() {
							@Override
							public boolean onFling(MotionEvent e1,
									MotionEvent e2, float velocityX,
									float velocityY) {
								if (fastScrollOverlay != null) {
									fastScrollOverlay.startFadeIn();
								}
								return super.onFling(e1, e2, velocityX,
										velocityY);
							}
						});
			}
			gestureDetector.onTouchEvent(me);
			return super.onTouchEvent(me);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent me) {
		// Returning true takes touches inside the overlay away from the child rows, so they reach
		// this view's onTouchEvent.
		if (fastScrollOverlay != null && fastScrollOverlay.contains(me.getX(), me.getY())) {
			return true;
		} else {
			return super.onInterceptTouchEvent(me);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Only an overlay that already exists receives the adapter here; an overlay created later
		// gets none from this method.
		if (fastScrollOverlay != null) {
			fastScrollOverlay.setAdapter(adapter);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int pw, int ph) {
		super.onSizeChanged(w, h, pw, ph);
		if (fastScrollOverlay != null) {
			fastScrollOverlay.onSizeChanged(w, h, pw, ph);
		}
	}

}
