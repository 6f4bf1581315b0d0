/*
 * Shows one order's details from an OrderDetailBundle passed as navigation arguments. show turns
 * the bundle into arguments and navigates to this screen, and loadData then reads the bundle to
 * fill the address, product image, name and price views. The good's type decides the currency:
 * type 1 uses gold coin labels, the gold price and the image field, while any other type uses
 * points, the points price and image_file.
 */
package com.app.youzhuang.views.fragment.profile.order

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.OrderDetailBundle
import com.app.youzhuang.widgets.image.AppImageView

@LayoutId(R.layout.fragment_order_detail)
@ActionBarOptions(back = true, title = R.string.text_order_detail, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class OrderDetailFragment : AppFragment<EmptyViewModel>() {

    /**
     * Resolved lazily, so the arguments are read only when loadData first touches this field.
     */
    private val orderDetailBundle: OrderDetailBundle by lazy {
        arguments?.get(OrderDetailBundle::class.java.name) as OrderDetailBundle
    }

    companion object {

        /**
         * Packs the bundle with toBundle and navigates to the orderDetailFragment destination
         * through animNavigate.
         */
        fun show(nav: Navigable, orderDetailBundle: OrderDetailBundle) {
            nav.animNavigate(
                R.id.orderDetailFragment,
                orderDetailBundle.toBundle()
            )
        }
    }

    /**
     * Every field goes through the same type test, so a null good also falls to the points branch
     * and gets the 积分 unit.
     */
    override fun loadData() {
        super.loadData()
        // 填充数据
        requireView().findViewById<TextView>(R.id.tvUnit).text =
            if (orderDetailBundle.good?.type == 1) "金币" else "积分"
        requireView().findViewById<TextView>(R.id.tvSumUnit).text =
            if (orderDetailBundle.good?.type == 1) "金币" else "积分"
        requireView().findViewById<TextView>(R.id.tvName).text = orderDetailBundle.shoppingAddress?.addressee
        requireView().findViewById<TextView>(R.id.tvPhone).text = orderDetailBundle.shoppingAddress?.addressee_mobile
        // The city and street address are joined directly, with no separator between them.
        requireView().findViewById<TextView>(R.id.tvAddress).text =
            orderDetailBundle.shoppingAddress?.city + orderDetailBundle.shoppingAddress?.address
        // The URL is the fixed host, then image_path, then the type-dependent file name; for
        // example, path /a/ and image b.png give the host followed by /a/b.png.
        var url =
            "https://api.shop.example" + orderDetailBundle.good?.image_path + if (orderDetailBundle.good?.type == 1) orderDetailBundle.good?.image else orderDetailBundle.good?.image_file
        requireView().findViewById<AppImageView>(R.id.ivAvatar).setImageUrl(url)
        requireView().findViewById<TextView>(R.id.tvProductName).text = orderDetailBundle.good?.name
        requireView().findViewById<TextView>(R.id.tvPoint).text =
            if (orderDetailBundle.good?.type == 1) orderDetailBundle.good?.gold else orderDetailBundle.good?.points
        // The sum shows the same value as the unit price, chosen by the same type test.
        requireView().findViewById<TextView>(R.id.tvSumPoint).text =
            if (orderDetailBundle.good?.type == 1) orderDetailBundle.good?.gold else orderDetailBundle.good?.points

    }

    override fun setListener() {
        super.setListener()

    }
}
