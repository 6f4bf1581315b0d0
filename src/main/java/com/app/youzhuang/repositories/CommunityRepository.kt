/*
 * Wraps the article, note, comment, follow and report endpoints. Most methods pass their arguments
 * through body(), which drops null values and turns the rest into text. communityList and
 * communityLike send a JSON body instead, and saveCommunity and reportSave send multipart parts
 * with photo files. Paired and tripled arguments carry request fields in a fixed order, given for
 * each method. Methods that take a nullable form or pair force-unwrap it, so null input throws
 * before any request is made.
 */
package com.app.youzhuang.repositories

import android.support.core.di.Inject
import com.app.youzhuang.app.network.ApiClient
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.app.network.fetch
import com.app.youzhuang.app.network.toFilePart
import com.app.youzhuang.app.network.toJsonBody
import com.app.youzhuang.app.network.toParts
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.ArticleDetail
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Concern
import com.app.youzhuang.models.Follower
import com.app.youzhuang.models.Topic
import com.app.youzhuang.models.form.CommentForm
import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.models.form.ReportCommentForm

@Inject(singleton = true)
class CommunityRepository(apiClient: ApiClient) {
    private val api = apiClient.apiService

    /**
     * Keeps only the pairs whose value is not null and maps each to its toString() text. For
     * example, ("last_idx" to null, "mem_No" to 7) gives {"mem_No": "7"}. If a key appears twice,
     * the later pair overwrites the earlier one.
     */
    private fun body(vararg pairs: Pair<String, Any?>) =
        pairs.filter { it.second != null }.associate { it.first to it.second.toString() }

    /**
     * With the default type of null, type is left out of the request; a null category or lastIdx
     * is left out as well.
     */
    fun articleList(category: String?, lastIdx: String?, type: String? = null): ArticleList =
        api.articleList(body("category" to category, "last_idx" to lastIdx, "type" to type)).fetch()

    fun myStoreArticle(page: Int): ArticleList = api.myStoreArticle(body("page" to page)).fetch()

    fun articleDetail(id: Int): ArticleDetail = api.articleDetail(body("art_No" to id)).fetch()

    fun articleSetThumbsUp(id: Int): Article = api.articleSetThumbsUp(body("art_No" to id)).fetch()

    fun articleSetStoreUp(id: Int): Article = api.articleSetStoreUp(body("art_No" to id)).fetch()

    /**
     * The Pair is article id, then last comment index.
     */
    fun articleCommentMainList(args: Pair<Int, Int>): LoadMoreResponse<ArticleComment> =
        api.articleCommentMainList(body("art_No" to args.first, "last_comment_idx" to args.second)).fetch()

    /**
     * The Triple is article id, last comment index, parent comment index.
     */
    fun articleCommentSubList(args: Triple<Int, Int, Int>): LoadMoreResponse<ArticleComment> =
        api.articleCommentSubList(body("art_No" to args.first, "last_comment_idx" to args.second, "parent_idx" to args.third)).fetch()

    /**
     * The Triple is article id, parent comment index, content.
     */
    fun articleSaveComment(args: Triple<Int, Int, String>): ArticleComment =
        api.articleSaveComment(body("art_No" to args.first, "parent_idx" to args.second, "content" to args.third)).fetch()

    fun articleLikeComment(args: Pair<Int, Int>): ArticleComment =
        api.articleLikeComment(body("art_No" to args.first, "comment_idx" to args.second)).fetch()

    /**
     * The Pair is article id, then comment index; a null pair throws at args!!.
     */
    fun articleRemoveComment(args: Pair<Int, Int>?): Any =
        api.articleRemoveComment(body("art_No" to args!!.first, "comment_idx" to args.second)).fetch()

    /**
     * Uses the same endpoint as commentRemove; a null id leaves comment_idx out and sends an empty
     * map.
     */
    fun notesRemoveReview(id: Int?): Any = api.commentRemove(body("comment_idx" to id)).fetch()

    fun communityDetail(id: Int): Community = api.communityDetail(body("community_idx" to id)).fetch()

    /**
     * Any null argument is left out of the request, so topic is sent only when it is given.
     */
    fun communityMainList(lastIdx: Int?, memNo: Int?, topic: String? = null): LoadMoreResponse<Community> =
        api.communityMainList(body("last_idx" to lastIdx, "mem_No" to memNo, "topic" to topic)).fetch()

    /**
     * The Triple is last index, type, member number. Unlike with body(), nulls are not filtered
     * out; the whole map goes to toJsonBody().
     */
    fun communityList(args: Triple<Int?, Int, String?>): LoadMoreResponse<Community> =
        api.communityList(mapOf("last_idx" to args.first, "type" to args.second, "mem_No" to args.third).toJsonBody()).fetch()

