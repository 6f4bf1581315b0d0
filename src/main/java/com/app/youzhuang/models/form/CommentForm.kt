/*
 * Holds a comment's fields as mutable properties, each with a default (ids 0, text empty,
 * save_status 1), so it can start empty and be filled in later.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter
import java.io.Serializable

class CommentForm(
        var comment_idx: Int = 0,
        var community_idx: Int = 0,
        var title: String = "",
        var content: String = "",
        var to_idx: Int = 0,
        var save_status: Int = 1,
        var parent_idx: Int = 0
) : Submitter<CommentForm>(), Serializable
