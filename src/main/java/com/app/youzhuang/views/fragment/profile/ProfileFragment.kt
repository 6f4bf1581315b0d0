/*
 * Shows the signed-in user's profile screen and routes its buttons to other screens. Whenever the
 * cached user or the view model's success streams change, observeData fills in the avatar,
 * background, nickname, intro, skin-type list and counters. Edits are posted as values on view
 * model inputs (updateImageProfile, updateImageBgImage, updateIntro, deleteImageProfile). Their
 * success streams then either write the returned value straight into the view or call getProfile
 * so the whole header reloads. infoAdapter is lateinit and set in initView, so a profile handled
 * before initView has run would throw.
 */
package com.app.youzhuang.views.fragment.profile

import android.graphics.Color
import android.os.Build
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.observe
import android.support.core.extensions.setMargin
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.isToday
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.extensions.toMillisecond
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.InfoAdapter
import com.app.youzhuang.views.dialogs.ChooseAvatarDialog
import com.app.youzhuang.views.dialogs.EditIntroDialog
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.notification.NotificationSwitchFragment
import com.app.youzhuang.views.fragment.profile.collection.CollectionFragment
import com.app.youzhuang.views.fragment.profile.creation.CreationFragment
import com.app.youzhuang.views.fragment.profile.event.EventFragment
import com.app.youzhuang.views.fragment.profile.follow.NewFollowFragment
import com.app.youzhuang.views.fragment.profile.like.LikeFragment
import com.app.youzhuang.views.fragment.profile.order.OrderFragment
import com.app.youzhuang.views.fragment.profile.point_mall.PointMallFragment
import com.app.youzhuang.views.fragment.profile.score.ScoreFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

@LayoutId(R.layout.fragment_profile)
@ActionBarOptions(visible = false, back = false, visibleNoti = true, title = R.string.title_profile, visibleHome = false)
@MainBottomBarOption(visible = true)
class ProfileFragment : AppFragment<AuthorViewModel>() {

    /**
     * Created in initView on the rvInfo list, and refilled with the skin_type list of each loaded
     * profile.
     */
    private lateinit var infoAdapter: InfoAdapter
    /**
     * Parsed once, when the fragment is constructed, from a fixed date string and pattern; it is
     * only used through isToday to decide whether btPointMall is hidden.
     */
    private val time = toMillisecond("2021-05-10", "yyyy-MM-dd")

    override fun initView() {
        super.initView()
        infoAdapter = InfoAdapter(requireView().findViewById(R.id.rvInfo))
        // At view setup the button is only ever hidden here; onFragmentResumed repeats the check
        // and also shows it again.
        if (time.isToday){
            requireView().findViewById<Button>(R.id.btPointMall).hide()
        }
    }

