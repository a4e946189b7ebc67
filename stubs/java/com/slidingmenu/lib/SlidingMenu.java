// Stand-in for the SlidingMenu library: a side panel that slides in from the left over the activity's content.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Here the panel slides over the content, which stays still and is only dimmed. In the library,
 * the content itself slides aside to uncover the menu lying behind it.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout mAbove;
    private final View mFade;
    private final LinearLayout mPanel;
    private final FrameLayout mMenuFrame;
    private final View mShadow;
    private boolean mFadeEnabled;
    private float mFadeDegree;
    private boolean mMenuShowing;

    public SlidingMenu(Context context) {
        super(context);
        mAbove = new FrameLayout(context);
        mFade = new View(context);
        mFade.setBackgroundColor(Color.BLACK);
        mFade.setVisibility(GONE);
        mFade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent(true);
            }
        });
        mMenuFrame = new FrameLayout(context);
        mMenuFrame.setClickable(true);
        mShadow = new View(context);
        mPanel = new LinearLayout(context);
        mPanel.addView(mMenuFrame, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mPanel.addView(mShadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        mPanel.setVisibility(GONE);
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mFade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only LEFT exists here. */
    public void setMode(int mode) {
    }

    /** The panel opens and closes only through the calls below, never by a swipe. */
    public void setTouchModeAbove(int mode) {
    }

    /** The panel slides as one piece; there is no parallax. */
    public void setBehindScrollScale(float scale) {
    }

    /** The panel leaves this much of the content visible on its right. */
    public void setBehindOffsetRes(int resId) {
        LayoutParams params = (LayoutParams) mPanel.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.rightMargin = getResources().getDimensionPixelSize(resId);
        mPanel.setLayoutParams(params);
    }

    public void setBehindWidth(int width) {
        LayoutParams params = (LayoutParams) mPanel.getLayoutParams();
        params.width = width;
        params.rightMargin = 0;
        mPanel.setLayoutParams(params);
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        // Here the fade is a fixed alpha of this degree while the panel shows. In the library, the
        // fade changes with how far the menu is open.
        mFadeDegree = degree;
    }

    public void setShadowWidth(int width) {
        ViewGroup.LayoutParams params = mShadow.getLayoutParams();
        params.width = width;
        mShadow.setLayoutParams(params);
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowDrawable(int resId) {
        mShadow.setBackgroundResource(resId);
    }

    public void setMenu(int layoutResId) {
        mMenuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mMenuFrame, true);
    }

    /** Moves the activity's content under this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // The slideStyle argument is ignored, so the activity's content is always moved as with
        // SLIDING_CONTENT. The library's SLIDING_WINDOW, which takes the whole window, has no
        // effect here.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            mAbove.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void toggle(boolean animate) {
        if (mMenuShowing) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    private void showMenu(boolean animate) {
        mMenuShowing = true;
        mPanel.animate().cancel();
        mPanel.setVisibility(VISIBLE);
        if (mFadeEnabled) {
            mFade.setAlpha(mFadeDegree);
            mFade.setVisibility(VISIBLE);
        }
        if (animate && mPanel.getWidth() > 0) {
            mPanel.setTranslationX(-mPanel.getWidth());
            mPanel.animate().translationX(0);
        } else {
            mPanel.setTranslationX(0);
        }
    }

    private void showContent(boolean animate) {
        mMenuShowing = false;
        mPanel.animate().cancel();
        mFade.setVisibility(GONE);
        if (animate && mPanel.getWidth() > 0) {
            mPanel.animate().translationX(-mPanel.getWidth()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mPanel.setVisibility(GONE);
                }
            });
        } else {
            mPanel.setVisibility(GONE);
        }
    }
}
