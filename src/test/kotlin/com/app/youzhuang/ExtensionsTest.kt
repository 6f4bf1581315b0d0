/*
 * Checks the list extensions and the review check by their results. getHeight scales the tallest
 * image to the screen width and gives 0 for an empty or null list. getPosition gives the last
 * index of a match, or 0 when nothing matches. getMaxNumber gives the largest value, or 0 for
 * null. checkReviewProduct throws with a message when the product or the rating is missing.
 */
package com.app.youzhuang

import android.app.Activity
import android.content.Context
import com.app.youzhuang.extensions.getHeight
import com.app.youzhuang.extensions.getMaxNumber
import com.app.youzhuang.extensions.getPosition
import com.app.youzhuang.models.ImageSizes
import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.utils.ValidationUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class ExtensionsTest : AppTest() {

    @Test
    fun getHeightScalesTheTallestImageToTheScreenWidth() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val w = activity.resources.displayMetrics.widthPixels
        // With screen width w, the tallest image is 400 high and 2w wide, so 400 × w / 2w = 200.
        // In the tie below, the first image's width is kept, so 300 × w / (w/2) = 600.
        assertEquals(200, arrayListOf(ImageSizes(w / 2, 100), ImageSizes(w * 2, 400)).getHeight(activity))
        // A tie keeps the first image's width.
        assertEquals(600, arrayListOf(ImageSizes(w / 2, 300), ImageSizes(w * 4, 300)).getHeight(activity as Context))
        assertEquals(0, arrayListOf<ImageSizes>().getHeight(activity))
        assertEquals(0, (null as ArrayList<ImageSizes>?).getHeight(activity))
    }

    @Test
    fun getPositionGivesTheLastMatchOrZero() {
        val items = listOf("根据类别", "根据肤质", "根据年龄")
        assertEquals(2, items.getPosition("根据年龄"))
        assertEquals(0, items.getPosition("其他"))
        // With duplicates the later index wins: "a" sits at 0 and 2, and 2 is returned.
        assertEquals(2, listOf("a", "b", "a").getPosition("a"))
        assertEquals(0, emptyList<String>().getPosition("a"))
    }

    @Test
    fun getMaxNumberOnNullAndUnorderedLists() {
        assertEquals(9, arrayListOf(3, 9, 5).getMaxNumber())
        assertEquals(0, (null as ArrayList<Int>?).getMaxNumber())
    }

    @Test
    fun reviewNeedsAProductAndARating() {
        // Turns what checkReviewProduct throws into its message, or null when the form passes. A
        // rating of 0.5 is enough to pass.
        fun message(form: ReviewForm) = runCatching { ValidationUtils.checkReviewProduct(form) }.exceptionOrNull()?.message
        assertEquals("请选择产品", message(ReviewForm(product_id = 0, grade = 5f)))
        assertEquals("请为产品评分", message(ReviewForm(product_id = 3, grade = 0f)))
        assertEquals(null, message(ReviewForm(product_id = 3, grade = 0.5f)))
    }
}
