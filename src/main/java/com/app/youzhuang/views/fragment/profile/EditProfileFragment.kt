/*
 * Edits the nickname in two server steps. Load fetches the current profile into the field. Save
 * rejects an empty name, then asks checkNickName, and only its success sends updateProfile.
 * Success then toasts, sets appEvent.refreshProfile and goes back.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import kotlinx.android.synthetic.main.fragment_edit_profile.*

@LayoutId(R.layout.fragment_edit_profile)
@ActionBarOptions(title = R.string.text_modify_profile)
class EditProfileFragment : AppFragment<AuthorViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.editProfileFragment)
    }

    override fun loadData() {
        super.loadData()
        // The loaded nickname replaces whatever is in the field.
        viewModel.getProfileUpdate.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getProfileUpdateSuccess.observe(this) { etNickname.setText(it?.userInfo?.nickname) }
        // The nickname is saved once the server has found it free.
        viewModel.checkNickNameSuccess.observe(this) { viewModel.updateProfile.value = etNickname.text.toString().trim() }
        viewModel.updateProfileSuccess.observe(this) {
            toast(R.string.text_save_success)
            // Setting refreshProfile to true lets observers elsewhere reload the profile.
            appEvent.refreshProfile.value = true
            navigateUp()
        }
    }

    override fun setListener() {
        super.setListener()
        btSave.setOnClickListener {
            val nickname = etNickname.text.toString().trim()
            // A trimmed empty name only toasts; otherwise the check request starts the save chain.
            if (nickname.isEmpty()) toast(R.string.text_empty_nickname) else viewModel.checkNickName.value = nickname
        }
    }
}
