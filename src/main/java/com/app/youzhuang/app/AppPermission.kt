/*
 * Wraps one runtime-permission launcher: access either runs the block at once when the permission
 * is held, or stores it and launches the system request. The result callback then runs the stored
 * block only if the user granted it. Only one block waits at a time, so a second request before
 * the answer replaces the first.
 */
package com.app.youzhuang.app

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/** Runs a block at once when the permission is held, else after the user grants it. Made before its owner is created. */
class AppPermission(caller: ActivityResultCaller, private val context: () -> Context) {
    private var mOnGranted: (() -> Unit)? = null
    /**
     * The pending block is cleared before anything else, so it is dropped on a denial and can
     * never run twice.
     */
    private val mRequest = caller.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val block = mOnGranted
        mOnGranted = null
        if (granted) block?.invoke()
    }

    fun accessCamera(block: () -> Unit) = access(Manifest.permission.CAMERA, block)

    fun accessStorage(block: () -> Unit) = access(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE,
        block
    )

    /** Needs no permission from Android 10 on. */
    fun accessWriteStorage(block: () -> Unit) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) block() else access(Manifest.permission.WRITE_EXTERNAL_STORAGE, block)

    private fun access(permission: String, block: () -> Unit) {
        if (ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED) {
            block()
        } else {
            // Stored before launching so the callback can find it.
            mOnGranted = block
            mRequest.launch(permission)
        }
    }
}
