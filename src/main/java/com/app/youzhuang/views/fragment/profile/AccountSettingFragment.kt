/*
 * Offers two account actions. Changing the password sends the old and new password as a pair and
 * clears both fields on success. Cancelling the account asks for confirmation, fires
 * cancelAccount, and on success restarts MainActivity with the back stack cleared.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.activity.MainActivity
import kotlinx.android.synthetic.main.fragment_account_setting.*

@LayoutId(R.layout.fragment_account_setting)
@ActionBarOptions(title = R.string.text_account_safety)
class AccountSettingFragment : AppFragment<AuthorViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.accountSettingFragment)
    }

    override fun observeData() {
        super.observeData()
        viewModel.updatePwdSuccess.observe(this) {
            toast(R.string.text_modify_success)
            // Both fields are emptied so a second change starts blank.
            etOldPassword.setText("")
            etPassword.setText("")
        }
        // The account is gone and the cached user dropped, so the app restarts at the guest home.
        viewModel.cancelAccountSuccess.observe(this) { MainActivity.showClearTop(this) }
    }

    override fun setListener() {
        super.setListener()
        btChangePassword.setOnClickListener {
            val old = etOldPassword.text.toString()
            val password = etPassword.text.toString()
            // Only emptiness is checked here; no length or match rule is applied before sending.
            if (old.isEmpty() || password.isEmpty()) toast(R.string.text_empty_password)
            else viewModel.updatePwd.value = old to password
        }
        btCancelAccount.setOnClickListener {
            // The negative button has a null listener and only closes the dialog; only the
            // positive button fires the request.
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.text_cancel_account_confirm)
                .setNegativeButton(R.string.text_cancel, null)
                .setPositiveButton(R.string.text_cancel_account) { _, _ -> viewModel.cancelAccount.call() }
                .show()
        }
    }
}
