/*
 * Turns a ViewPager's page titles into a horizontally scrolling row of TextViews. The constructor
 * reads the tab styling and adds one strip child that holds the tabs. setViewPager fills the strip
 * from the pager's adapter and registers a page listener. While a page scrolls, that listener
 * feeds the position and offset to the strip and scrolls this view along with it. On selection it
 * recolours the tab texts. The pager must already have its adapter when setViewPager is called.
 */
package com.app.youzhuang.widgets.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.youzhuang.R;

/**
 * A scrolling row of a ViewPager's page titles. The TabLayout strip inside holds the title views
 * and draws the underline; the strip reads the underline attributes (indexes 9-18), this view the
 * tab attributes (indexes 0-8).
 */
public class TabPagerIndicator extends HorizontalScrollView {

    /**
     * Per-position colour callbacks. Each method returns a colour int for the tab at the given
     * position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * Edge helpers. With withoutPadding set, each one measures to the edge of the view's content
     * rather than to its outer edge.
     */
    static class Utils {
        static int getStart(View v, boolean withoutPadding) {
            return withoutPadding ? v.getLeft() + v.getPaddingLeft() : v.getLeft();
        }

        static int getEnd(View v, boolean withoutPadding) {
            return withoutPadding ? v.getRight() - v.getPaddingRight() : v.getRight();
        }
    }

    /**
     * The only child of this scroll view. It holds one TextView per page, in page order.
     */
    private final TabLayout tabStrip;
    private final int tabBackground;
    private final boolean tabClickable;
    private final boolean distributeEvenly;
    private final int tabPaddingHorizontal;
    private final int scrollOffset;
    private final int selectedTextColor;
    private final int textColor;
    private final int textMinWidth;
    private final float textSize;

    public TabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the scroll view's width, so that weighted tabs have a
        // width to share when they are distributed evenly.
        setFillViewport(true);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPagerIndicator);
        tabBackground = a.getResourceId(R.styleable.TabPagerIndicator_tpi_tabBackground, 0);
        tabClickable = a.getBoolean(R.styleable.TabPagerIndicator_tpi_tabClickable, true);
        distributeEvenly = a.getBoolean(R.styleable.TabPagerIndicator_tpi_tabDistributeEvenly, false);
        // Pixel defaults scale with density: 16dp of side padding and a 24dp scroll offset, which
        // is 32 and 48 px at density 2.
        tabPaddingHorizontal = a.getDimensionPixelSize(R.styleable.TabPagerIndicator_tpi_tabPaddingHorizontal, (int) (16 * density));
        scrollOffset = a.getDimensionPixelSize(R.styleable.TabPagerIndicator_tpi_tabScrollOffset, (int) (24 * density));
        selectedTextColor = a.getColor(R.styleable.TabPagerIndicator_tpi_tabSelectedTextColor, Color.BLACK);
        textColor = a.getColor(R.styleable.TabPagerIndicator_tpi_tabTextColor, Color.GRAY);
        textMinWidth = a.getDimensionPixelSize(R.styleable.TabPagerIndicator_tpi_tabTextMinWidth, 0);
        // getDimension already returns pixels, which is why the tabs later set this size with
        // COMPLEX_UNIT_PX instead of as sp.
        textSize = a.getDimension(R.styleable.TabPagerIndicator_tpi_tabTextSize, 14 * density);
        a.recycle();
        // Gets the same attrs, so the strip reads its own attributes from the same XML element.
        tabStrip = new TabLayout(context, attrs);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Clears any earlier tabs before building new ones. Calling it again adds one more page
     * listener to the pager.
     */
    public void setViewPager(final ViewPager viewPager) {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Calls getCount on the adapter directly, so a pager with no adapter fails here.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setMinWidth(textMinWidth);
            tab.setPadding(tabPaddingHorizontal, 0, tabPaddingHorizontal, 0);
            // A background id of 0 means none was set, and the tab keeps the TextView default.
            if (tabBackground != 0) tab.setBackgroundResource(tabBackground);
            final int position = i;
            // Position is copied into a final local so that each click handler jumps to its own
            // page.
            if (tabClickable) tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // An even spread gives each tab zero width and weight 1, for equal shares. Otherwise
            // each tab is as wide as its text plus padding, but no narrower than textMinWidth.
            tabStrip.addView(tab, distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called with the left page and the fraction scrolled toward the next page. The
                // strip and the scroll position follow the finger continuously.
                tabStrip.onViewPagerPageChanged(position, positionOffset);
                scrollToTab(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Only the text colour changes on selection. The underline and scroll follow
                // onPageScrolled.
                showSelected(position);
            }
        });
        // The listener fires only on later scrolls and selections, so the current page is applied
        // to the strip and the colours once by hand.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0);
        showSelected(viewPager.getCurrentItem());
    }

    private void showSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(i == position ? selectedTextColor : textColor);
        }
    }

    /**
     * Scrolls so the tab being left, moved on by the scrolled fraction of its width, lands at a
     * fixed spot. A position with no tab does nothing.
     */
    private void scrollToTab(int position, float positionOffset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) return;
        int x = tab.getLeft() + (int) (positionOffset * tab.getWidth());
        // Worked example: a tab at left 300 and width 100, halfway scrolled, gives x = 350.
        // Centred, in a 400 px view, x becomes 350 - 150 = 200. Otherwise x becomes 350 minus the
        // scroll offset.
        x -= tabStrip.isIndicatorAlwaysInCenter() ? (getWidth() - tab.getWidth()) / 2 : scrollOffset;
        scrollTo(x, 0);
    }
}
