package com.eldelia.student.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.eldelia.student.R;

/**
 * Horizontal pager of the emoticon panel: each child (added with addView) is one page as wide
 * and high as this view, laid out side by side. A horizontal drag or fling moves between pages
 * and the panel snaps to a page; taps still reach the pages.
 * <p>
 * When the page shown changes, the handler set with {@link #setHandler(Handler)} gets
 * {@code what = R.drawable.main_pageok, obj = String of the page index (0-based)}.
 */
public class MyViewGroup extends ViewGroup {

	/**
	 * Pixels per second, because the velocity is computed with units of 1000. A fling faster than
	 * this turns the page even when the drag covered less than half a page.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private Handler handler;
	private int currentPage = 0;
	private int touchState = TOUCH_STATE_REST;
	private int touchSlop;
	private float lastMotionX;
	private float lastMotionY;

	public MyViewGroup(Context context) {
		super(context);
		init(context);
	}

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The handler that is told about page changes. */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int count = getChildCount();
		if (heightMode != MeasureSpec.EXACTLY) {
			// wrap_content: as high as the highest page (within an AT_MOST limit).
			int max = 0;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				child.measure(childWidthSpec, heightMode == MeasureSpec.UNSPECIFIED
						? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
						: MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
				max = Math.max(max, child.getMeasuredHeight());
			}
			max += getPaddingTop() + getPaddingBottom();
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(max, height) : max;
		}
		// Every page is then measured again at exactly the content height, so all pages match.
		// Math.max(0, ...) keeps padding taller than the view from giving a negative size.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(
				Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Page i spans x from i * width to (i + 1) * width. With width 480, page 2 sits at
			// 960..1440.
			child.layout(i * width, getPaddingTop(), (i + 1) * width,
					getPaddingTop() + child.getMeasuredHeight());
		}
		// Pages may have been removed, so currentPage is pulled back to the last page. It stays 0
		// when there are none.
		if (currentPage > Math.max(0, count - 1)) {
			currentPage = Math.max(0, count - 1);
		}
		// After a size change the offset is worked out again from the new width, so the same page
		// stays in view. This is skipped while a snap animation is running.
		if (changed && scroller.isFinished()) {
			scrollTo(currentPage * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Asks for another frame, so computeScroll keeps running until the scroller finishes.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Once a drag has started, every move goes straight to onTouchEvent without checking the
		// slop again.
		if (action == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_REST) {
			return true;
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			lastMotionY = y;
			// A touch during a running snap takes the gesture at once, so the page can be caught
			// mid-animation.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - lastMotionX);
			float dy = Math.abs(y - lastMotionY);
			// A horizontal drag is taken from the pages; taps and vertical moves are left to them.
			if (dx > touchSlop && dx > dy) {
				touchState = TOUCH_STATE_SCROLLING;
				lastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		return touchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaX is positive when the finger moves left, which scrolls toward later pages. The
			// offset is clamped between the first and the last page.
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			int newX = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
			scrollTo(newX, 0);
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, so the previous page is chosen. The
			// step counts from currentPage, not from where the drag left the scroll.
			if (velocityX > SNAP_VELOCITY && currentPage > 0) {
				snapToPage(currentPage - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
				snapToPage(currentPage + 1);
			} else {
				snapToDestination();
			}
			recycleTracker();
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			recycleTracker();
			touchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		return true;
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** Snaps to the page that covers most of the view. */
	public void snapToDestination() {
		int width = getWidth();
		if (width <= 0) {
			return;
		}
		// Rounds to the nearest page. With width 480 and scrollX 250, (250 + 240) / 480 gives page
		// 1.
		snapToPage((getScrollX() + width / 2) / width);
	}

	/** Scrolls to a page (clamped to the pages there are), telling the handler if it changes. */
	public void snapToPage(int page) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		page = Math.max(0, Math.min(page, count - 1));
		int destX = page * getWidth();
		if (getScrollX() != destX) {
			int delta = destX - getScrollX();
			// Takes twice the distance in ms plus 100, capped at 600. A 200 px move takes 500 ms;
			// a full 480 px page takes 600 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.min(600, Math.abs(delta) * 2 + 100));
			invalidate();
		}
		// currentPage and the handler are updated when the snap starts, not when the animation
		// ends.
		setPage(page);
	}

	private void setPage(int page) {
		if (page == currentPage) {
			return;
		}
		currentPage = page;
		if (handler != null) {
			// The drawable id serves only as the message code the handler switches on.
			Message msg = handler.obtainMessage(R.drawable.main_pageok, String.valueOf(page));
			handler.sendMessage(msg);
		}
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// Resets to page 0 without telling the handler, so pages added afterwards start at the
		// first one.
		currentPage = 0;
		scrollTo(0, 0);
	}
}
