/*
 * Draws an underline indicator beneath a strip of child tab views, and slides and recolors it as a
 * pager scrolls. The constructor reads styled attributes once into final fields.
 * onViewPagerPageChanged stores the selected position and the fraction scrolled toward the next
 * tab, then invalidates; drawDecoration uses that pair to place the bar between the current and
 * the next child. A TabIndicationInterpolator shapes how each edge of the bar travels, and a
 * TabColorizer chooses and blends its color: the built-in SimpleTabColorizer unless a custom one
 * is set.
 */
package com.app.youzhuang.widgets.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.app.youzhuang.R;

public class TabLayout extends LinearLayout {

    /**
     * MATCH_PARENT is reused as a sentinel: an underline width equal to it makes the bar span the
     * whole tab minus the indent, instead of a fixed width.
     */
    private static final int AUTO_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Factory used to interpolate the two sides of the selected tab indicator.
     *
     * <h5><string>Smart Indication Interpolation</string></h5>
     * Indicator expands quickly to the left or to the right of the selected tab,
     * then catches up with the opposite side of the indicator.
     * <p>
     * <h5><string>Linear Indication Interpolation</string></h5>
     * Purely linear interpolation of the indicator sides.
     */
    public abstract static class TabIndicationInterpolator {

        static final int ID_SMART = 0;
        static final int ID_LINEAR = 1;

        public static final TabIndicationInterpolator SMART = new SmartIndicationInterpolator();
        public static final TabIndicationInterpolator LINEAR = new LinearIndicationInterpolator();

        /**
         * Both getters take the scroll fraction from 0 to 1 and return how far that edge has moved
         * from the current tab toward the next, also as a fraction from 0 to 1.
         */
        public abstract float getLeftEdge(float offset);

        public abstract float getRightEdge(float offset);

        public static class SmartIndicationInterpolator extends TabIndicationInterpolator {

            private static final float DEFAULT_INDICATOR_INTERPOLATION_FACTOR = 3.f;

            private final Interpolator leftEdgeInterpolator;
            private final Interpolator rightEdgeInterpolator;

            public SmartIndicationInterpolator() {
                this(DEFAULT_INDICATOR_INTERPOLATION_FACTOR);
            }

            /**
             * The factor feeds both Android interpolators. Accelerate returns offset raised to
             * twice the factor; decelerate returns one minus (1 - offset) raised to twice the
             * factor. With the default 3 and offset 0.5, the left edge has moved about 0.016 while
             * the right edge has moved about 0.984, so the bar stretches across both tabs
             * mid-swipe.
             */
            public SmartIndicationInterpolator(float indicatorInterpolationFactor) {
                this.leftEdgeInterpolator = new AccelerateInterpolator(indicatorInterpolationFactor);
                this.rightEdgeInterpolator = new DecelerateInterpolator(indicatorInterpolationFactor);
            }

            @Override
            public float getLeftEdge(float offset) {
                return leftEdgeInterpolator.getInterpolation(offset);
            }

            @Override
            public float getRightEdge(float offset) {
                return rightEdgeInterpolator.getInterpolation(offset);
            }
        }

        public static class LinearIndicationInterpolator extends TabIndicationInterpolator {

            @Override
            public float getLeftEdge(float offset) {
                return offset;
            }

            @Override
            public float getRightEdge(float offset) {
                return offset;
            }
        }

        /**
         * Retrieve the corresponding TabIndicationInterpolator for the given id.
         */
        public static TabIndicationInterpolator of(int id) {
            switch (id) {
                case ID_SMART:
                    return SMART;
                case ID_LINEAR:
                    return LINEAR;
                default:
                    // An underline interpolation attribute holding anything other than the two
                    // known codes fails here, during construction.
                    throw new IllegalArgumentException("Unknown id: " + id);
            }
        }
    }

