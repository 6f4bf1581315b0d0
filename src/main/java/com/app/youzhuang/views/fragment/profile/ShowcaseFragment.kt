/*
 * Shows a showcase screen for one user, with an animated GIF background and a custom action bar
 * that has back and right-side buttons. The right button opens ProductsUsedFragment with the user
 * ID and sex. For user ID 0, an animated add image does the same. Both values travel as a single
 * Pair in the arguments bundle, which show writes and the lazy properties read back.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.setMargin
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.ImageView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.widgets.AppActionBar
import com.bumptech.glide.Glide

@LayoutId(R.layout.fragment_showcase)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = false)
class ShowcaseFragment : AppFragment<AuthorViewModel>() {

    companion object {

        /**
         * The ID and sex are packed together as one Pair in the navigation bundle.
         */
        fun show(nav: Navigable, userID: Int, sex: String?) = nav.animNavigate(R.id.showcaseFragment, Pair(userID, sex).toBundle())
    }

    /**
     * The arguments must hold that Pair. If they are missing or hold another type, the cast throws
     * on first access, which happens on first use of mUserID or sex.
     */
    private val mArgs by lazy { arguments?.getSerializable(Pair::class.java.name) as Pair<Int, String?> }

    private val mUserID by lazy { mArgs.first }

    private val sex by lazy { mArgs.second }

    override fun initView() {
        super.initView()
        setMargin(requireView().findViewById<AppActionBar>(R.id.appActionBar))
        requireView().findViewById<AppActionBar>(R.id.appActionBar).showRightButton(true, R.string.text_all)
        requireView().findViewById<AppActionBar>(R.id.appActionBar).setOnBackClickListener { navigateUp() }
        requireView().findViewById<AppActionBar>(R.id.appActionBar).setOnSaveClickListener { ProductsUsedFragment.show(this, mUserID, sex) }
        Glide.with(this).asGif().load(R.drawable.icon_showcase_bg).into(requireView().findViewById<ImageView>(R.id.showcaseBg))
        // Only a user ID of 0 makes the add image visible and loads its animation. For any other
        // ID, the image keeps the visibility set by the layout.
        if (mUserID == 0) {
            requireView().findViewById<ImageView>(R.id.showcaseAdd).show()
            Glide.with(this).asGif().load(R.drawable.icon_showcase_add).into(requireView().findViewById<ImageView>(R.id.showcaseAdd))
        }
    }

    override fun setListener() {
        super.setListener()
        // This listener is attached for every user ID, but above, the image is only made visible
        // when the ID is 0.
        requireView().findViewById<ImageView>(R.id.showcaseAdd).setOnClickListener { ProductsUsedFragment.show(this, mUserID, sex) }
    }

    override fun loadData() {
        super.loadData()
    }

    override fun onFragmentStarted() {
        super.onFragmentStarted()
        // loadData runs again on every start, though here it only does what the base class does.
        loadData()
    }

    override fun observeData() {
        super.observeData()
    }
}
