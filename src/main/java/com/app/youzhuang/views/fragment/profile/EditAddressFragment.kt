/*
 * Edits shipping addresses. The screen shows the saved list, and a form edits one address at a
 * time. mId tracks the address in the form, with 0 meaning a new one. Save validates the four
 * fields and submits them with mId. Delete sends mId. Both successes toast, reset the form to a
 * new address and reload the list. An edit tap in the list, or a nonzero opening id, fetches one
 * address into the form.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import androidx.annotation.StringRes
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.ShoppingAddress
import com.app.youzhuang.viewmodels.ShoppingViewModel
import com.app.youzhuang.views.adapters.ShippingAddressAdapter
import kotlinx.android.synthetic.main.fragment_edit_address.*

@LayoutId(R.layout.fragment_edit_address)
@ActionBarOptions(title = R.string.text_shipping_address)
class EditAddressFragment : AppFragment<ShoppingViewModel>() {

    companion object {
        /** id: the address to open in the form, 0 for a new one. */
        fun show(nav: Navigable, id: Int) = nav.animNavigate(R.id.editAddressFragment, id.toBundle())
    }

    // The id to open at start; it is read only in loadData.
    private val mOpenId: Int by argument()
    // The address now in the form. It is set only by fill, and 0 makes save create rather than
    // update.
    private var mId = 0
    private lateinit var mAdapter: ShippingAddressAdapter

    override fun initView() {
        super.initView()
        mAdapter = ShippingAddressAdapter(rvList)
    }

    override fun loadData() {
        super.loadData()
        viewModel.mShoppingAddressList.call()
        // With 0 no fetch is made, so the form starts as the layout defines it.
        if (mOpenId != 0) viewModel.getMyShippingAddress.value = mOpenId
    }

    override fun observeData() {
        super.observeData()
        viewModel.mShoppingAddressListSuccess.observe(this) { mAdapter.submitList(it) }
        viewModel.getMyShippingAddressSuccess.observe(this) { fill(it) }
        viewModel.updateAddressSuccess.observe(this) { reload(R.string.text_save_success) }
        viewModel.deleteAddressSuccess.observe(this) { reload(R.string.text_delete_success) }
    }

    /** Puts address in the form, or empties it for a new one. */
    private fun fill(address: ShoppingAddress?) {
        mId = address?.id ?: 0
        etAddressee.setText(address?.addressee)
        etMobile.setText(address?.addressee_mobile)
        etCity.setText(address?.city)
        etAddress.setText(address?.address)
        // The default flag is stored as the strings "1" and "0".
        cbDefault.isChecked = address?.is_default == "1"
        // Delete is visible only for an existing address.
        show(mId != 0, btDelete)
    }

    private fun reload(@StringRes message: Int) {
        toast(message)
        // fill(null) sets mId to 0, so the next save creates a new address.
        fill(null)
        viewModel.mShoppingAddressList.call()
    }

    override fun setListener() {
        super.setListener()
        mAdapter.onEditClickListener = { viewModel.getMyShippingAddress.value = it.id }
        btSave.setOnClickListener {
            // The trimmed values keep this order, which the indices below rely on.
            val fields = listOf(etAddressee, etMobile, etCity, etAddress).map { it.text.toString().trim() }
            // Any empty field stops the save. A city of only spaces trims to empty and blocks it.
            if (fields.any { it.isEmpty() }) return@setOnClickListener toast(R.string.text_fill_all)
            viewModel.updateAddressForm.submit {
                id = mId
                addressee = fields[0]
                addressee_mobile = fields[1]
                city = fields[2]
                address = fields[3]
                is_default = if (cbDefault.isChecked) "1" else "0"
            }
        }
        btDelete.setOnClickListener { viewModel.deleteAddress.value = mId }
    }
}
