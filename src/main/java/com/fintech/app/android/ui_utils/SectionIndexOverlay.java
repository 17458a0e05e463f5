/*
 * Draws a section index strip at the right edge of a ListView and jumps the list to a section when
 * the strip is touched or dragged. The host view must call onSizeChanged before draw or
 * onTouchEvent, because both read bounds. It then forwards its own draw and touch callbacks here.
 * startFadeIn moves the state from hidden to a fade-in request. The Handler then raises
 * scrollProgress on each tick and invalidates the list until the strip is fully shown. Section
 * labels and positions come from the adapter only when it is a SectionIndexer.
 */
package com.fintech.app.android.ui_utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.WrapperListAdapter;

public class SectionIndexOverlay {
	private static final int HANDLER_FADE_IN = 0;

	private static final int STATE_HIDDEN = 0;
	private static final int STATE_FADE_IN_REQUEST = 1;
	private static final int STATE_SHOWN = 2;
	
	private ListView listView = null;
	private int state = STATE_HIDDEN;
	private float scrollProgress;
	private float density;
	private float scaledDensity;
	private float sectionWidth;
	private float padding;
	private float sectionGap;
	private SectionIndexer indexer= null;

	private RectF bounds;
	private int viewWidth;
	private int viewHeight;
	private int currentSection = -1;
	private boolean dragging = false;
	private String[] sections = null;
	
	public SectionIndexOverlay(Context context,
			ListView listView) {
		Resources res = context.getResources();		
		density = res.getDisplayMetrics().density;
		scaledDensity = res.getDisplayMetrics().scaledDensity;
		
		this.listView = listView;
		setAdapter(this.listView.getAdapter());
		
		// Sizes are in dp. For example, at density 2 the strip is 40px wide and sits 20px from the
		// right, top and bottom edges.
		sectionWidth = 20 * density;
		padding = 10 * density;
		sectionGap = 5 * density;		
	}
	
