package com.app.youzhuang.app

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import java.io.File

/** Opens the scanner, the gallery and the camera, and hands the result to the block. Made before its owner is created. */
class AppSettings(caller: ActivityResultCaller, private val context: () -> Context) {
    private var mOnScan: ((String) -> Unit)? = null
    private var mOnImage: ((Uri) -> Unit)? = null
    private val mScan = caller.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.getStringExtra(Intents.Scan.RESULT)?.let { mOnScan?.invoke(it) }
    }
    private val mGallery = caller.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { mOnImage?.invoke(it) }
    }
    private val mCamera = caller.registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        bitmap?.let { mOnImage?.invoke(Uri.fromFile(save(it))) }
    }

    /** The scanned code's text. */
    fun openScan(block: (String) -> Unit) {
        mOnScan = block
        mScan.launch(Intent(context(), CaptureActivity::class.java))
    }

    fun openGalleryForImage(block: (Uri) -> Unit) {
        mOnImage = block
        mGallery.launch("image/*")
    }

    fun openCameraForImage(block: (Uri) -> Unit) {
        mOnImage = block
        mCamera.launch(null)
    }

    /** Copies the image to a file, cut to its centred square when crop is true, and hands on the file path. */
    fun openScropImage(crop: Boolean, image: Uri, block: (String) -> Unit) {
        val bitmap = context().contentResolver.openInputStream(image)?.use { BitmapFactory.decodeStream(it) } ?: return
        val size = minOf(bitmap.width, bitmap.height)
        val result = if (crop) Bitmap.createBitmap(bitmap, (bitmap.width - size) / 2, (bitmap.height - size) / 2, size, size) else bitmap
        block(save(result).path)
    }

    private fun save(bitmap: Bitmap) = File(context().cacheDir, "image_${System.currentTimeMillis()}.jpg").apply {
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
}
