/*
 * Banner page adapter for new products. Each page is an inflated item_new_product view showing the
 * image from loadProduct and the product name. It is open so that other banner lists can reuse it
 * unchanged.
 */
package com.app.youzhuang.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.NewProduct
import com.youth.banner.adapter.BannerAdapter
import kotlinx.android.synthetic.main.item_new_product.view.*

open class NewProductHomeAdapter(context: Context?, list: MutableList<NewProduct>) :
    BannerAdapter<NewProduct, NewProductHomeAdapter.Holder>(list) {

    fun setOnItemClickListener(listener: (NewProduct) -> Unit) {
        // Taps go through the banner library's own listener, and only the product, not its
        // position, reaches the caller.
        setOnBannerListener { data, _ -> listener(data) }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_new_product, parent, false))

    override fun onBindView(holder: Holder, data: NewProduct, position: Int, size: Int) {
        holder.itemView.ivProduct.loadProduct(data)
        holder.itemView.tvName.text = data.productName
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
