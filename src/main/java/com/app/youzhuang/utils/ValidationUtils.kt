package com.app.youzhuang.utils

import com.app.youzhuang.models.form.ReviewForm

object ValidationUtils {
    /** Throws, with the message to show, when the review lacks its product or rating. */
    fun checkReviewProduct(form: ReviewForm) {
        if (form.product_id == 0) throw Throwable("请选择产品")
        if (form.grade <= 0f) throw Throwable("请为产品评分")
    }
}
