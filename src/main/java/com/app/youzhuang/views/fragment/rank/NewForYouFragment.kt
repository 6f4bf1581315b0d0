/*
 * Shows a recommended screen with a non-looping banner of new products, a flattened list of choice
 * products and an article list, all fed by RankViewModel. initView creates the adapters and
 * banner, and setListener must run after it because the adapters are lateinit. Both loadData and
 * pull-to-refresh go through refreshData, which fires the view model requests and clears the
 * lists; the success observers then refill them. clickPostion remembers the last tapped row so
 * that like and comment events from detail screens can patch that row in place.
 */
package com.app.youzhuang.views.fragment.rank

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.ChoiceProductAdapter
import com.app.youzhuang.views.adapters.NewArticleAdapter
import com.app.youzhuang.views.adapters.NewHotSearchProductAdapter
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.app.youzhuang.views.fragment.product.NewProductFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.widgets.DividerItemDecorator
import com.youth.banner.Banner

@LayoutId(R.layout.fragment_new_for_you)
@ActionBarOptions(back = true, visible = true, title = R.string.text_recommended, visibleHome = false)
@MainBottomBarOption(visible = false)
class NewForYouFragment : AppFragment<RankViewModel>() {

    private lateinit var mChoiceProductAdapter: ChoiceProductAdapter
    private lateinit var mArticleAdapter: NewArticleAdapter
    private lateinit var newProductAdapter: NewHotSearchProductAdapter
    /**
     * Backing list handed to the banner adapter; the hot-search observer clears and refills it,
     * then notifies the adapter.
     */
    private val productBannerList = mutableListOf<NewProduct>()

    /**
     * Index of the last tapped row in either the article list or the choice product list, so the
     * event observers match ids before using it; null until the first tap.
     */
    var clickPostion: Int? = null

    override fun initView() {
        super.initView()

        mChoiceProductAdapter = ChoiceProductAdapter(view!!.findViewById(R.id.rvChoiceProduct))
        mArticleAdapter = NewArticleAdapter(view!!.findViewById(R.id.rvArticle), appActivity)
        newProductAdapter = NewHotSearchProductAdapter(context, productBannerList)
        val banner = view!!.findViewById<Banner<NewProduct, NewHotSearchProductAdapter>>(R.id.rvNewProduct)
        // Looping is off, and the banner is only started once hot-search data arrives.
        banner.isAutoLoop(false)
        banner.setBannerGalleryEffect(0, 50, 10, 1.0f)
        banner.setAdapter(newProductAdapter)
        view!!.findViewById<RecyclerView>(R.id.rvChoiceProduct).addItemDecoration(DividerItemDecorator(ContextCompat.getDrawable(context!!, R.drawable.divider)!!))
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))

    }

    override fun loadData() {
        super.loadData();

        refreshData()

    }

    private fun refreshData() {
        // Setting articleList here requests the first article page, which articleListSuccess then
        // delivers.
        viewModel.articleList.value = Triple("", null, "1")
        viewModel.foryouHowAbout.call()
        viewModel.forYouHotSearchList.call()
        // Both lists are emptied right after the requests go out, so stale rows disappear before
        // the fresh results are submitted.
        mChoiceProductAdapter.clear()
        mArticleAdapter.clear()
    }

    override fun observeData() {
        super.observeData()

        viewModel.forYouHotSearchListSuccess.observe(this) {
            productBannerList.clear()
            productBannerList.addAll(it!!)
            newProductAdapter.notifyDataSetChanged()
            // The banner is looked up again and its gallery effect is reapplied before start(),
            // each time new data arrives.
            val banner = view!!.findViewById<Banner<*, *>>(R.id.rvNewProduct)
            banner.setBannerGalleryEffect(0, 50, 10, 1.0f)
            banner.start()
        }

        viewModel.articleListSuccess.observe(this) {
            mArticleAdapter.submit(it!!.list)
        }

        viewModel.refreshLoading.observe(this) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it!!
        }

        viewModel.foryouHowAboutSuccess.observe(this) {
            // Groups are shown in reverse order, flattened into one product list
            val tempList = mutableListOf<Product>()
            // For a map whose values are [A, B] then [C], the result is C, A, B; a null map
            // submits an empty list.
            it?.values?.toList()?.reversed()?.forEach {
                tempList.addAll(it)
            }
            mChoiceProductAdapter.submit(tempList)
        }

        appEvent.rankProductLike.observe(this) {
            if (clickPostion != null) {
                // getOrNull covers a position that is out of range after a refresh, and the id
                // check skips the update when the position now holds a different product or came
                // from the article list.
                val productId = mChoiceProductAdapter.mItems.getOrNull(clickPostion!!)?.productId
                if (it != null && productId == it.productId) {
                    mChoiceProductAdapter.items()[clickPostion!!].numberFavorite = it.numberFavorite
                    mChoiceProductAdapter.items()[clickPostion!!].is_store = it.is_store
                    mChoiceProductAdapter.notifyDataSetChanged()
                }
            }
        }

        appEvent.productCommentSuccess.observe(this) {
            if (clickPostion != null) {
                val productId = mChoiceProductAdapter.mItems.getOrNull(clickPostion!!)?.productId
                if (it != null && productId == it.first) {
                    // A true flag means a comment was added, so the count goes up by one; false
                    // lowers it by one.
                    if (it.second) {
                        mChoiceProductAdapter.items()[clickPostion!!].numberReview++
                    } else {
                        mChoiceProductAdapter.items()[clickPostion!!].numberReview--
                    }
                    mChoiceProductAdapter.notifyDataSetChanged()
                }
            }
        }

        appEvent.articleCommentSuccess.observe(this) {
            if (clickPostion != null) {
                val artNo = mArticleAdapter.mItems.getOrNull(clickPostion!!)?.art_No
                if (it != null && artNo == it.first) {
                    // The comment count is replaced with the value carried by the event, not
                    // adjusted by one.
                    mArticleAdapter.items()[clickPostion!!].art_comment_cnt = it.second
                    mArticleAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun setListener() {
        super.setListener();
        mArticleAdapter.setOnItemClickListener { data, position ->
            clickPostion = position
            ArticleDetailFragment.show(this@NewForYouFragment, data.art_No)
        }
        mChoiceProductAdapter.setOnItemClickListener { productId, position ->
            clickPostion = position
            ProductFragment.show(this@NewForYouFragment, productId)
        }

        newProductAdapter.setOnItemClickListener {
            // Banner taps leave clickPostion unchanged, so like and comment events never patch
            // banner items.
            NewProductFragment.show(this, it)
        }

        // Pull-to-refresh reuses the same path as the first load.
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refreshData()
        }

        // Pull-to-refresh is only enabled while scrolled to the top
        view!!.findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = scrollY == 0
        })
    }

    companion object {
        fun show(nav: Navigable) {
            // Opens this screen by its navigation destination id through animNavigate.
            nav.animNavigate(R.id.newForYouFragment)
        }
    }
}