    /**
     * Same argument order and JSON body as communityList, sent to the like endpoint.
     */
    fun communityLike(args: Triple<Int?, Int, String?>): LoadMoreResponse<Community> =
        api.communityLike(mapOf("last_idx" to args.first, "type" to args.second, "mem_No" to args.third).toJsonBody()).fetch()

    fun communityHeartSave(id: Int): Community = api.communityHeartSave(body("community_idx" to id)).fetch()

    fun communityCollectionSave(id: Int): Community = api.communityCollectionSave(body("community_idx" to id)).fetch()

    fun communityDetailShare(id: Int): Any = api.communityDetailShare(body("community_idx" to id)).fetch()

    fun communityRemove(id: Int): Any = api.communityRemove(body("community_idx" to id)).fetch()

    fun blockUser(memNo: Int): Any = api.blockUser(body("mem_No" to memNo)).fetch()

    fun blockCommunity(id: Int): Any = api.blockCommunity(body("community_idx" to id)).fetch()

    /**
     * The Pair is page, then community index.
     */
    fun commentList(args: Pair<Int, Int>): LoadMoreResponse<Comment> =
        api.commentList(body("page" to args.first, "community_idx" to args.second)).fetch()

    /**
     * The Pair is page, then parent comment index.
     */
    fun commentSubList(args: Pair<Int, Int>): LoadMoreResponse<Comment> =
        api.commentSubList(body("page" to args.first, "comment_idx" to args.second)).fetch()

    /**
     * A null form throws at form!!; any null field of the form is dropped by body().
     */
    fun commentSave(form: CommentForm?): Comment = api.commentSave(
        body(
            "community_idx" to form!!.community_idx,
            "comment_idx" to form.comment_idx,
            "parent_idx" to form.parent_idx,
            "to_idx" to form.to_idx,
            "content" to form.content,
            "save_status" to form.save_status
        )
    ).fetch()

    fun commentRemove(id: Int): Any = api.commentRemove(body("comment_idx" to id)).fetch()

    fun commentHeartSave(id: Int): Comment = api.commentHeartSave(body("comment_idx" to id)).fetch()

    fun followCheck(memNo: Int): Follower = api.followCheck(body("mem_No" to memNo)).fetch()

    fun followSave(memNo: Int): Any = api.followSave(body("mem_No" to memNo)).fetch()

    fun followRemove(memNo: Int): Any = api.followRemove(body("mem_No" to memNo)).fetch()

    fun followDiaryList(page: Int): LoadMoreResponse<Concern> = api.followDiaryList(body("page" to page)).fetch()

    fun communityTopicList(keyword: String): Topic = api.communityTopicList(body("keyword" to keyword)).fetch()

    /**
     * Topics are joined with commas, and products are reduced to their ids joined with commas, so
     * products 3 and 8 give "3,8". Each image becomes its own "photos[]" file part.
     */
    fun saveCommunity(form: CommunityForm): Any = api.saveCommunity(
        mapOf(
            "title" to form.title,
            "content" to form.content,
            "topics" to form.topics.joinToString(","),
            "product_idxs" to form.productList.joinToString(",") { it.productId.toString() },
            "save_status" to form.save_status
        ).toParts(),
        form.images.map { it.toFilePart("photos[]") }.toTypedArray()
    ).fetch()

    /** To the endpoint of what is reported: an article comment, an article, a note comment or a note. */
    fun reportSave(form: ReportCommentForm?): Any {
        // All five fields are sent whichever endpoint is chosen below; form!! makes a null form
        // throw before anything is built.
        val parts = mapOf(
            "comment_idx" to form!!.comment_idx,
            "article_idx" to form.article_idx,
            "community_idx" to form.community_idx,
            "reason" to form.reason,
            "content" to form.content
        ).toParts()
        val photos = form.files.map { it.toFilePart("photos[]") }
        // The order of the branches matters: both ids set must be tested before article id alone.
        // For example, article_idx 12 with comment_idx 0 goes to setArticleComplain; article_idx 0
        // with comment_idx 5 goes to commentReportSave; both 0 goes to communityReportSave.
        return when {
            form.article_idx != 0 && form.comment_idx != 0 -> api.reportArticleSave(parts, photos.toTypedArray())
            form.article_idx != 0 -> api.setArticleComplain(parts, photos.toTypedArray())
            form.comment_idx != 0 -> api.commentReportSave(parts, photos.toTypedArray())
            else -> api.communityReportSave(parts, photos.toTypedArray())
        }.fetch()
    }
}
