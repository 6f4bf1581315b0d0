/*
 * Lists all reviews of the Product passed as argument, page by page. Load asks for page 1 and
 * load-more asks for later pages. Each success appends its reviews to the adapter. refreshLoading
 * drives the adapter's loading flag.
 */
package com.app.youzhuang.views.fragment.product

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.Product
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.adapters.ReviewAdapter
import kotlinx.android.synthetic.main.fragment_comment_product.*

@LayoutId(R.layout.fragment_comment_product)
@ActionBarOptions(title = R.string.text_all_reviews, visible = true, back = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class CommentProductFragment : AppFragment<ProductViewModel>() {

    private val mProduct: Product by argument()
    private lateinit var mAdapter: ReviewAdapter

    companion object {
        fun show(nav: Navigable, product: Product) {
            nav.animNavigate(R.id.commentProductFragment, product.toBundle())
        }
    }

    override fun initView() {
        super.initView()
        mAdapter = ReviewAdapter(rvReview)
    }

    override fun loadData() {
        super.loadData()
        loadReviews(1)
    }

    private fun loadReviews(page: Int) {
        viewModel.reviewListForm.submit {
            product_id = mProduct.productId
            // The page becomes an offset using the form's limit. With limit 10, page 1 gives
            // offset 0 and page 3 gives offset 20.
            offset = (page - 1) * limit
        }
    }

    override fun setListener() {
        super.setListener()
        // The adapter supplies the page number; loadReviews turns it into an offset.
        mAdapter.setOnLoadMoreListener { page, _ -> loadReviews(page) }
    }

    override fun observeData() {
        super.observeData()
        viewModel.reviewListFormSuccess.observe(this) {
            mAdapter.submit(it?.reviews)
        }
        viewModel.refreshLoading.observe(this) {
            // The loading flag is copied into the adapter.
            mAdapter.loading = it!!
        }
    }
}