	public void draw(Canvas canvas) {
		if (state == STATE_HIDDEN) {
			return;
		}


		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		// Alpha tops out at 64 of 255, so the background stays mostly transparent even when fully
		// shown.
		paint.setAlpha((int) (64 * scrollProgress));
		paint.setAntiAlias(true);
		canvas.drawRoundRect(bounds, 5 * density, 5 * density, paint);
		
		if (this.sections == null || this.sections.length <= 0) {
			return;
		}
		
		if (currentSection >= 0) {
		}
		
		Paint paintSection = new Paint();
		paintSection.setColor(Color.parseColor("#003f5f"));
		paintSection.setAntiAlias(true);
		paintSection.setTypeface(Typeface.create(paintSection.getTypeface(), Typeface.BOLD));
		paintSection.setTextSize(12 * scaledDensity);
		
		// Each label gets an equal row. For example, a height of 500, padding of 20 and 26
		// sections give (500-40)/26 ≈ 17.7px per row. The value ty centres the text height inside
		// that row.
		float h = (bounds.height() - padding * 2) / sections.length;
		float ty = (h - (paintSection.descent() - paintSection.ascent())) / 2.0f;
		for (int i = 0; i < sections.length; i++) {
			float width = paintSection.measureText(sections[i]);
			float tx = (sectionWidth - width) / 2.0f;
			// The ascent is negative, so subtracting it moves the baseline down and puts the top
			// of the text at row top plus ty.
			canvas.drawText(sections[i], bounds.left + tx, bounds.top + padding + i * h + ty - paintSection.ascent(), paintSection);
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false leaves the touch to the ListView. A touch during the fade-in is
			// accepted and jumps the state straight to shown.
			if (state == STATE_HIDDEN || !contains(event.getX(), event.getY())) {
				return false;
			} else {
				setState(STATE_SHOWN);
				dragging = true;
				currentSection = getSectionForY(event.getY());
				
				System.out.println("ACTION_DOWN mIndexer.getPositionForSection(mCurrentSection) "+indexer.getPositionForSection(currentSection)+"1");
				// Runs only when the position is 0 or more. It then selects the row after the
				// section's first position.
				if (indexer.getPositionForSection(currentSection) + 1 > 0) {
					listView.setSelection(indexer.getPositionForSection(currentSection) + 1);
				}
				
				return true;
			}
		case MotionEvent.ACTION_MOVE: 
			if (dragging) {
				// While dragging, a move outside the strip keeps the last section but still
				// consumes the event.
				if (contains(event.getX(), event.getY())) {
					currentSection = getSectionForY(event.getY());
					
					System.out.println("ACTION_MOVE mIndexer.getPositionForSection(mCurrentSection) "+indexer.getPositionForSection(currentSection)+"1");
					if (indexer.getPositionForSection(currentSection) + 1 > 0) {
						listView.setSelection(indexer.getPositionForSection(currentSection) + 1);
					}
				}
				return true;
			}
			break;
		// Clears the drag and falls through to return false.
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				currentSection = -1;
			}

			if (state == STATE_SHOWN) {
			}
		default:
			break;
		}
		return false;
	}
	
	public void onSizeChanged (int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		
		// For example, with w=1080, padding 20 and width 40, the strip spans x 1020 to 1060.
		bounds = new RectF (w - padding - sectionWidth, padding, w - padding, h - padding);
	}


	public void startFadeIn() {
		// Acts only from the hidden state. Repeated calls while fading or shown do nothing.
		if (state == STATE_HIDDEN) {
			setState(STATE_FADE_IN_REQUEST);
		}
	}
	
	public void setAdapter(Adapter adapter) {
		// Unwraps a wrapper adapter, such as a header/footer wrapper, to reach the indexer under
		// it. The String[] cast needs getSections to return a String array.
		if (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		
		if (adapter instanceof SectionIndexer) {
			this.indexer = (SectionIndexer) adapter;
			sections = (String[]) indexer.getSections();
		}
	}
	
	private void setState(int state) {
		if (state < STATE_HIDDEN || state > 3) {
			return;
		}
		
		this.state = state;
		switch (this.state) {
		case STATE_HIDDEN:
			handler.removeMessages(HANDLER_FADE_IN);
			break;
		case STATE_SHOWN:
			handler.removeMessages(HANDLER_FADE_IN);
			break;
		case STATE_FADE_IN_REQUEST:
			// Restarts the progress from zero and posts the first tick immediately.
			scrollProgress = 0;
			scheduleNext(0);
			break;
		}
	}
	
	// Drives the fade-in animation while the overlay is being shown
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (state) {
			case STATE_FADE_IN_REQUEST:
				// Each tick closes 20% of the remaining gap: 0.2, 0.36, 0.488 and so on. It passes
				// 0.9 on the 11th tick and then snaps to 1.
				scrollProgress += (1 - scrollProgress) * 0.2;
				if (scrollProgress > 0.9) {
					scrollProgress = 1.0f;
					setState(STATE_SHOWN);
				}
				listView.invalidate();
				
				// After the switch to shown, one more tick is still queued here. That tick finds
				// STATE_SHOWN and does nothing, which ends the loop.
				scheduleNext(10);
				break;
			case STATE_SHOWN:
				break;
			case STATE_HIDDEN:
				break;
			}
		}
	};
	
	public boolean contains(float x, float y) {
		// The right edge is not checked, so the padding margin beside the strip also counts as
		// inside.
		return x >= bounds.left && y >= bounds.top && y <= bounds.top + bounds.height();
	}
	
	private int getSectionForY(float y) {
		if (sections == null || sections.length == 0) {
			return 0;
		}
		
		if (y < bounds.top + padding) {
			return 0;
		}

		if (y >= bounds.top + bounds.height() - padding) {
			return sections.length - 1;
		}
		
		// For example, with top 20, padding 20 and rows of 17.7, y=100 gives (100-40)/17.7 ≈ 3.4,
		// which is section 3. The checks above clamp touches in the margins.
		return (int) ((y - bounds.top - padding) / ((bounds.height() - padding * 2) / sections.length));
	}

	private void scheduleNext(long ms) {
		// Removing first keeps at most one tick pending.
		handler.removeMessages(HANDLER_FADE_IN);
		handler.sendEmptyMessageAtTime(HANDLER_FADE_IN, SystemClock.uptimeMillis() + ms);
	}
}
