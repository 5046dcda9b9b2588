/*
 * Horizontal pager that lays its children side by side and pages between them by scrolling its own
 * content. A touch drag scrolls the content directly. On release, either the fling velocity or the
 * nearest page picks the target, and snapToScreen animates there through the Scroller that
 * computeScroll steps each frame. A release with no step over two pixels counts as a tap and opens
 * the link of the list entry at the current page in a web view. mCurView is the page index shared
 * by onMeasure, snapToScreen and the fling checks.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.dh.m3g.mengsanguoolex.EntityActivities;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.mengsanguoolex.OnViewChangeListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdvertisementBoard extends ViewGroup{
	
	private static String TAG = "AdvertisementBoard";
	/**
	 * Fling threshold in pixels per second, matching the 1000 ms unit passed to
	 * computeCurrentVelocity on release.
	 */
	private static final int SNAP_VELOCITY = 600;
	
	private VelocityTracker mVelocityTracker;
	private Scroller mScroller;
	private List<EntityActivities> list;

	private OnViewChangeListener mOnViewChangeListener;
	
	private int mCurView;
	private int mDefaultView = 0;
	private float mLastMotionX;

	/**
	 * A TimerTask can be scheduled only once and a cancelled Timer accepts no new tasks, so
	 * startScrolling works at most once and not after stopScrolling.
	 */
	private final Timer timer = new Timer();
	private TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	
	public AdvertisementBoard(Context context) {
		super(context);
		init(context);
	}

	public AdvertisementBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AdvertisementBoard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mCurView = mDefaultView;
		mScroller = new Scroller(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed left to right, each starting at the sum of the earlier widths. GONE
		// children take no slot, so page i matches child i only when no child is GONE.
		if (changed) {
			int childLeft = 0;
			final int childCount = getChildCount();
			for (int i=0; i<childCount; i++) {
				final View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, 
							childLeft + childWidth, childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		
		final int count = getChildCount();
		for (int i=0; i<count; i++) {
			// Every child gets the same specs as this view, so with an exact width each page is as
			// wide as the board.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		
		// Re-aligns the scroll to the current page after a size change; for example, page 2 at
		// width 480 scrolls to 960.
		scrollTo(mCurView * width, 0);
	}
	
	public void snapToDestination() {
		
		final int screenWidth = getWidth();
		final int scrollX = getScrollX();
		// Rounds to the nearest page: at width 480, scrollX 700 gives (700+240)/480 = 1, and
		// scrollX 740 gives 2.
		final int whichScreen = (scrollX+screenWidth/2)/screenWidth;
		
		snapToScreen(whichScreen);
	}
	
	public void snapToScreen(int whichScreen) {
		// Clamps to a valid page; with no children the upper bound is -1, so the result becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount()-1));
		if (getScrollX() != (whichScreen*getWidth())) {
			
			final int delta = whichScreen*getWidth()-getScrollX();
			mScroller.startScroll(getScrollX(), 0, 
					delta, 0, Math.abs(delta)*2);
			mCurView = whichScreen;
			invalidate();
			
			if (null != mOnViewChangeListener) {
				mOnViewChangeListener.OnViewChange(mCurView);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Returns true while the animation runs; each frame moves to the interpolated position and
		// requests another draw until it ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	private boolean flag=false;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.i("", "onTouchEvent  ACTION_DOWN");
			if (null == mVelocityTracker) {
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(event);
			}
			if (!mScroller.isFinished()) {
				// Stops a running snap so the finger takes over from the current position.
				mScroller.abortAnimation();
			}
			mLastMotionX=x;
			flag = false;
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward higher pages. mLastMotionX
			// advances only when the move is allowed, so a blocked drag at an edge keeps adding up
			// until it reverses.
			int move = (int)(mLastMotionX - x);
			if (IsCanMove(move)) {
				if (null != mVelocityTracker) {
					mVelocityTracker.addMovement(event);
				}
				mLastMotionX = x;
				scrollBy(move,0);
			}
			// Any step over 2 pixels, allowed or not, marks the gesture as a drag so the release
			// does not open a link.
			if (move>2 || move<-2) {
				flag = true;
			}
			break;
			
		case MotionEvent.ACTION_CANCEL:
			break;
			
		case MotionEvent.ACTION_UP:
			int velocityX = 0;
			
			if (null != mVelocityTracker) {
				mVelocityTracker.addMovement(event);
				mVelocityTracker.computeCurrentVelocity(1000);
				velocityX = (int)mVelocityTracker.getXVelocity();
			}
			
			// Positive velocity means the finger moved right, so the board goes to the previous
			// page; slower releases snap to whichever page is nearest.
			if (velocityX>SNAP_VELOCITY && mCurView>0 ) {
				Log.e(TAG, "snap left");
				snapToScreen(mCurView-1);
			} else if (velocityX<-SNAP_VELOCITY && mCurView<getChildCount()-1) {
				Log.e(TAG, "snap right");
				snapToScreen(mCurView+1);
			} else {
				snapToDestination();
			}
			
			if (null != mVelocityTracker) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			
			// Runs after snapping, so the link opened belongs to the page just settled on.
			if (!flag) {
				flag = true;
				gotoWebViewById(mCurView);
			}
			break;
		}
		// Consumes every event so the whole gesture, including the release, arrives here.
		return true;
	}
	
	private void gotoWebViewById(int position) {
		// The size check guards list.get; an entry without a link opens nothing.
		if (list!=null&&(list==null||list.size()>position)) {
			EntityActivities entity = list.get(position);
			if (entity!=null&&(entity==null||entity.getLink()!=null)) {
				Intent intent = new Intent(getContext(), InformationWebView.class);
				Bundle bundle=new Bundle();
				bundle.putString("link", entity.getLink());
				intent.putExtras(bundle);
				getContext().startActivity(intent);
			}
		}
	}
	
	private boolean IsCanMove(int deltaX) {
		// Blocks dragging past either edge: with 3 children of width 480, scrollX stays within 0
		// to 960.
		if (getScrollX()<=0&&deltaX<0) {
			return false;
		}
		if (getScrollX()>=(getChildCount()-1)*getWidth()&&deltaX>0) {
			return false;
		}
		return true;
	}
	
	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}
	
	public void startScrolling() {
		timer.schedule(task, 5000, 5000);
	}

	public void stopScrolling() {
		timer.cancel();
	}
	
	public List<EntityActivities> getList() {
		return list;
	}

	public void setList(List<EntityActivities> list) {
		this.list = list;
	}
}
