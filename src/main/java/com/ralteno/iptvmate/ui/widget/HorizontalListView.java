/*
 * Layout is done in onLayout. After the adapter signals a change, it rebuilds every child,
 * measures each child at its natural width and the view's full height, and places them edge to
 * edge from x 0. Scrolling uses the view's own scrollX, which scrollTo clamps to 0..maxScrollX. A
 * single GestureDetector handles drags, flings and taps, and a pending setSelection is applied at
 * the end of the next layout.
 */
package com.ralteno.iptvmate.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * An AdapterView that lays all its items out in one row, scrolls and flings sideways, and reports
 * a tap on an item to its OnItemClickListener. The lists it shows are short, so every item has a
 * view and nothing is recycled.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Set by the observer and cleared by onLayout; while it is false, onLayout keeps the children
	 * it already has.
	 */
	private boolean dataChanged;
	/**
	 * -1 means no selection is pending.
	 */
	private int selection = -1;
	/**
	 * Content width minus view width, never below 0; it stays 0 until the first layout, which
	 * holds scrolling at 0.
	 */
	private int maxScrollX;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			// requestLayout alone would keep the stale children; the flag makes the next onLayout
			// rebuild them.
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so a touch catches the list; returning true lets the
				// detector see the rest of the gesture.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so a finger moving left gives a
				// positive value and scrolls toward the end.
				scrollBy((int) distanceX, 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because content moves against the finger; a leftward
				// swipe at -2000 px/s starts a fling at +2000, bounded by the same 0..maxScrollX
				// as scrollTo.
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children sit in content coordinates, so the scroll is added: with scrollX 300, a
				// tap at x 50 hits the child that covers 350.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index is the adapter position because onLayout adds one child
						// per position, in order.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		// Marks the data as changed and requests a layout, so the first children get built.
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the item at this position into view at the next layout. */
	@Override
	public void setSelection(int position) {
		selection = position;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// No call to super, so children never get touches themselves; items are tapped only
		// through onSingleTapUp.
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every scroll path ends here, which keeps scrollX within 0..maxScrollX and y at 0.
		super.scrollTo(Math.max(0, Math.min(x, maxScrollX)), 0);
	}

	@Override
	public void computeScroll() {
		// Called while drawing; as long as a fling runs, each frame moves to its current offset
		// and asks for another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			dataChanged = false;
			removeAllViewsInLayout();
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				// Adds the child without starting another layout pass, and keeps the child's own
				// layout params when it has them.
				addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
			}
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unspecified width lets each child pick its own width, while the height is forced
			// to the view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		int width = right - left;
		// Children totalling 900 px in a 600 px view give 300; content narrower than the view
		// gives 0.
		maxScrollX = Math.max(0, x - width);
		// Clamps the current scroll to the new limit, since the content may have shrunk.
		scrollTo(getScrollX(), 0);
		if (selection >= 0 && selection < getChildCount()) {
			View child = getChildAt(selection);
			// Moves by the least amount that shows the whole child: with width 600, scrollX 0 and
			// a child spanning 700 to 850, scrollX becomes 250.
			if (child.getLeft() < getScrollX()) {
				scrollTo(child.getLeft(), 0);
			} else if (child.getRight() > getScrollX() + width) {
				scrollTo(child.getRight() - width, 0);
			}
		}
		// Cleared even when it was out of range, so each selection is tried once.
		selection = -1;
	}
}
