// Small replacement of the unavailable android.support.core library.
package android.support.core.base

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Sets itself on the RecyclerView (with a vertical LinearLayoutManager when it has none) and binds
 * each RecyclerHolder to its item.
 */
abstract class RecyclerAdapter<T>(view: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val mItems = Items<T>()
    val data: MutableList<T> get() = mItems

    init {
        if (view.layoutManager == null) view.layoutManager = LinearLayoutManager(view.context)
        view.adapter = this
    }

    fun items(): Items<T> = mItems

    /** Appends. */
    open fun submit(list: List<T>?) {
        if (list != null) mItems.addAll(list)
        notifyDataSetChanged()
    }

    /** Replaces. */
    open fun submitList(list: List<T>?) {
        mItems.clear()
        submit(list)
    }

    open fun clear() {
        mItems.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = mItems.size

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder<T>).bind(mItems[position])
    }

    class Items<T> : ArrayList<T>() {
        val data: MutableList<T> get() = this
    }
}
