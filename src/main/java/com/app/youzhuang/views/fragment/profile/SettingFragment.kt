/*
 * Shows the settings screen: the installed version, the latest version reported by the view model,
 * and entries that open other profile screens, web pages and dialogs. loadData asks the
 * AuthorViewModel for version info. observeData reacts to the answer by filling the latest-version
 * label, showing or hiding the upgrade button, and keeping the Version in versionModel. The alarm
 * result, logout and upgrade clicks go to helper classes that are given this fragment. The
 * fragment exposes its lazily built dialogs and a store-opening action to them as internal
 * members.
 */
package com.app.youzhuang.views.fragment.profile

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.view.View
import android.widget.TextView
import com.app.youzhuang.BuildConfig
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.models.Version
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.dialogs.NotiSettingDialog
import com.app.youzhuang.views.dialogs.UpdateAppDialog
import com.app.youzhuang.views.fragment.webview.WebviewFragment

/**
 * The annotations give this screen an action bar with a back button and the settings title, and
 * hide the main bottom bar.
 */
@LayoutId(R.layout.fragment_setting)
@ActionBarOptions(back = true, title = R.string.text_setting, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class SettingFragment : AppFragment<AuthorViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.settingFragment)
    }

    /**
     * Built on first access and reused after that, so it needs the fragment to be attached to a
     * context when first asked for.
     */
    private val notiSettingDialog by lazy { NotiSettingDialog(context!!) }

    private val updateAppDialog by lazy { UpdateAppDialog(requireContext()) }

    /**
     * Holds the last non-null Version from versionManagerSuccess, and stays null until the first
     * answer arrives.
     */
    var versionModel: Version? = null

    override fun initView() {
        super.initView()
        // The installed version, the same VERSION_NAME that observeData compares with the server's.
        requireView().findViewById<TextView>(R.id.tvCurrentVersion).text = String.format(getString(R.string.text_current_version_app), BuildConfig.VERSION_NAME)
    }

    override fun loadData() {
        super.loadData()
        // Starts the version request, whose result comes back through versionManagerSuccess, which
        // is observed in observeData.
        viewModel.versionManager.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.run {
            // The alarm result is handled by a separate observer object that receives this
            // fragment.
            mypageAlarmSuccess.observe(this@SettingFragment, SettingFragmentAlarmObserver(this@SettingFragment))
            versionManagerSuccess.observe(this@SettingFragment, {
                // Null emissions are ignored, so the labels keep whatever state they had before.
                it?.let {
                    versionModel = it
                    // An empty version string hides the latest-version label and leaves the
                    // upgrade button as it was.
                    if (it.version.isNotEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvLastedVersion).text = String.format(getString(R.string.text_lasted_version_app), it.version)
                        // This is a plain string inequality. For example, installed "1.2.0" and
                        // server "1.2.1" enable and show the button, while "1.2.0" on both sides
                        // disables and hides it. Any difference, including a server string that
                        // names an older version, shows it.
                        requireView().findViewById<TextView>(R.id.btUpgrade).isEnabled = BuildConfig.VERSION_NAME != it.version
                        requireView().findViewById<TextView>(R.id.btUpgrade).visibility = if (BuildConfig.VERSION_NAME == it.version) View.GONE else View.VISIBLE
                    } else requireView().findViewById<TextView>(R.id.tvLastedVersion).hide()
                }
            })
        }
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<TextView>(R.id.tvLogOut).setOnClickListener(SettingFragmentLogoutListener(this))
        // The tap only fires the mypageAlarm request; the dialog side is driven by the
        // mypageAlarmSuccess observer.
        requireView().findViewById<TextView>(R.id.tvNotiSettings).setOnClickListener { viewModel.mypageAlarm.call() }
        // Each web entry passes WebviewFragment a Triple of the title resource, the page URL and a
        // false flag.
        requireView().findViewById<TextView>(R.id.tvFAQ).setOnClickListener { WebviewFragment.show(this, Triple(R.string.text_faq, "https://api.shop.example/mypage/faq", false)) }
        requireView().findViewById<TextView>(R.id.tvTermOfUse).setOnClickListener { WebviewFragment.show(this, Triple(R.string.text_terms_of_use, "https://api.shop.example/mypage/terms", false)) }
        requireView().findViewById<TextView>(R.id.tvContactPartner).setOnClickListener { WebviewFragment.show(this, Triple(R.string.text_event_center, "https://api.shop.example/mypage/alliance", false)) }
        requireView().findViewById<TextView>(R.id.tvAccountSafety).setOnClickListener { AccountSettingFragment.show(this) }
        requireView().findViewById<TextView>(R.id.tvModifyShipping).setOnClickListener { EditAddressFragment.show(this, 0) }
        requireView().findViewById<TextView>(R.id.tvModifyProfile).setOnClickListener { EditProfileFragment.show(this) }
        requireView().findViewById<TextView>(R.id.tvAbout).setOnClickListener { AboutFragment.show(this) }
        requireView().findViewById<TextView>(R.id.tvPrivacySetting).setOnClickListener { PrivacySettingFragment.show(this) }
        requireView().findViewById<TextView>(R.id.btUpgrade).setOnClickListener(SettingFragmentUpgradeListener(this))
    }

    /**
     * The first call builds the dialog through the lazy delegate, and later calls return that same
     * instance.
     */
    internal fun getNotiSettingDialog() = notiSettingDialog

    internal fun getUpdateAppDialog() = updateAppDialog

    /**
     * Delegates to the store route that targets one specific installer activity.
     */
    internal fun goToStore() {
        navigateToTencentStore()
    }

    private fun navigateToTencentStore() {
        val uri = Uri.parse("market://details?id=com.app.fuyouquan")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            // setClassName pins the intent to one store app's activity. If that app is not
            // installed, startActivity throws ActivityNotFoundException, which is only printed, so
            // the tap has no visible effect.
            intent.setClassName("com.tencent.android.qqdownloader", "com.tencent.pangu.link.LinkProxyActivity")
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Opens a store web page in whichever app handles the URL, with the same catch-and-print
     * handling for a missing handler.
     */
    private fun navigateToHuaweiStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://appgallery.huawei.com/#/app/C103941893")))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun navigateToOppoStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://store.oppomobile.com/")))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun navigateToXiaomiStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://app.mi.com/detail/com.app.fuyouquan?ref=search")))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun navigateToBaiduStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.baidu.com/item?docid=28300532")))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun navigateToQihooStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://zhushou.360.cn/detail/index/soft_id/4589059")))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * No component is set here, so the system resolves the market URI to any app that handles it,
     * and the error is only printed if none does.
     */
    private fun navigateToStores() {
        val uri = Uri.parse("market://details?id=com.app.fuyouquan")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