    private static class SimpleTabColorizer implements TabPagerIndicator.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colors repeat by position modulo the array length, so with two colors position 3
            // uses index 1; an empty array makes the modulo throw ArithmeticException.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }
    }

    private final boolean indicatorAlwaysInCenter;
    private final boolean indicatorWithoutPadding;
    private final int indicatorThickness;
    private final int indicatorIndent;
    private final float indicatorCornerRadius;
    private final int indicatorWidth;
    private final Paint indicatorPaint;
    private final RectF indicatorRectF = new RectF();
    private final int indicatorMarginTop;

    private final SimpleTabColorizer defaultTabColorizer;
    private final Paint dividerPaint;

    private TabPagerIndicator.TabColorizer customTabColorizer;
    private TabIndicationInterpolator indicationInterpolator;

    /**
     * Written by onViewPagerPageChanged and read on every draw; selectionOffset is how far the
     * scroll has moved from selectedPosition toward the next tab.
     */
    private int selectedPosition;
    private float selectionOffset;
    private int lastPosition;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context);
        // ViewGroups skip onDraw by default, and clearing this flag lets the underline be drawn
        // there.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPagerIndicator);

        int colorsId = a.getResourceId(R.styleable.TabPagerIndicator_tpi_underlineColors, -1);
        // A color array resource, when given, takes precedence over the single underline color
        // attribute.
        int[] colors = colorsId == -1 ? new int[]{a.getColor(R.styleable.TabPagerIndicator_tpi_underlineColor, -13388315)} : getResources().getIntArray(colorsId);
        defaultTabColorizer = new SimpleTabColorizer();
        defaultTabColorizer.setIndicatorColors(colors);
        defaultTabColorizer.setDividerColors(0x20);

        indicatorAlwaysInCenter = a.getBoolean(R.styleable.TabPagerIndicator_tpi_underlineAlwaysInCenter, false);
        indicatorWithoutPadding = a.getBoolean(R.styleable.TabPagerIndicator_tpi_underlineWithoutPadding, false);
        indicatorThickness = a.getDimensionPixelSize(R.styleable.TabPagerIndicator_tpi_underlineThickness, (int) (2 * density));
        indicatorMarginTop = a.getDimensionPixelSize(R.styleable.TabPagerIndicator_tpi_underlineMarginTop, (int) (density * 1.5d));
        // getLayoutDimension accepts either a size or a layout constant. Left unset, it falls back
        // to MATCH_PARENT, the auto-width sentinel; an explicit 0 makes drawIndicator skip
        // drawing.
        indicatorWidth = a.getLayoutDimension(R.styleable.TabPagerIndicator_tpi_underlineWidth, AUTO_WIDTH);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorCornerRadius = a.getDimension(R.styleable.TabPagerIndicator_tpi_underlineCornerRadius, 0);
        indicatorIndent = a.getDimensionPixelOffset(R.styleable.TabPagerIndicator_tpi_underlineIndent, 0);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth((int) (1 * density));

        indicationInterpolator = TabIndicationInterpolator.of(a.getInt(R.styleable.TabPagerIndicator_tpi_underlineInterpolation, TabIndicationInterpolator.ID_SMART));
        // Every attribute must be read before recycle, which returns the TypedArray for reuse.
        a.recycle();
    }

    /**
     * ratio weights color1 and the remainder weights color2, channel by channel, truncated to int:
     * red 200 in color1, 0 in color2 and ratio 0.25 give 50. Alpha is dropped, because Color.rgb
     * yields an opaque color.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    void setSelectedIndicatorColors(int... colors) {
        // Clearing the custom colorizer makes getTabColorizer fall back to the default one, which
        // receives these colors on the next line.
        customTabColorizer = null;
        defaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;

        // lastPosition follows the selection only once a scroll settles at offset 0, so frames in
        // the middle of a swipe leave it at the tab the swipe started from.
        if (positionOffset == 0 && lastPosition != selectedPosition) {
            lastPosition = selectedPosition;
        }
        invalidate();
    }

    boolean isIndicatorAlwaysInCenter() {
        return indicatorAlwaysInCenter;
    }

    TabPagerIndicator.TabColorizer getTabColorizer() {
        return customTabColorizer == null ? defaultTabColorizer : customTabColorizer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawDecoration(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);//先绘制子控件，然后绘制自己的内容
        drawDecoration(canvas);
    }

    private void drawDecoration(Canvas canvas) {
        final int childCount = getChildCount();
        // With zero or one child there is nothing to slide between, so no indicator is drawn; past
        // this point selectedPosition is used directly as a child index.
        if (childCount <= 1) {
            return;
        }

        final TabPagerIndicator.TabColorizer tabColorizer = getTabColorizer();
        final View selectedTitle = getChildAt(selectedPosition);

        int left = TabPagerIndicator.Utils.getStart(selectedTitle, indicatorWithoutPadding);
        int right = TabPagerIndicator.Utils.getEnd(selectedTitle, indicatorWithoutPadding);
        int color = tabColorizer.getIndicatorColor(selectedPosition);

        // The last tab has no neighbor to move toward, so there the bar stays on the selected
        // child.
        if (selectionOffset > 0f && selectedPosition < (childCount - 1)) {
            final int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
            if (color != nextColor) {
                // Passing nextColor first weights it by selectionOffset, so the color shifts
                // toward the next tab's as the offset nears 1.
                color = blendColors(nextColor, color, selectionOffset);
            }

            // Draw the selection partway between the tabs
            float leftEdge = indicationInterpolator.getLeftEdge(selectionOffset);
            float rightEdge = indicationInterpolator.getRightEdge(selectionOffset);
            final View nextTitle = getChildAt(selectedPosition + 1);
            int nextTitleStart = TabPagerIndicator.Utils.getStart(nextTitle, indicatorWithoutPadding);
            int nextTitleEnd = TabPagerIndicator.Utils.getEnd(nextTitle, indicatorWithoutPadding);

            // Each edge is a weighted mix of the current and next tab bounds. With tabs spanning 0
            // to 100 and 100 to 200 and the smart interpolator at offset 0.5, left becomes 1 and
            // right becomes 198 after truncation.
            left = (int) (leftEdge * nextTitleStart + (1.f - leftEdge) * left);
            right = (int) (rightEdge * nextTitleEnd + (1.f - rightEdge) * right);
        }

        // y ends up as the bar's lower edge: with margin 3 and thickness 4, y is 5, the center
        // works out to 3, and the bar spans 1 to 5.
        float y = indicatorThickness / 2f;
        drawIndicator(canvas, left, right, (int) (indicatorMarginTop + y), indicatorThickness, color);
    }

    private void drawIndicator(Canvas canvas, int start, int end, int y, float thickness, int color) {
        if (indicatorThickness <= 0 || indicatorWidth == 0) {
            return;
        }
        float r = thickness / 2f;
        // Indicator is centered half a thickness above y
        float center = y - r;
        float top = center - r;
        float bottom = center + r;
        indicatorPaint.setColor(color);
        if (indicatorWidth == AUTO_WIDTH) {
            indicatorRectF.set(start + indicatorIndent, top, end - indicatorIndent, bottom);
        } else {
            // The spare width is split evenly between both sides, so a fixed-width bar is centered
            // on the tab. A 40-pixel bar over a span of 0 to 100 gets padding 30 and spans 30 to
            // 70 before the indent; a bar wider than the span gets negative padding and overhangs
            // it.
            float padding = (Math.abs(start - end) - indicatorWidth) / 2f;
            indicatorRectF.set(start + padding + indicatorIndent, top, end - padding - indicatorIndent, bottom);
        }
        // A positive corner radius switches to a rounded rectangle, using the same radius on both
        // axes.
        if (indicatorCornerRadius > 0) {
            canvas.drawRoundRect(indicatorRectF, indicatorCornerRadius, indicatorCornerRadius, indicatorPaint);
        } else {
            canvas.drawRect(indicatorRectF, indicatorPaint);
        }
    }

    /**
     * Replaces the default colorizer's colors with this single color. Unlike
     * setSelectedIndicatorColors, it neither clears a custom colorizer nor invalidates, so the
     * change appears at the next redraw.
     */
    public void setIndicatorColor(int color) {
        if (defaultTabColorizer != null) {
            defaultTabColorizer.setIndicatorColors(color);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
