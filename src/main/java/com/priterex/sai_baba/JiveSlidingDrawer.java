package com.priterex.sai_baba;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;

/**
 * The player drawer: its handle shows the current song, its content the player's controls. A touch
 * that lands on a shown button of the handle goes to that button; elsewhere on the handle it works
 * the drawer.
 */
public class JiveSlidingDrawer extends SlidingDrawer {

	private boolean bTouchOnHandleButton;

	public JiveSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			bTouchOnHandleButton = isOnShownButton((ViewGroup) getHandle(), (int) event.getX(), (int) event.getY());
		return !bTouchOnHandleButton && super.onInterceptTouchEvent(event);
	}

	private boolean isOnShownButton(ViewGroup group, int x, int y) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup && isOnShownButton((ViewGroup) child, x, y))
				return true;
			if (child instanceof ImageButton && child.isShown()) {
				Rect rect = new Rect(0, 0, child.getWidth(), child.getHeight());
				offsetDescendantRectToMyCoords(child, rect);
				if (rect.contains(x, y))
					return true;
			}
		}
		return false;
	}
}
