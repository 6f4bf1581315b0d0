/*
 * A PagerAdapter that attaches itself to the given ViewPager on creation and builds an ImageView
 * for each page, loading its url with Glide. getItemPosition always returns POSITION_NONE, so each
 * setItems makes the pager drop and rebuild its pages. A click reports the page's url to the
 * listener, which does nothing until one is set.
 */
package com.app.youzhuang.views.pager

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

/** Fills pager with one image a page; setItems replaces them. */
class PhotoPager(pager: ViewPager) : PagerAdapter() {
    private var mItems: List<String> = listOf()
    private var onItemClick: (String) -> Unit = {}

    init {
        pager.adapter = this
    }

    fun setItems(items: List<String>) {
        mItems = items
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (String) -> Unit) {
        onItemClick = listener
    }

    override fun getCount() = mItems.size

    /**
     * instantiateItem returns the view itself as the page key, so an identity check pairs each
     * page with its view.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun getItemPosition(obj: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageView(container.context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(this).load(mItems[position]).into(this)
        // onItemClick is read at click time, so a listener set after the page was built still
        // applies.
        setOnClickListener { onItemClick(mItems[position]) }
        container.addView(this)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
