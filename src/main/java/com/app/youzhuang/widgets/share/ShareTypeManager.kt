package com.app.youzhuang.widgets.share

import android.app.Activity
import android.content.Intent

/**
 * Hands the ResourcesManager text to the platform's app with ACTION_SEND; the system chooser
 * opens when that app is not installed. Share type 4 (a web page) adds the url.
 */
class ShareTypeManager(private val activity: Activity, private val platform: String) {

    fun shareShow(shareType: Int) {
        val resources = ResourcesManager.getInstance(activity)
        val text = if (shareType == 4) listOfNotNull(resources.text, resources.url) else listOfNotNull(resources.text)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, resources.title)
            .putExtra(Intent.EXTRA_TEXT, text.joinToString("\n"))
            .setPackage(PACKAGES[platform])
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            activity.startActivity(Intent.createChooser(intent.setPackage(null), resources.title))
        }
    }

    private companion object {
        val PACKAGES = mapOf(
            "Wechat" to "com.tencent.mm",
            "WechatMoments" to "com.tencent.mm",
            "QQ" to "com.tencent.mobileqq",
            "SinaWeibo" to "com.sina.weibo"
        )
    }
}
