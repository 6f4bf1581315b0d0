/*
 * Hosts the liked notes. On view creation it places a LikeNotesFragment in flContainer, and the
 * screen itself loads nothing, so it uses EmptyViewModel.
 */
package com.app.youzhuang.views.fragment.profile.like

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate

@LayoutId(R.layout.fragment_like)
@ActionBarOptions(title = R.string.text_my_like)
class LikeFragment : AppFragment<EmptyViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.likeFragment)
    }

    override fun initView() {
        super.initView()
        // replace rather than add leaves one child in flContainer.
        childFragmentManager.beginTransaction().replace(R.id.flContainer, LikeNotesFragment.newInstance()).commit()
    }
}
