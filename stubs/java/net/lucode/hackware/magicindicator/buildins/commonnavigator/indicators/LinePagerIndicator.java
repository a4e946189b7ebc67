// Stand-in for the MagicIndicator library: a line under the selected title that moves with the pager's scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/**
 * Only the first colour given to setColors is ever drawn in this stub, unlike the library, which
 * blends between the colours as the pages change.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** A line of fixed width, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mExactWidth;
    private int mMode;
    private float mYOffset;
    /**
     * The height starts at 0 here, so no line shows until setLineHeight is called, while the
     * library starts with a default height.
     */
    private float mLineHeight;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private List<View> mTitleViews;
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // The exact-mode width is fixed at 20dp with no setter in this stub, whereas the library
        // lets setLineWidth choose it.
        mExactWidth = UIUtil.dip2px(context, 20);
    }

    /** Any other mode spans the whole title. */
    public void setMode(int mode) {
        mMode = mode;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setColors(Integer... colors) {
        mPaint.setColor(colors[0]);
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator;
    }

    @Override
    public void onTitlesProvided(List<View> titleViews) {
        mTitleViews = titleViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitleViews == null || mPosition >= mTitleViews.size()) {
            return;
        }
        View current = mTitleViews.get(mPosition);
        View next = mTitleViews.get(Math.min(mPosition + 1, mTitleViews.size() - 1));
        // The left edge moves by the start interpolator and the right edge by the end one.
        float left = edge(current, true) + (edge(next, true) - edge(current, true)) * mStartInterpolator.getInterpolation(mPositionOffset);
        float right = edge(current, false) + (edge(next, false) - edge(current, false)) * mEndInterpolator.getInterpolation(mPositionOffset);
        float bottom = getHeight() - mYOffset;
        canvas.drawRect(left, bottom - mLineHeight, right, bottom, mPaint);
    }

    private float edge(View title, boolean left) {
        if (mMode == MODE_EXACTLY) {
            float centre = (title.getLeft() + title.getRight()) / 2f;
            return left ? centre - mExactWidth / 2 : centre + mExactWidth / 2;
        }
        return left ? title.getLeft() : title.getRight();
    }
}
