/*
 * Binds each string into a plain TextView, looking it up in the skin-trouble list that
 * MainViewModel stores in AppCache.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.support.core.di.Injector
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.datasource.AppCache

/**
 * Skin chips: each item is a skin-trouble id, shown by its cached name.
 */
open class InfoAdapter(view: RecyclerView) : RecyclerAdapter<String>(view) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerHolder<String>(parent, R.layout.item_text) {
            // The cache is fetched through Injector on every bind, so names appear once that list
            // has loaded; a string that matches no id is shown as it is.
            override fun bind(item: String) {
                super.bind(item)
                (itemView as TextView).text = Injector.get(AppCache::class.java).skinTroubleList
                    .firstOrNull { it.id.toString() == item }?.name ?: item
            }
        }
}
