/*
 * Drives search: the category list, the search main page, category filtering through a form,
 * keyword search and barcode lookup. Events start repository calls whose results feed the Success
 * streams. searchCategoryForm is mapped directly as its own trigger, as CommentForm is in
 * ConcernViewModel.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductSearch
import com.app.youzhuang.models.Search
import com.app.youzhuang.models.form.SearchCategoryForm
import com.app.youzhuang.repositories.HomeRepository
import com.app.youzhuang.repositories.ProductRepository

class SearchViewModel(
    homeRepository: HomeRepository,
    productRepository: ProductRepository
) : AppViewModel() {

    val searchCategoryList = SingleLiveEvent<Void>()
    val searchCategoryListSuccess: LiveData<List<Category>> = searchCategoryList.map(this) { homeRepository.searchCategoryList() }

    val searchMain = SingleLiveEvent<Void>()
    val searchMainSuccess: LiveData<Search> = searchMain.map(this) { homeRepository.searchMain() }

    val searchCategoryForm = SearchCategoryForm()
    /**
     * Named arguments are used here; the paged product results report progress through
     * refreshLoading, and the form value goes to searchCategory without !!.
     */
    val searchCategoryFormSuccess: LiveData<LoadMoreResponse<Product>> = searchCategoryForm.map(
        viewModel = this,
        loadingProgress = refreshLoading
    ) {
        productRepository.searchCategory(it)
    }

    val searchKeyword = SingleLiveEvent<String>()
    /**
     * The keyword and barcode triggers must carry non-null Strings, because the blocks dereference
     * them with !!.
     */
    val searchKeywordSuccess: LiveData<ProductSearch> = searchKeyword.map(this) { productRepository.searchKeyword(it!!) }

    val searchBarcode = SingleLiveEvent<String>()
    val searchBarcodeSuccess: LiveData<Product> = searchBarcode.map(this) { productRepository.searchBarcode(it!!) }
}
