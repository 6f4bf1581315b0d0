/*
 * Shows a paged list of shipping addresses, one row per address, and reports taps through two
 * optional callbacks: one for the whole row and one for its edit label. Each holder reads the
 * callbacks only when a tap happens, so setting them after rows are bound still works.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.ShoppingAddress
import kotlinx.android.synthetic.main.item_shipping_address.view.*

class ShippingAddressAdapter(view: RecyclerView) : PageRecyclerAdapter<ShoppingAddress>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    var onItemClickListener: ((ShoppingAddress) -> Unit)? = null
    var onEditClickListener: ((ShoppingAddress) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<ShoppingAddress>(viewGroup, R.layout.item_shipping_address) {

        init {
            // Both listeners are wired once per holder rather than on each bind, and they do
            // nothing while the holder has no item.
            itemView.setOnClickListener { item?.let { onItemClickListener?.invoke(it) } }
            itemView.findViewById<TextView>(R.id.tvEdit).setOnClickListener { item?.let { onEditClickListener?.invoke(it) } }
        }

        override fun bind(item: ShoppingAddress) {
            super.bind(item)
            with(itemView) {
                // Only the exact string "1" marks the default address; any other value hides the
                // default tag.
                val isDefault = item.is_default == "1"
                show(isDefault, tvDefault)
                tvAddressee.text = item.addressee
                tvAddress.text = item.address
                tvMobile.text = item.addressee_mobile
            }
        }
    }
}
