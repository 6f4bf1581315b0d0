/*
 * Lays out a grid of showcase tiles whose height is fixed from the screen size when the adapter is
 * built, and forwards tile taps to an optional callback. Each tile shows either a bundled drawable
 * or a remote image loaded with Glide.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.util.DisplayMetrics
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.ShowCase
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.item_show_case.view.*

class ShowCaseAdapter(
        view: RecyclerView,
        mColumnCount: Int,
        activity: Activity
) : RecyclerAdapter<ShowCase>(view) {
    var onItemClickListener: ((ShowCase) -> Unit)? = null
    // Computed once in init and applied to every bound row, so a later change in screen size is
    // not picked up.
    var heightItem = 0

    init {
        // Item height is a share of the screen height split across the columns
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenHeight = displayMetrics.heightPixels
        // Example with a 2000-pixel-tall screen: three columns give area 1180, margin 129 and 350
        // per tile; two columns give area 660, no margin and 330 per tile.
        val percent = if (mColumnCount == 2) 0.33 else 0.59
        val areaHeight = (screenHeight * percent).toInt()
        val margin = if (mColumnCount == 2) 0 else (areaHeight * 0.11).toInt()
        heightItem = (areaHeight - margin) / mColumnCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<ShowCase>(viewGroup, R.layout.item_show_case) {

        init {
            itemView.setOnClickListener { item?.let { onItemClickListener?.invoke(it) } }
        }

        override fun bind(item: ShowCase) {
            super.bind(item)
            with(itemView) {
                itemView.layoutParams.height = heightItem
                // A non-zero resId wins; zero means there is no local drawable, so the URL is
                // built from filePath and imageUrl appended to a fixed host, with no_image shown
                // while loading and on failure.
                if (item.resId != 0) {
                    icon.setImageResource(item.resId)
                } else {
                    val url = "https://api.cosmetics-shop.example".plus(item.filePath).plus(item.imageUrl)
                    Glide.with(this).load(url).fitCenter().apply(
                            RequestOptions.placeholderOf(R.drawable.no_image).error(R.drawable.no_image)
                    ).into(icon)
                }
            }
        }
    }
}
