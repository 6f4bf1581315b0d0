/*
 * Displays a user's profile screen for the ID passed in the fragment arguments, with a header, a
 * follow button and a two-tab pager of that user's notes and collection. loadData posts the ID to
 * the view model, and the profile observer fills the header views. The same observer stores the
 * follow flag, follower count and sex that later clicks depend on. A follow-button click writes
 * the ID to either the follow or the unfollow source, and their success observers flip the flag
 * and move the count by one. infoAdapter is created in initView and used by the profile observer,
 * so initView has to run before profile data arrives.
 */
package com.app.youzhuang.views.fragment.profile

import android.os.Build
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.observe
import android.support.core.extensions.setMargin
import android.support.core.extensions.toBundle
import android.support.core.extensions.toWFormat
import android.support.core.functional.Navigable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.NewInfoAdapter
import com.app.youzhuang.views.dialogs.TouchImageDialog
import com.app.youzhuang.views.fragment.community.NewCommunityFragment
import com.app.youzhuang.views.fragment.profile.collection.NotesCollectionFragment
import com.app.youzhuang.views.fragment.profile.follow.NewFollowFragment
import com.app.youzhuang.views.pager.ViewPagerCollectionAdapter
import com.app.youzhuang.widgets.AppActionBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayoutMediator

import de.hdodenhof.circleimageview.CircleImageView

@LayoutId(R.layout.fragment_user_info)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = false)
class UserInfoFragment : AppFragment<AuthorViewModel>() {

    // User ID passed in the arguments bundle, keyed by the boxed Integer class name
    private val mUserID: Int by lazy { arguments?.get(Int::class.javaObjectType.name) as Int }
    /**
     * Mirrors the server's follow flag after a load, then is flipped locally after each follow or
     * unfollow succeeds.
     */
    private var isFollow = false
    /**
     * Local copy of the follower count so follow and unfollow can adjust it without refetching.
     */
    private var followerCount = 0
    private lateinit var infoAdapter: NewInfoAdapter
    /**
     * Kept from the profile only so it can be handed to the follow and showcase screens; stays
     * null until a profile loads.
     */
    private var sex: String? = null
    private lateinit var viewPagerCollectionAdapter: ViewPagerCollectionAdapter

    override fun initView() {
        super.initView()
        setMargin(requireView().findViewById<AppActionBar>(R.id.appActionBar))
        initStatusBar(requireView().findViewById(R.id.fake_statusbar_view))
        requireView().findViewById<View>(R.id.fake_statusbar_view)
            .setBackgroundColor(ContextCompat.getColor(appActivity, R.color.transparent))

        // When the shown profile is the signed-in user's own, the follow button is hidden so a
        // user cannot follow themselves.
        if (appCache.user != null && mUserID == appCache.user?.id) {
            requireView().findViewById<Button>(R.id.tvFollowing).hide()
        }
        infoAdapter = NewInfoAdapter(requireView().findViewById(R.id.rvInfo))
        initViewPager()
    }

