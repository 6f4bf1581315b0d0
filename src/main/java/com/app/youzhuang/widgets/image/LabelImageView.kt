/*
 * Draws the content description as centred white 16sp text on top of the image.
 */
package com.app.youzhuang.widgets.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R

/**
 * An ImageView that writes its content description across its middle: the word of a button whose
 * image has none.
 */
class LabelImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.white)
        textAlign = Paint.Align.CENTER
        // Converts 16sp to pixels with the display metrics, so the label follows the user's font
        // scale.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no description, only the image is drawn.
        val label = contentDescription ?: return
        // Puts the baseline where the text's vertical middle meets the view's middle. Ascent is
        // negative, so with height 100, ascent -15 and descent 4, the baseline is (100 + 15 - 4) /
        // 2 = 55.5, and the text spans 40.5 to 59.5 around 50.
        canvas.drawText(label.toString(), width / 2f, (height - mPaint.ascent() - mPaint.descent()) / 2, mPaint)
    }
}
