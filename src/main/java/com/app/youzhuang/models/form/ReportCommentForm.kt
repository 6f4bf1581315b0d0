/*
 * Holds a report's fields as mutable properties that default to zero ids, empty text and files,
 * and save_status 1, with comment, article and community indexes side by side.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter
import java.io.Serializable

class ReportCommentForm(
        var comment_idx: Int = 0,
        var content: String = "",
        var files: List<String> = ArrayList(),
        var reason: String = "",
        var save_status: Int = 1,
        var article_idx: Int = 0,
        var community_idx: Int = 0
) : Submitter<ReportCommentForm>(), Serializable
