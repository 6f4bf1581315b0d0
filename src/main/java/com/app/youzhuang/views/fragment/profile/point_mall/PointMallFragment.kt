/*
 * Lists goods that can be redeemed for points or gold and walks the user through redeeming one.
 * mArgs selects the point mall or the gold shop and is sent whole to getGoodListPoint, and the
 * goods are kept in mGoods and shown as SProduct rows. Tapping a row stores mGood and requests the
 * address list. An empty list sends the user to add an address; otherwise a dialog picks one,
 * stores mAddress and posts changeGoods. On success the goods are reloaded and OrderDetailFragment
 * opens with the stored good and address.
 */
package com.app.youzhuang.views.fragment.profile.point_mall

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.Good
import com.app.youzhuang.models.OrderDetailBundle
import com.app.youzhuang.models.SProduct
import com.app.youzhuang.models.ShoppingAddress
import com.app.youzhuang.viewmodels.ShoppingViewModel
import com.app.youzhuang.views.adapters.StoreProductAdapter
import com.app.youzhuang.views.fragment.profile.EditAddressFragment
import com.app.youzhuang.views.fragment.profile.order.OrderDetailFragment
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.fragment_list.*

@LayoutId(R.layout.fragment_list)
@ActionBarOptions(title = R.string.text_point_mall)
class PointMallFragment : AppFragment<ShoppingViewModel>() {

    companion object {
        /** 0 the point mall, or 1 the gold shop with its activity id. */
        fun show(nav: Navigable, args: Pair<Int, String>) = nav.animNavigate(R.id.pointMallFragment, args.toBundle())
    }

    private val mArgs: Pair<Int, String> by argument()
    private lateinit var mAdapter: StoreProductAdapter
    private var mGoods = listOf<Good>()
    // mGood and mAddress carry the tap and the chosen address across two async replies. Both are
    // read when changeGoodsSuccess arrives.
    private var mGood: Good? = null
    private var mAddress: ShoppingAddress? = null

    override fun initView() {
        super.initView()
        mAdapter = StoreProductAdapter(rvList)
    }

    override fun loadData() {
        super.loadData()
        viewModel.getGoodListPoint.value = mArgs
    }

    override fun observeData() {
        super.observeData()
        viewModel.getGoodListPointSuccess.observe(this) {
            mGoods = it?.goods.orEmpty()
            // A good shows as a product row: its index as id, its price as brand, its stock as review count.
            mAdapter.submitList(mGoods.mapIndexed { i, good ->
                val gold = good.type == 1
                // Example: a good with type 1 and gold 50 shows the gold format with 50 and uses
                // image. Any other type uses points and image_file.
                SProduct(
                    i, good.name, getString(if (gold) R.string.text_gold_format else R.string.text_points_format, if (gold) good.gold else good.points),
                    good.image_path, if (gold) good.image else good.image_file, good.stock
                )
            })
        }
        viewModel.mShoppingAddressListSuccess.observe(this) { list ->
            if (list.isNullOrEmpty()) {
                toast(R.string.text_add_address_first)
                EditAddressFragment.show(this, 0)
                return@observe
            }
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.text_choose_address)
                .setItems(list.map { "${it.addressee} ${it.city}${it.address}" }.toTypedArray()) { _, i ->
                    mAddress = list[i]
                    // The payload is ((shop kind, good id), (address id as text, "1")). mGood!!
                    // relies on the tap having set mGood before the address list came back.
                    viewModel.changeGoods.value = (mArgs.first to mGood!!.id) to (list[i].id.toString() to "1")
                }
                .show()
        }
        viewModel.changeGoodsSuccess.observe(this) {
            // The same mArgs is re-sent, so the list refreshes before the screen moves on to the
            // order details.
            viewModel.getGoodListPoint.value = mArgs
            OrderDetailFragment.show(this, OrderDetailBundle(mGood, mAddress))
        }
    }

    override fun setListener() {
        super.setListener()
        // The index equals the position in mGoods, because the rows were built from mGoods with
        // mapIndexed.
        mAdapter.onItemClickListener = { index, _ ->
            mGood = mGoods[index]
            viewModel.mShoppingAddressList.call()
        }
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Only the gold shop overrides the title given in the annotation.
        if (mArgs.first == 1) appActivity.findViewById<AppActionBar>(R.id.mainActionBar)?.showTitle(R.string.text_gold_shop)
    }
}
