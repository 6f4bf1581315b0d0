/*
 * Product detail screen for the id passed as argument. Load fetches info, records a browse, and
 * requests review page 1. Liking, storing and commenting first check login through loggedIn.
 * Replies update mProduct or the remembered liked review and then redraw. A productCommentSuccess
 * event for this id reloads both info and reviews, including the event this screen posts after
 * deleting a review. Element buttons open a list dialog, and picking an element opens a second
 * dialog with its details.
 */
package com.app.youzhuang.views.fragment.product

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.Review
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.ReviewAdapter
import kotlinx.android.synthetic.main.fragment_product.*

@LayoutId(R.layout.fragment_product)
@ActionBarOptions(title = R.string.text_product_detail, visible = true, back = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class ProductFragment : AppFragment<ProductViewModel>() {

    private val mId: Int by argument()
    // Stays null until info arrives; the comment button and the store reply do nothing before
    // then.
    private var mProduct: DProduct? = null
    // Holds the review last liked, because the like reply's fields are applied to it rather than
    // matched by id.
    private var mLikedReview: Review? = null
    private lateinit var mAdapter: ReviewAdapter

    companion object {
        fun show(nav: Navigable, id: Int) {
            nav.animNavigate(R.id.productFragment, id.toBundle())
        }

        /**
         * Opens the same screen by the rank entry's productId.
         */
        fun show(nav: Navigable, rank: Rank) {
            show(nav, rank.productId)
        }
    }

    override fun initView() {
        super.initView()
        mAdapter = ReviewAdapter(rvReview)
    }

    override fun loadData() {
        super.loadData()
        viewModel.productGetInfo.value = mId
        viewModel.browseProduct.value = mId
        loadReviews(1)
    }

    private fun loadReviews(page: Int) {
        // Clearing on page 1 keeps a reload after a comment or delete from duplicating rows.
        if (page == 1) mAdapter.clear()
        // The user id is refreshed on each load so the adapter sees the current login.
        mAdapter.userId = appCache.user?.id
        viewModel.reviewListForm.submit {
            product_id = mId
            // Page 2 with limit 10 gives offset 10.
            offset = (page - 1) * limit
        }
    }

    private fun display(product: DProduct) {
        ivProductImage.setImageUrlHolder("https://api.productsite.example${product.filePath}${product.imageUrl}", R.drawable.default_product)
        tvProductName.text = product.productName
        tvBrandName.text = product.brandName
        // grade, numberReview and numberFavorite fill the format string in that order.
        tvInfo.text = getString(R.string.text_product_info_format, product.grade, product.numberReview, product.numberFavorite)
        btStore.setText(if (product.is_store) R.string.text_stored else R.string.text_store)
    }

    private fun loggedIn(): Boolean {
        // Opens login as a side effect for guests, then reports whether a user is cached.
        if (appCache.user == null) LoginActivity.showClose(this)
        return appCache.user != null
    }

    override fun setListener() {
        super.setListener()
        mAdapter.setOnLoadMoreListener { page, _ -> loadReviews(page) }
        mAdapter.setOnLikeClickListener {
            if (loggedIn()) {
                // Only one pending like is remembered; a second tap before the reply replaces it.
                mLikedReview = it
                viewModel.productLikeReview.value = it.idx
            }
        }
        mAdapter.setOnDeleteClickListener {
            viewModel.productRemoveReview.value = it.idx
        }
        btStore.setOnClickListener {
            if (loggedIn()) viewModel.storeProduct.value = mId
        }
        btElements.setOnClickListener {
            viewModel.productGetElements.value = mId
        }
        btComment.setOnClickListener {
            val product = mProduct ?: return@setOnClickListener
            if (loggedIn()) {
                // Builds a Product holding only the listed fields; the detail's imageUrl goes into
                // fileName.
                NewCommentProductFragment.show(this, Product().apply {
                    productId = product.productId
                    productName = product.productName
                    brandName = product.brandName
                    filePath = product.filePath
                    fileName = product.imageUrl
                })
            }
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.productGetInfoSuccess.observe(this) {
            mProduct = it
            display(it!!)
        }
        viewModel.storeProductSuccess.observe(this) {
            val product = mProduct ?: return@observe
            // Only the store flag and favorite count change locally; the updated product is also
            // posted to appEvent.rankProductLike.
            product.is_store = it!!.is_store
            product.numberFavorite = it.numberFavorite
            display(product)
            appEvent.rankProductLike.value = product
        }
        viewModel.reviewListFormSuccess.observe(this) {
            mAdapter.submit(it?.reviews)
        }
        viewModel.refreshLoading.observe(this) {
            mAdapter.loading = it!!
        }
        viewModel.productLikeReviewSuccess.observe(this) {
            mLikedReview?.apply {
                is_like = it!!.is_like
                like_cnt = it.like_cnt
            }
            mAdapter.notifyDataSetChanged()
        }
        viewModel.productRemoveReviewSuccess.observe(this) {
            toast(R.string.text_delete_success)
            // Posting mId with false reaches the observer below, which reloads this screen.
            appEvent.productCommentSuccess.value = mId to false
        }
        appEvent.productCommentSuccess.observe(this) {
            // Any event for this product reloads info and review page 1, whatever the Boolean is.
            if (it?.first == mId) {
                viewModel.productGetInfo.value = mId
                loadReviews(1)
            }
        }
        viewModel.productGetElementsSuccess.observe(this) {
            val elements = it?.elements.orEmpty()
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.text_elements)
                .setItems(elements.map { e -> e.name }.toTypedArray()) { _, which ->
                    viewModel.productGetElementInfo.value = elements[which].id
                }
                .show()
        }
        viewModel.productGetElementInfoSuccess.observe(this) {
            AlertDialog.Builder(requireContext())
                .setTitle(it!!.name)
                .setMessage(listOfNotNull(it.name_en, it.purpose, it.grade).joinToString("\n"))
                .show()
        }
    }
}
