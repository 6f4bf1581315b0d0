/*
 * Shows a product list filtered by a category, a search text and a sort key, and pages through the
 * results. Tabs, the sort dialog, the category dialog, the search field and pull-to-refresh each
 * update mSort or category and then call search(), which clears the adapter and submits page 1 to
 * SearchViewModel. The load-more callback submits later pages with the same fields. Observers push
 * results into the adapter, toggle the empty layout and the refresh spinner, and open the category
 * dialog once the categories have been fetched.
 */
package com.app.youzhuang.views.fragment.search

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Category
import com.app.youzhuang.viewmodels.SearchViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.NewProductAdapter
import com.app.youzhuang.views.dialogs.ChooseCategoryDialog
import com.app.youzhuang.views.dialogs.SortDialog
import com.app.youzhuang.views.fragment.product.NewCommentProductFragment
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_new_search_category.*

@LayoutId(R.layout.fragment_new_search_category)
@ActionBarOptions(title = R.string.text_select_product, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class NewSearchCategoryFragment : AppFragment<SearchViewModel>() {

    // Assigned in initView; any use before then throws, because the property is lateinit.
    private lateinit var mAdapter: NewProductAdapter

    // The active category filter; when it is null the form is sent an empty category string.
    private var category: Category? = null

    // Set on every item click, whether or not a user is logged in.
    var clickPostion:Int? = null

    companion object {

        fun show(nav: Navigable) {
            // Navigates to this fragment's own destination id with the app's animated navigation.
            nav.animNavigate(R.id.newSearchCategoryFragment)
        }

    }

    override fun initView() {
        super.initView()
        mAdapter = NewProductAdapter(recyclerView = rvProduct)
        mAdapter.setShowPosition(true)
        // Uses context!!, which throws if the fragment is not attached.
        rvProduct.addItemDecoration(DividerItemDecorator(ContextCompat.getDrawable(context!!, R.drawable.divider)!!))
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
        viewModel.searchCategoryList.call()
        display()
    }

    private fun display() {
        // Tab order is significant: onTabSelected maps index 0 to no sort, then 1 to 4 to the
        // searchNo, ReviewCnt, RegDt and Price keys.
        tabSearch.addTab(tabSearch.newTab().setText("综合"))
        tabSearch.addTab(tabSearch.newTab().setText("搜索"))
        tabSearch.addTab(tabSearch.newTab().setText("评论"))
        tabSearch.addTab(tabSearch.newTab().setText("时间"))
        tabSearch.addTab(tabSearch.newTab().setText("价格"))
    }

    // The sort key sent with every form; null, from tab 0, sends no sort.
    private var mSort: String? = null

    // Restarts at page 1 and clears the old rows, so results replace the list instead of
    // appending. The load-more submit builds the same fields and must be kept in step.
    private fun search() {
        mAdapter.clear()
        viewModel.searchCategoryForm.submit {
            page = 1
            sValue = etSearch.text.toString()
            // Prefers cateoneOnedep, then proCatehiNo, then "". For example, the default category
            // from loadData yields "12".
            category = this@NewSearchCategoryFragment.category?.cateoneOnedep ?: this@NewSearchCategoryFragment.category?.proCatehiNo ?: ""
            sort = mSort
        }
    }


    // Built lazily on first use so context is read only once the fragment is attached; the same
    // instance is reused afterwards.
    private val sortDialog: SortDialog by lazy {
        SortDialog(context = context!!)
    }

    private val chooseCategoryDialog: ChooseCategoryDialog by lazy {
        ChooseCategoryDialog(context = context!!)
    }

    // Starts empty; searchMainSuccess fills it, after which taps reuse the list without
    // refetching.
    private var mCategories: MutableList<Category> = mutableListOf()


    override fun setListener() {
        super.setListener()
        tvCategory.setOnClickListener {
            // The first tap only fetches; the searchMainSuccess observer opens the dialog when the
            // data arrives.
            if (mCategories.isEmpty()) {
                viewModel.searchMain.call()
            } else {
                chooseCategoryDialog.show(mCategories) {
                    category = it
                    // Shows "#" plus the category name, or the text_all string when no name is
                    // present.
                    tvCategory.text = "#${category?.cateoneName ?: getString(R.string.text_all)}"
                    search()
                }
            }
        }
        tabSearch.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // tab!! throws on a null tab.
                when (tab!!.position) {
                    0 -> {
                        mSort = null
                    }
                    1 -> {
                        mSort = "pro_searchNo"
                    }
                    2 -> {
                        mSort = "pro_ReviewCnt"
                    }
                    3 -> {
                        mSort = "pro_RegDt"
                    }
                    else -> {
                        mSort = "pro_Price"
                    }
                }
                search()
            }
        })
        refreshLayout.setOnRefreshListener {
            search()
        }
        // The adapter supplies the page number and nothing is cleared here, so later pages extend
        // the list.
        mAdapter.setOnLoadMoreListener { page, _ ->
            viewModel.searchCategoryForm.submit {
                this.page = page
                sValue = etSearch.text.toString()
                category = this@NewSearchCategoryFragment.category?.cateoneOnedep ?: this@NewSearchCategoryFragment.category?.proCatehiNo ?: ""
                sort = mSort
            }
        }



        mAdapter.setOnItemClickListener { product, position ->
            this@NewSearchCategoryFragment.clickPostion = position
            // Without a logged-in user, the login screen opens instead of the product.
            if (appCache.user == null) {
                LoginActivity.showClose(dispatcher = this@NewSearchCategoryFragment)
            } else {
                // Copies imageUrl into fileName before passing the product to the comment screen.
                product.fileName = product.imageUrl
                NewCommentProductFragment.show(this@NewSearchCategoryFragment, product)
            }
        }
        etSearch.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                // Sends DONE to the editor after searching; returning true marks the search action
                // as handled.
                etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)
                true
            } else
                false
        }
        tvSort.setOnClickListener {
            sortDialog.show { title, sort ->
                tvSort.text = title
                // Overrides whatever key the selected tab set, while the tab stays as it was.
                mSort = sort
                search()
            }
        }
    }

    override fun loadData() {
        super.loadData()
        // Seeds the default category with code "12" so the first search is filtered; the label is
        // set to match.
        category = Category(id = 2, cateoneOnedep = "12", cateoneName = "洁面")
        tvCategory.text = "#洁面"
        search()
    }

    override fun observeData() {
        super.observeData()
        viewModel.searchMainSuccess.observe(this) {
            // A null list adds nothing, but the dialog still opens with the current contents.
            mCategories.addAll(it?.categoryList ?: mutableListOf())
            chooseCategoryDialog.show(mCategories) {
                category = it
                tvCategory.text = "#${category?.cateoneName ?: getString(R.string.text_all)}"
                search()
            }
        }
        appEvent.releaseReviewsSuccess.observe(this) {
            // Leaves this screen once a review is released anywhere in the app.
            navigateUp()
        }

        viewModel.searchCategoryFormSuccess.observe(this) {
            // it!! throws on a null emission; the empty layout shows exactly when total is 0.
            mAdapter.submit(it!!.data)
            show(it.total == 0, noneLayout)
        }

        viewModel.refreshLoading.observe(this) {
            // One flag drives both the adapter's loading state and the swipe spinner.
            mAdapter.loading = it!!
            refreshLayout.isRefreshing = it
        }
    }

}
