/*
 * Hosts the main screen: on creation it styles the status bar, wires the bottom menu and the
 * release button, asks MainViewModel for data, and then observes the results. The version result
 * drives an update flow. It shows a prompt whose cancelability comes from the server's update
 * type, then runs nested storage permission callbacks, then opens a download dialog that falls
 * back to a store listing on error. Declining the update ends the process. The companion launchers
 * accept a Dispatcher that must be a Fragment or an Activity; one closes the caller, and the other
 * two reset the task so this screen becomes its root.
 */
package com.app.youzhuang.views.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.put
import android.support.core.extensions.setStatusBarDarkMode
import android.support.core.extensions.setTransparentStatusBar
import android.support.core.functional.Dispatcher
import android.support.core.functional.close
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.extensions.setOnSelected
import com.app.youzhuang.viewmodels.MainViewModel
import com.app.youzhuang.views.dialogs.UpdateAppDialog
import com.app.youzhuang.views.dialogs.UpdateAppDownloadDialog
import kotlinx.android.synthetic.main.activity_main.*

@LayoutId(R.layout.activity_main)
class MainActivity : AppActivity<MainViewModel>() {

    // Built on first use and then reused for every version emission, so repeated results reuse one
    // dialog instance bound to this activity.
    val updateAppDialog by lazy { UpdateAppDialog(this) }

