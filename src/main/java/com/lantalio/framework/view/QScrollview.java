/*
 * A ScrollView that passes each scroll offset change to one optional listener and can turn off
 * drag scrolling by declining touch events; the listener and the flag are set independently at any
 * time.
 */
package com.lantalio.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class QScrollview extends ScrollView {
	public interface OnScrollChangedLister {
		void onScrollChanged(int offsetX, int offsetY, int oldOffsetX, int oldOffsetY);
	}

	/**
	 * Chains down to the three-argument constructor with null attributes and a zero default style.
	 */
	public QScrollview(Context context) {
		this(context, null);
	}

	public QScrollview(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private OnScrollChangedLister scrollChangedLister;

	@Override
	protected void onScrollChanged(int offsetX, int offsetY, int oldOffsetX, int oldOffsetY) {
		super.onScrollChanged(offsetX, offsetY, oldOffsetX, oldOffsetY);
		// With no listener set, scroll changes go unreported.
		if (scrollChangedLister != null) {
			scrollChangedLister.onScrollChanged(offsetX, offsetY, oldOffsetX, oldOffsetY);
		}
	}

	public void setScrollChangedLister(OnScrollChangedLister scrollChangedLister) {
		// Replaces any earlier listener, and passing null stops the callbacks.
		this.scrollChangedLister = scrollChangedLister;
	}

	// When false, touch events are ignored and the user cannot scroll by dragging
	private boolean isScroll = true;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(isScroll){
			return super.onTouchEvent(ev);
		}else{
			// Skipping super skips ScrollView's drag handling, so touch cannot move the content,
			// but scrolling from code still works.
			return false;
		}
	}
	public void setScroll(boolean scroll){
		isScroll = scroll;
	}
}