    override fun observeData() {
        super.observeData()
        // Any non-null user value triggers a profile fetch; a null value leaves the screen as it
        // is.
        appCache.userLive.observe(this) {
            it?.let {
                viewModel.getProfile.call()
            }
        }
        // The outer value is the whole response: its userInfo fills the header, while the counters
        // below come from the response itself.
        viewModel.getProfileSuccess.observe(this) { it ->
            it?.let {
                it.userInfo?.let {
                    // Both URLs are built by joining the host with a path and a file name; when
                    // bgimage_file is empty, userBgImage holds only host and path and is never
                    // loaded.
                    val userAvatar = "https://api.app-backend.example" + it.headimg_path + it.headimg_file
                    val userBgImage = "https://api.app-backend.example" + it.bgimage_path + it.bgimage_file
                    requireView().findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(userAvatar)
                    // With a background file, the status bar, toolbar and info layout are made
                    // transparent and the toolbar gets a margin, so the photo shows behind them;
                    // otherwise all three are painted bittersweet instead.
                    if (it.bgimage_file.isNotEmpty()) {
                        initStatusBar(requireView().findViewById<View>(R.id.fake_statusbar_view), Color.TRANSPARENT)
                        setMargin(requireView().findViewById<Toolbar>(R.id.toolBar))
                        Glide.with(this@ProfileFragment).load(userBgImage).apply(RequestOptions())
                                .into(requireView().findViewById<ImageView>(R.id.photoBg))
                        requireView().findViewById<LinearLayout>(R.id.infoLayout).setBackgroundColor(Color.TRANSPARENT)
                        requireView().findViewById<Toolbar>(R.id.toolBar).setBackgroundColor(Color.TRANSPARENT)
                    } else {
                        initStatusBar(requireView().findViewById<View>(R.id.fake_statusbar_view))
                        // context!! throws if the fragment is no longer attached when this result
                        // arrives.
                        requireView().findViewById<LinearLayout>(R.id.infoLayout).setBackgroundColor(ContextCompat.getColor(context!!, R.color.bittersweet))
                        requireView().findViewById<Toolbar>(R.id.toolBar).setBackgroundColor(ContextCompat.getColor(context!!, R.color.bittersweet))
                    }
                    requireView().findViewById<TextView>(R.id.tvNickName).text = it.nickname
                    // The adapter's contents are replaced by this profile's skin_type list each
                    // time a profile loads.
                    infoAdapter.submitList(it.skin_type)
                    requireView().findViewById<TextView>(R.id.tvIntro).text = it.profile
                }
            }
            // The counters are set even when userInfo is null, using the counts carried on the
            // response; formatNumber renders each one.
            requireView().findViewById<TextView>(R.id.tvFollowingPeopleNumber).text = formatNumber(it!!.followingCount)
            requireView().findViewById<TextView>(R.id.tvFollowPeopleNumber).text = formatNumber(it.followerCount)
            requireView().findViewById<TextView>(R.id.tvLike).text = formatNumber(it.hit_heart)

        }

        // Writes back the value returned after the edit posted through updateIntro.
        viewModel.updateIntroSuccess.observe(this) {
            requireView().findViewById<TextView>(R.id.tvIntro).text = it
        }

        viewModel.updateImageProfileSuccess.observe(this) {
            // The avatar is updated in place from the returned value, without reloading the
            // profile.
            requireView().findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(it!!)
        }

        // A new background image needs the full reload, so the transparent or bittersweet header
        // choice above is made again.
        viewModel.updateImageBgImageSuccess.observe(this) {
            viewModel.getProfile.call()
        }

        // Deleting the avatar also reloads the profile, so the avatar view is refilled from the
        // server's userInfo.
        viewModel.deleteImageProfileSuccess.observe(this) {
            viewModel.getProfile.call()
        }
        // Lets other screens ask this one to reload the profile through the shared appEvent.
        appEvent.refreshProfile.observe(this){
            viewModel.getProfile.call()
        }
        appEvent.releaseReviews.observe(this){
            // Only the value 4 is acted on here; for that value the category search screen opens.
            if (it != null && it == 4){
                NewSearchCategoryFragment.show(this@ProfileFragment)
            }
        }
        appEvent.releaseArticle.observe(this){
            if (it != null && it == 4){
                // Writing an article needs a signed-in user: with no cached user, the login screen
                // opens instead of the create screen.
                if (appCache.user == null) LoginActivity.showClose(this@ProfileFragment) else CreateCommunityFragment.show(this@ProfileFragment)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun setListener() {
        super.setListener()
        requireView().findViewById<LinearLayout>(R.id.likeLayout).setOnClickListener {
            LikeFragment.show(this)
        }
        requireView().findViewById<TextView>(R.id.ibSetting).setOnClickListener {
            SettingFragment.show(this)
        }
        requireView().findViewById<TextView>(R.id.ibShowcase).setOnClickListener {
            ShowcaseFragment.show(this, 0, null)
        }
        requireView().findViewById<TextView>(R.id.btContact).setOnClickListener {
            // The Triple carries the title resource, the page address and a false flag, all read
            // by WebviewFragment.
            WebviewFragment.show(this, Triple(R.string.text_contact, "https://api.app-backend.example/mypage/qa_write", false))
        }
        requireView().findViewById<ImageButton>(R.id.tvEditInfo).setOnClickListener {
            EditProfileFragment.show(this)
        }
        requireView().findViewById<Button>(R.id.tvEditShippingAddress).setOnClickListener {
            EditAddressFragment.show(this, 0)
        }
        requireView().findViewById<ImageButton>(R.id.ibCamera).setOnClickListener {
            // The chooser opens inside the storage callback, which itself runs inside the camera
            // callback, so both permission requests come first.
            appPermission.accessCamera {
                appPermission.accessStorage {
                    chooseAvatarDialog.show {
                        // 0: gallery, 1: camera, 2: remove avatar
                        when (it) {
                            0 -> {
                                appSettings.openGalleryForImage {
                                    // The first argument is true on the gallery path and false on
                                    // the camera path; the cropped result is assigned to
                                    // updateImageProfile.
                                    appSettings.openScropImage(true, it) {
                                        viewModel.updateImageProfile.value = it
                                    }
                                }
                            }
                            1 -> {
                                appSettings.openCameraForImage {
                                    appSettings.openScropImage(false, it) {
                                        viewModel.updateImageProfile.value = it
                                    }
                                }
                            }
                            2 -> {
                                // Removal needs no image; the deleteImageProfileSuccess observer
                                // then reloads the profile.
                                viewModel.deleteImageProfile.call()
                            }
                        }
                    }
                }
            }
        }
        // The background can only be picked from the gallery, though camera and storage permission
        // are requested first, as for the avatar.
        requireView().findViewById<Button>(R.id.tvAddBackgroundImg).setOnClickListener {
            appPermission.accessCamera {
                appPermission.accessStorage {
                    appSettings.openGalleryForImage {
                        // The cropped result goes to updateImageBgImage, and the profile reloads
                        // once updateImageBgImageSuccess fires.
                        appSettings.openScropImage(true, it) {
                            viewModel.updateImageBgImage.value = it
                        }
                    }
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tvModify).setOnClickListener {
            // The dialog is prefilled with the intro currently shown. Its result goes to
            // updateIntro and comes back through updateIntroSuccess.
            editIntroDialog.show(requireView().findViewById<TextView>(R.id.tvIntro).text.toString()) {
                // Whatever text the dialog returns is assigned as is.
                viewModel.updateIntro.value = it
            }
        }
        requireView().findViewById<Button>(R.id.btMyCollection).setOnClickListener {
            CollectionFragment.show(this@ProfileFragment)
        }

        requireView().findViewById<Button>(R.id.btMyCreation).setOnClickListener {
            CreationFragment.show(this@ProfileFragment)
        }
        requireView().findViewById<Button>(R.id.btMyEvent).setOnClickListener {
            EventFragment.show(this@ProfileFragment)
        }

        requireView().findViewById<Button>(R.id.btMyPoint).setOnClickListener {
            ScoreFragment.show(this@ProfileFragment)
        }
        requireView().findViewById<Button>(R.id.btPointMall).setOnClickListener {
            // Passes the pair 0 and an empty string as PointMallFragment's argument.
            PointMallFragment.show(this, 0 to "")
        }

        requireView().findViewById<TextView>(R.id.btMyOrder).setOnClickListener {
            OrderFragment.show(this@ProfileFragment)
        }
        requireView().findViewById<ConstraintLayout>(R.id.abNoti).setOnClickListener {
            NotificationSwitchFragment.show(this@ProfileFragment)
        }
        requireView().findViewById<LinearLayout>(R.id.followingLayout).setOnClickListener {
            // The first Triple value is 1 here and 0 for followerLayout, telling NewFollowFragment
            // which list was tapped; the other two values are the same in both calls.
            NewFollowFragment.show(this@ProfileFragment, Triple(1,0,""))
        }
        requireView().findViewById<LinearLayout>(R.id.followerLayout).setOnClickListener {
            NewFollowFragment.show(this@ProfileFragment, Triple(0,0,""))
        }
    }

    /**
     * Built lazily on first use, so context!! runs at the first tap rather than at construction,
     * and throws if the fragment is not attached then.
     */
    private val editIntroDialog by lazy {
        EditIntroDialog(context!!)
    }

    private val chooseAvatarDialog by lazy {
        // Also built lazily; the number it passes back picks gallery, camera or removal in the
        // ibCamera listener.
        ChooseAvatarDialog(context!!)
    }


    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Rechecked on every resume, so unlike initView this also shows the button again whenever
        // time.isToday does not hold.
        if (time.isToday){
            requireView().findViewById<Button>(R.id.btPointMall).hide()
        }else{
            requireView().findViewById<Button>(R.id.btPointMall).show()
        }
    }
}