    // These steps run on every creation, including recreation, so loadData reissues its requests
    // each time.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarDarkMode()
        setTransparentStatusBar()
        initView()
        loadData()
        observeData()
        setListener()
    }

    private fun setListener() {
        mReleaseButton.setOnClickListener(
                ReleaseButtonClickListener(this)
        )
    }

    private fun initView() {
        viewBottomMenu.setOnSelected {
            // Only index 4 is handled here, and only when no user is cached. Other indices, or a
            // logged-in user, fall through with no action.
            if (it == 4) {
                if (appCache.user == null) {
                    LoginActivity.showClose(this)
                    // The Handler is created on the main thread inside the selection callback, so
                    // the runnable runs about 100 ms later whether or not the login screen
                    // succeeds.
                    Handler().postDelayed(selectPreviousMenuRunnable(this), 100)
                }
            }
        }
    }

    private fun loadData() {
        viewModel.skinTrouble.call()
        viewModel.versionManager.call()
        // Both conditions are needed: a cached user and an unset flag. Because the success
        // observer sets the flag, later creations skip the request once it has succeeded.
        if (appCache.user != null && !appCache.isPushDeviceId) {
            viewModel.pushSaveDeviceId.call()
        }
    }

    private fun observeData() {
        viewModel.pushSaveDeviceIdSuccess.observe(this@MainActivity) {
            appCache.isPushDeviceId = true
        }
        viewModel.skinTroubleSuccess.observe(this@MainActivity) {
        }
        // The !! makes a null emission throw. The dialog appears only when os equals "android"
        // exactly, since the comparison is case-sensitive.
        viewModel.versionManagerSuccess.observe(this@MainActivity) { version ->
            version!!
            if (version.os == "android") {
                // Example: updateType 1 gives isCancel true; updateType 2 gives false, so neither
                // the prompt nor the download dialog can be cancelled.
                val isCancel = version.updateType != 2
                // The callback's boolean picks the path: true continues to permissions and
                // download, false closes and exits.
                updateAppDialog.show(isCancel) {
                    if (it) {
                        // The download dialog is created only inside the innermost callback, so
                        // both permission callbacks must fire first.
                        appPermission.accessWriteStorage {
                            appPermission.accessStorage {
                                // Fall back to the default package when the server gives no link
                                UpdateAppDownloadDialog(
                                    this,
                                    if (version.update_link.isNullOrEmpty()) "https://api.appmaker.example/download/app.apk" else version.update_link
                                )
                                        .setCancel(isCancel)
                                        .setDownErrorListener(object : UpdateAppDownloadDialog.OnDownErrorListener {
                                            // A null message is replaced with the fixed fallback
                                            // text before the toast, and the store is opened in
                                            // either case.
                                            override fun onError(message: String?) {
                                                toast(message ?: "下载错误")
                                                goToStore()
                                            }
                                        })
                                        .show()
                            }
                        }
                    } else {
                        // System.exit(0) ends the whole process, not just this activity, so
                        // nothing after this point in the app runs.
                        close()
                        System.exit(0);
                    }
                }
            }
        }
    }


    // This is public so the download error listener, and any caller, can reach the store path; it
    // delegates to one store only.
    fun goToStore() {
        navigateToTencentStore()
    }

    private fun navigateToTencentStore() {
        val uri = Uri.parse("market://details?id=" + this.packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            // setClassName pins the intent to one installed app's activity. If that app is absent,
            // startActivity throws ActivityNotFoundException, which is only printed, and the user
            // sees nothing.
            intent.setClassName("com.tencent.android.qqdownloader", "com.tencent.pangu.link.LinkProxyActivity")
            this.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    // Like the sibling store methods below, this fires an implicit VIEW intent for a fixed URL,
    // and a missing handler is only logged.
    private fun navigateToHuaweiStore() {
        try {
            val uri = Uri.parse("https://appgallery.huawei.com/#/app/HUAWEI_APP_ID")
            this.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun navigateToOppoStore() {
        try {
            val uri = Uri.parse("https://store.oppomobile.com/")
            this.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun navigateToXiaomiStore() {
        try {
            val uri = Uri.parse("http://app.mi.com/detail/" + this.packageName + "?ref=search")
            this.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun navigateToBaiduStore() {
        try {
            val uri = Uri.parse("https://mobile.baidu.com/item?docid=BAIDU_DOC_ID")
            this.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun navigateToQihooStore() {
        try {
            val uri = Uri.parse("http://zhushou.360.cn/detail/index/soft_id/QIHOO_SOFT_ID")
            this.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun navigateToStores() {
        val uri = Uri.parse("market://details?id=" + this.packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            this.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

    }

    companion object {

        /**
         * The Dispatcher must be a Fragment or an Activity; anything else throws
         * IllegalArgumentException before close runs.
         */
        fun showClose(dispatcher: Dispatcher) {
            when (dispatcher) {
                is Fragment -> {
                    // The !! throws if the fragment is not attached to an activity.
                    val intent = Intent(dispatcher.activity!!, MainActivity::class.java)
                    intent.put()
                    dispatcher.startActivity(intent)
                }
                is Activity -> {
                    val intent = Intent(dispatcher, MainActivity::class.java)
                    intent.put()
                    dispatcher.startActivity(intent)
                }
                else -> throw IllegalArgumentException("This is not instance of Activity or Fragment")
            }
            // This runs after either branch has started MainActivity, so the caller is closed only
            // once the launch has been issued.
            dispatcher.close()
        }

        fun showClearTop(dispatcher: Dispatcher) {
            when (dispatcher) {
                is Fragment -> {
                    val intent = Intent(dispatcher.activity!!, MainActivity::class.java)
                    intent.apply {
                        // setFlags replaces any existing flags. NEW_TASK combined with CLEAR_TASK
                        // clears the target task first, so MainActivity starts as its only
                        // activity.
                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        put()
                    }
                    dispatcher.startActivity(intent)
                }
                is Activity -> {
                    val intent = Intent(dispatcher, MainActivity::class.java)
                    intent.apply {
                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        put()
                    }
                    dispatcher.startActivity(intent)
                }
                else -> throw IllegalArgumentException("This is not instance of Activity or Fragment")
            }
        }

        /**
         * This matches showClearTop except that it passes the pair "isCancelDialog" to true to put
         * instead of calling put with no arguments.
         */
        fun showClearTopWithCancelOpenDialog(dispatcher: Dispatcher) {
            when (dispatcher) {
                is Fragment -> {
                    val intent = Intent(dispatcher.activity!!, MainActivity::class.java)
                    intent.apply {
                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        put("isCancelDialog" to true)
                    }
                    dispatcher.startActivity(intent)
                }
                is Activity -> {
                    val intent = Intent(dispatcher, MainActivity::class.java)
                    intent.apply {
                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        put("isCancelDialog" to true)
                    }
                    dispatcher.startActivity(intent)
                }
                else -> throw IllegalArgumentException("This is not instance of Activity or Fragment")
            }
        }

    }
}
