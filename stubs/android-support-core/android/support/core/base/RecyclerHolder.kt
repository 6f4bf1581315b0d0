// Small replacement of the unavailable android.support.core library.
package android.support.core.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerHolder<T>(parent: ViewGroup, @LayoutRes layoutId: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    var item: T? = null
        protected set

    val containerView: View get() = itemView

    open fun bind(item: T) {
        this.item = item
    }
}
