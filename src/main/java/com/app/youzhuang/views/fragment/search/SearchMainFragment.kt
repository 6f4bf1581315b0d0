/*
 * Search screen that shows keyword chips, runs keyword and barcode searches and opens product
 * pages. loadData requests searchMain, and its reply is merged with the saved history into the
 * chip list. A chip tap or the keyboard search action goes through search, which updates the
 * history and posts the keyword, and the results replace the adapter contents. A scan result posts
 * to searchBarcode, and its reply opens the product directly.
 */
package com.app.youzhuang.views.fragment.search

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.SearchViewModel
import com.app.youzhuang.views.adapters.NewProductAdapter
import com.app.youzhuang.views.fragment.product.ProductFragment
import kotlinx.android.synthetic.main.fragment_search_main.*
import kotlinx.android.synthetic.main.item_keyword.view.*

@LayoutId(R.layout.fragment_search_main)
@ActionBarOptions(title = R.string.text_search, visible = true, back = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class SearchMainFragment : AppFragment<SearchViewModel>() {

    private lateinit var mAdapter: NewProductAdapter

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.searchMainFragment)
        }
    }

    override fun initView() {
        super.initView()
        mAdapter = NewProductAdapter(recyclerView = rvProduct)
    }

    override fun loadData() {
        super.loadData()
        viewModel.searchMain.call()
    }

    private fun search(keyword: String) {
        // Blank input is ignored, so no empty entry enters the history or reaches the server.
        if (keyword.isBlank()) return
        // Keeps the field in step when the search came from a chip.
        etSearch.setText(keyword)
        // Moves the keyword to the front, drops its older copy and keeps at most ten. For example,
        // history [a, b, c] with keyword b gives [b, a, c].
        appCache.searchHistoryList = (listOf(keyword) + (appCache.searchHistoryList - keyword)).take(10)
        viewModel.searchKeyword.value = keyword
    }

    // History first, then the server's hot keywords.
    private fun showKeywords(keywords: List<String>) {
        keywordLayout.removeAllViews()
        keywords.forEach { keyword ->
            val child = LayoutInflater.from(context).inflate(R.layout.item_keyword, keywordLayout, false)
            child.tvKeyword.text = keyword
            child.tvKeyword.setBackgroundResource(R.drawable.bg_textview_corner_grey_white)
            child.setOnClickListener { search(keyword) }
            keywordLayout.addView(child)
        }
    }

    override fun setListener() {
        super.setListener()
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The text is trimmed first, so leading and trailing spaces never reach the
                // history.
                search(etSearch.text.toString().trim())
                true
            } else
                false
        }
        tvScan.setOnClickListener {
            // The scan is started inside the accessCamera callback.
            appPermission.accessCamera {
                appSettings.openScan { viewModel.searchBarcode.value = it }
            }
        }
        mAdapter.setOnItemClickListener { product, _ ->
            ProductFragment.show(this, product.productId)
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.searchMainSuccess.observe(this) {
            // distinct drops server keywords already in the history while keeping history first.
            // Chips are built only on this reply, so keywords searched later appear after the next
            // load.
            showKeywords((appCache.searchHistoryList + it?.keywords.orEmpty()).distinct())
        }
        viewModel.searchKeywordSuccess.observe(this) {
            // Cleared before submit, so a new search replaces the previous results instead of
            // extending them.
            mAdapter.clear()
            mAdapter.submit(it?.list)
        }
        viewModel.searchBarcodeSuccess.observe(this) {
            ProductFragment.show(this, it!!.productId)
        }
    }
}
