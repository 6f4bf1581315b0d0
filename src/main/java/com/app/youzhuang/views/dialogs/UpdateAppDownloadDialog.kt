/*
 * Downloads an update package with OkHttp while a dialog shows a horizontal progress bar, then
 * opens the saved file with the system package installer through a FileProvider URI. The network
 * work runs on OkHttp's background thread, and each progress update and the final done step are
 * posted back to the UI thread. Cancelling the dialog cancels the call, after which done only
 * dismisses the dialog. setCancel is read by show, so it must be called first; both setters return
 * this for chaining.
 */
package com.app.youzhuang.views.dialogs

import android.app.Activity
import android.content.Intent
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads the apk at url into AppConst.APK_FOLDER with a progress bar, then hands it to the
 * installer. A failed download (not a cancelled one) goes to the error listener.
 */
class UpdateAppDownloadDialog(private val activity: Activity, private val url: String) {

    interface OnDownErrorListener {
        fun onError(message: String?)
    }

    /**
     * Defaults to true, which lets Back cancel the dialog and therefore the download.
     */
    private var mCancel = true
    private var mListener: OnDownErrorListener? = null

    fun setCancel(cancel: Boolean) = apply { mCancel = cancel }

    fun setDownErrorListener(listener: OnDownErrorListener) = apply { mListener = listener }

    fun show() {
        val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.text_downloading)
            .setView(progressBar)
            .setCancelable(mCancel)
            .show()
        // The call is created before the cancel listener is attached so that the listener can
        // reach it.
        val call = OkHttpClient().newCall(Request.Builder().url(url).build())
        dialog.setOnCancelListener { call.cancel() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = done(call, e.message, null)

            override fun onResponse(call: Call, response: Response) {
                try {
                    // A non-success status becomes an IOException carrying the response message,
                    // so it takes the same catch path as a stream error.
                    if (!response.isSuccessful) throw IOException(response.message())
                    val body = response.body()!!
                    val file = File(AppConst.APK_FOLDER, "app.apk")
                    // Creates the folder if it is missing; the same file name is overwritten on
                    // every download.
                    file.parentFile!!.mkdirs()
                    var read = 0L
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var n = input.read(buffer)
                            while (n >= 0) {
                                output.write(buffer, 0, n)
                                read += n
                                // The percent is bytes read over Content-Length, so 512 of 2048
                                // bytes gives 25. When the length is unknown, it stays 0.
                                val percent = if (body.contentLength() > 0) (read * 100 / body.contentLength()).toInt() else 0
                                // Views may be changed only on the UI thread, hence a post for
                                // each chunk.
                                activity.runOnUiThread { progressBar.progress = percent }
                                n = input.read(buffer)
                            }
                        }
                    }
                    done(call, null, file)
                } catch (e: Exception) {
                    done(call, e.message, null)
                }
            }

            private fun done(call: Call, error: String?, file: File?) = activity.runOnUiThread {
                dialog.dismiss()
                // A cancelled call still reaches done through onFailure or the catch block, so
                // this check stops an error report after the user cancels.
                if (call.isCanceled) return@runOnUiThread
                try {
                    // A failed download arrives with no file; throwing here sends its message
                    // through the same catch block as a failure to launch the installer.
                    if (file == null) throw IOException(error)
                    // The authority packageName + ".fileprovider" must match a declared
                    // FileProvider, otherwise getUriForFile throws and the error listener is
                    // called.
                    val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
                    // The read-permission flag lets the installer open the content URI.
                    activity.startActivity(
                        Intent(Intent.ACTION_VIEW)
                            .setDataAndType(uri, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    )
                } catch (e: Exception) {
                    mListener?.onError(e.message)
                }
            }
        })
    }
}
