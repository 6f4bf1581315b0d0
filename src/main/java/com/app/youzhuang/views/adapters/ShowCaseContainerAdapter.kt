/*
 * Shows rows that each hold a nested three-column grid of showcase tiles, one list of tiles per
 * row, and passes tile taps from the inner grids up through a single callback.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.ShowCase
import kotlinx.android.synthetic.main.item_show_case_container.view.*

class ShowCaseContainerAdapter(view: RecyclerView, val activity: Activity) : RecyclerAdapter<List<ShowCase>>(view) {

    var onItemClickListener: ((ShowCase) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<List<ShowCase>>(viewGroup, R.layout.item_show_case_container) {

        override fun bind(item: List<ShowCase>) {
            super.bind(item)
            with(itemView) {
                // Every bind builds a fresh layout manager and ShowCaseAdapter, so a recycled row
                // never keeps another row's tiles.
                mRecyclerView.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
                val adapter = ShowCaseAdapter(mRecyclerView, 3, activity)
                mRecyclerView.adapter = adapter
                adapter.submitList(item)
                // The callback is copied at bind time, so changing it later only reaches rows
                // bound afterwards.
                adapter.onItemClickListener = onItemClickListener
            }
        }
    }
}
