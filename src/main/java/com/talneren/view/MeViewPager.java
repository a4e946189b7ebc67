/*
 * A ViewPager that counts a touch as a tap when the finger moves less than the touch slop between
 * down and up. On a tap it starts the course player with the course id set last. setMyContext and
 * setCourseId must be called first. Without them, or with id 0, taps do nothing while swiping
 * still pages normally.
 */
package com.talneren.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.talneren.rendaAccount.CopyOfActivity_PlayVideo;

/**
 * 广告条, 点击打开当前页的课程.
 */
public class MeViewPager extends ViewPager {

	private Context myContext;
	private int courseId;
	private float downX, downY;

	public MeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyContext(Context myContext) {
		this.myContext = myContext;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The start point is also taken here, because when a child page consumes the down event,
		// onTouchEvent never receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Slop is in scaled pixels, so the tap tolerance is the same on every screen density.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop
					&& myContext != null && courseId != 0) {
				Intent intent = new Intent(myContext, CopyOfActivity_PlayVideo.class);
				intent.putExtra("courseId", courseId);
				myContext.startActivity(intent);
			}
		}
		return super.onTouchEvent(ev);
	}
}