    private var pageIndex = 0
    /**
     * The order in which fragments are added fixes the tab order: notes at position 0, collection
     * at position 1. The tab titles below rely on that order.
     */
    private fun initViewPager() {
        viewPagerCollectionAdapter = ViewPagerCollectionAdapter(childFragmentManager, lifecycle)
        viewPagerCollectionAdapter.addFragment(NewCommunityFragment.newInstance(mUserID))
        viewPagerCollectionAdapter.addFragment(NotesCollectionFragment.newInstance(mUserID))
        requireView().findViewById<ViewPager2>(R.id.vpCollection).apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            this.adapter = viewPagerCollectionAdapter
            // Swiping is disabled, so pages change only through the tab strip.
            isUserInputEnabled = false
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    pageIndex = position
                }
            })
        }
        // The titles match the pages added above. Position 0 gets the notes title, 1 gets the
        // collection title, and any other position falls back to notes.
        val tabMediator = TabLayoutMediator(
            requireView().findViewById(R.id.viewTabCollection),
            requireView().findViewById(R.id.vpCollection)
        ) { tab, position ->
            tab.text = when (position) {
                1 -> getString(R.string.text_my_collection)
                0 -> getString(R.string.text_notes)
                else -> getString(R.string.text_notes)
            }
        }
        tabMediator.attach()
    }

    override fun loadData() {
        super.loadData()
        // Posting the ID to the request source starts the profile fetch. Its result arrives in
        // getProfileByIdSuccess.
        viewModel.getProfileById.postValue(mUserID)
    }

    override fun observeData() {
        super.observeData()
        viewModel.getProfileByIdSuccess.observe(this) {

            // The image URLs are built by joining the host with the stored path and file name.
            it?.userInfo?.let { userinfo ->
                val avatar =
                    "https://api.backend.example${userinfo.headimg_path}${userinfo.headimg_file}"
                val bgPhoto =
                    "https://api.backend.example${userinfo.bgimage_path}${userinfo.bgimage_file}"
                // The tag is set only when a file name exists, because the avatar click handler
                // opens the zoom dialog only for a non-empty tag. The avatar itself is loaded
                // either way.
                if (userinfo.headimg_file.isNotEmpty()) {
                    requireView().findViewById<CircleImageView>(R.id.ivAvatar).tag = avatar
                }
                requireView().findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(avatar)

                // The background is loaded and tagged only when a file name exists; otherwise the
                // layout's default image stays and tapping it does nothing.
                if (userinfo.bgimage_file.isNotEmpty()) {
                    Glide
                        .with(this)
                        .load(bgPhoto)
                        .apply(RequestOptions())
                        .into(requireView().findViewById<ImageView>(R.id.photoBg))

                    requireView().findViewById<ImageView>(R.id.photoBg).tag = bgPhoto
                }

                sex = userinfo.userInfoSex
                requireView().findViewById<TextView>(R.id.tvNickName).text = userinfo.nickname
                infoAdapter.submitList(userinfo.skin_type)
                requireView().findViewById<TextView>(R.id.tvIntro).text = userinfo.profile
                // The server reports following as the integer 1; any other value counts as not
                // following.
                isFollow = userinfo.follow == 1
                showButtonFollow(isFollow)
            }

            requireView().findViewById<TextView>(R.id.tvFollowingPeopleNumber).text =
                it!!.followingCount.toWFormat()
            followerCount = it.followerCount
            requireView().findViewById<TextView>(R.id.tvFollowPeopleNumber).text =
                followerCount.toWFormat()
            requireView().findViewById<TextView>(R.id.tvPoint).text =
                "${it.review.formatNumber()}种产品"
        }
        // A profile refresh event re-triggers the same request source, so the success observer
        // above repopulates the header.
        appEvent.refreshProfile.observe(this) {
            viewModel.getProfileById.call()
        }

        viewModel.followSaveForIdSuccess.observe(this) {
            // Toggles the state rather than reading it from the server. The follower count is
            // adjusted locally by one instead of reloading. For example, 12 becomes 13.
            isFollow = !isFollow
            showButtonFollow(isFollow)
            requireView().findViewById<TextView>(R.id.tvFollowPeopleNumber).text =
                (++followerCount).toWFormat()
        }
        // Mirror of the follow case. For example, 13 becomes 12.
        viewModel.deleteFollowForIdSuccess.observe(this) {
            isFollow = !isFollow
            showButtonFollow(isFollow)
            requireView().findViewById<TextView>(R.id.tvFollowPeopleNumber).text =
                (--followerCount).toWFormat()
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun setListener() {
        super.setListener()

        requireView().findViewById<AppActionBar>(R.id.appActionBar).setOnBackClickListener {
            navigateUp()
        }
        requireView().findViewById<Button>(R.id.tvFollowing).setOnClickListener {
            // The current flag picks the request. If already following, the ID goes to the
            // unfollow source, otherwise to the follow source. The flag itself changes only in the
            // success observers.
            if (isFollow) {
                viewModel.deleteFollowForId.value = mUserID
            } else {
                viewModel.followSaveForId.value = mUserID
            }
        }
        // The tag holds the full image URL written by the profile observer, so before any profile
        // loads the tap is ignored.
        requireView().findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
            val avatar = it.tag
            if (avatar != null && avatar.toString().isNotEmpty()) {
                TouchImageDialog(requireContext(), avatar.toString()).show()
            }
        }

        requireView().findViewById<ImageView>(R.id.photoBg).setOnClickListener {
            val bgPhoto = it.tag
            if (bgPhoto != null && bgPhoto.toString()
                    .isNotEmpty()
            ) {
                TouchImageDialog(requireContext(), bgPhoto.toString()).show()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.followingLayout).setOnClickListener {
            // The first element is 1 from the following layout and 0 from the follower layout. Sex
            // falls back to an empty string if no profile has loaded yet.
            NewFollowFragment.show(this, Triple(1, mUserID, sex ?: ""))
        }
        requireView().findViewById<RelativeLayout>(R.id.followerLayout).setOnClickListener {
            NewFollowFragment.show(this, Triple(0, mUserID, sex ?: ""))
        }
        requireView().findViewById<RelativeLayout>(R.id.pointLayout).setOnClickListener {
            // Unlike the follow screens, this passes sex through as-is, so it may be null.
            ShowcaseFragment.show(this, mUserID, sex)
        }
    }

    /**
     * Writes the field as well as the label, so the stored flag and the button text stay in step
     * whichever caller passes the value.
     */
    private fun showButtonFollow(isFollow: Boolean) {
        this.isFollow = isFollow
        requireView().findViewById<Button>(R.id.tvFollowing).text =
            if (isFollow) {
                getString(R.string.text_hang_up)
            } else {
                getString(R.string.text_follow)
            }
    }

    companion object {

        /**
         * Packs the ID into the navigation bundle. mUserID reads it back under the boxed Integer
         * class name key.
         */
        fun show(nav: Navigable, userID: Int) {
            nav.animNavigate(R.id.userInfoFragment, userID.toBundle())
        }
    }
}
