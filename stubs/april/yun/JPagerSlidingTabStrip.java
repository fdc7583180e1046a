// Stand-in for JPagerSlidingTabStrip (april.yun), the tab strip bound to a ViewPager. It draws one
// tab per page, either the page titles with an indicator bar under the current one, or a row of
// dots with the current one coloured, and a tap on a tab turns the pager to it. The style setters
// keep the short names that the app calls; what each sets is read from the app's calls:
// M tab mode (0 titles, otherwise dots), P tabs share the width, T indicator follows the swipe,
// G divider colour, K indicator colour, J underline colour, e0 dot colour, c0 title colours
// (current, other), X title size, V tab padding or dot gap, E dot radius, L indicator height.
package april.yun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class JPagerSlidingTabStrip extends View {

    private final TabStyleDelegate style = new TabStyleDelegate();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int current;
    private float offset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            current = position;
            offset = style.followSwipe ? positionOffset : 0;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            current = position;
            offset = 0;
            invalidate();
        }
    };

    public JPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public JPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabStyleDelegate getTabStyleDelegate() {
        return style;
    }

    public void bindViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        current = pager.getCurrentItem();
        p();
    }

    /** The pager's pages changed: lays the tabs out again. */
    public void p() {
        requestLayout();
        invalidate();
    }

    private int count() {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private String title(int i) {
        CharSequence t = pager.getAdapter().getPageTitle(i);
        return t == null ? "" : t.toString();
    }

    private boolean dots() {
        return style.mode != 0;
    }

    private float tabWidth(int i) {
        if (dots()) {
            return 2 * style.dotRadius + style.padding;
        }
        if (style.expand) {
            return (float) getWidth() / count();
        }
        paint.setTextSize(style.textSize);
        return paint.measureText(title(i)) + 2 * style.padding;
    }

    /** Left edge of tab i: dots are centred as a group, titles start at the left. */
    private float tabLeft(int i) {
        float x = 0;
        if (dots()) {
            x = (getWidth() - count() * tabWidth(0)) / 2;
        }
        for (int k = 0; k < i; k++) {
            x += tabWidth(k);
        }
        return x;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = dots() ? 2 * style.dotRadius + style.padding
                : (int) (style.textSize * 2.5f) + style.indicatorHeight;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) {
            return;
        }
        float h = getHeight();
        if (dots()) {
            for (int i = 0; i < n; i++) {
                paint.setColor(i == current ? style.indicatorColor : style.dotColor);
                canvas.drawCircle(tabLeft(i) + tabWidth(i) / 2, h / 2, style.dotRadius, paint);
            }
            if (offset > 0 && current + 1 < n) {
                paint.setColor(style.indicatorColor);
                float x = tabLeft(current) + tabWidth(current) / 2 + offset * tabWidth(current);
                canvas.drawCircle(x, h / 2, style.dotRadius, paint);
            }
            return;
        }
        paint.setColor(style.underlineColor);
        canvas.drawRect(0, h - 1, getWidth(), h, paint);
        paint.setTextSize(style.textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float baseline = (h - style.indicatorHeight) / 2 - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < n; i++) {
            float left = tabLeft(i);
            paint.setColor(i == current ? style.selectedTextColor : style.textColor);
            canvas.drawText(title(i), left + tabWidth(i) / 2, baseline, paint);
            if (i > 0 && Color.alpha(style.dividerColor) != 0) {
                paint.setColor(style.dividerColor);
                canvas.drawRect(left, h / 4, left + 1, h * 3 / 4, paint);
            }
        }
        float left = tabLeft(current);
        float right = left + tabWidth(current);
        if (offset > 0 && current + 1 < n) {
            left += offset * tabWidth(current);
            right += offset * tabWidth(current + 1);
        }
        paint.setColor(style.indicatorColor);
        canvas.drawRect(left, h - style.indicatorHeight, right, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = count();
        if (n == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < n; i++) {
                float left = tabLeft(i);
                if (event.getX() >= left && event.getX() < left + tabWidth(i)) {
                    pager.setCurrentItem(i);
                    break;
                }
            }
        }
        return true;
    }

    /** The strip's look; every setter returns the delegate so calls chain. */
    public class TabStyleDelegate {
        int mode;
        boolean expand;
        boolean followSwipe;
        int dividerColor = Color.TRANSPARENT;
        int indicatorColor = 0xFF666666;
        int underlineColor = 0x1A000000;
        int dotColor = Color.LTGRAY;
        int selectedTextColor = Color.BLACK;
        int textColor = Color.GRAY;
        int textSize = 36;
        int padding = 24;
        int dotRadius = 8;
        int indicatorHeight = 6;

        private TabStyleDelegate changed() {
            p();
            return this;
        }

        public TabStyleDelegate M(int mode) {
            this.mode = mode;
            return changed();
        }

        public TabStyleDelegate P(boolean expand) {
            this.expand = expand;
            return changed();
        }

        public TabStyleDelegate T(boolean followSwipe) {
            this.followSwipe = followSwipe;
            return changed();
        }

        public TabStyleDelegate G(int color) {
            dividerColor = color;
            return changed();
        }

        public TabStyleDelegate K(int color) {
            indicatorColor = color;
            return changed();
        }

        public TabStyleDelegate J(int color) {
            underlineColor = color;
            return changed();
        }

        public TabStyleDelegate e0(int color) {
            dotColor = color;
            return changed();
        }

        public TabStyleDelegate c0(int selectedColor, int color) {
            selectedTextColor = selectedColor;
            textColor = color;
            return changed();
        }

        public TabStyleDelegate X(int px) {
            textSize = px;
            return changed();
        }

        public TabStyleDelegate V(int px) {
            padding = px;
            return changed();
        }

        public TabStyleDelegate E(int px) {
            dotRadius = px;
            return changed();
        }

        public TabStyleDelegate L(int px) {
            indicatorHeight = px;
            return changed();
        }
    }
}
