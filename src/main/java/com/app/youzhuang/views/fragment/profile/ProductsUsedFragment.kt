/*
 * Shows a user's showcase items as vertical pages that snap one at a time, with at most nine items
 * on each page. The arguments hold a user id and a sex string. loadData sends a request through
 * the view model, and observeData splits the returned list into pages for the adapter. A user id
 * of 0 keeps the default title and reveals the add button. Any other id puts a pronoun chosen from
 * the sex string into the title. initView has to run before setListener, because it creates
 * mAdapter.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.ShowCase
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.ShowCaseContainerAdapter
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.app.youzhuang.widgets.AppActionBar

@LayoutId(R.layout.fragment_products_used)
@MainBottomBarOption(visible = false)
@ActionBarOptions(icon = R.drawable.ic_back, visible = false)
class ProductsUsedFragment : AppFragment<AuthorViewModel>() {
  /**
   * Holds the Pair that show packs into the bundle, so its order has to match show's (userID to
   * sex).
   */
  private val mArgs: Pair<Int, String?> by argument()

  private val mUserID by lazy { mArgs.first }
  private val sex by lazy { mArgs.second }

  private lateinit var mAdapter: ShowCaseContainerAdapter

  override fun initView() {
    super.initView()
    // An id of 0 is treated as the viewer's own list, so the default title stays.
    if (mUserID != 0) {
      findViewById<TextView>(R.id.tvTitle).text =
        String.format(getString(R.string.text_products_used_by_others), if (sex == "男") {
        "他"
      } else {
        "她"
      })
    }
    findViewById<RecyclerView>(R.id.gvShowCase).layoutManager =
      LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    mAdapter = ShowCaseContainerAdapter(findViewById(R.id.gvShowCase), activity!!)
    findViewById<RecyclerView>(R.id.gvShowCase).adapter = mAdapter

    // The snap helper makes each nine-item chunk act as one page.
    PagerSnapHelper().attachToRecyclerView(findViewById(R.id.gvShowCase))
  }

  override fun setListener() {
    super.setListener()
    findViewById<AppActionBar>(R.id.appActionBar).setOnBackClickListener {
      navigateUp()
    }

    // Items with a nonzero resId open category search instead of product details.
    mAdapter.onItemClickListener = {
      if (it.resId != 0) {
        NewSearchCategoryFragment.show(this)
      } else {
        ProductFragment.show(this, it.pro_No)
      }
    }
    findViewById<ImageView>(R.id.productsUsedAdd).setOnClickListener {
      NewSearchCategoryFragment.show(this)
    }
  }

  override fun loadData() {
    super.loadData()
    viewModel.getShowcaseList.value = Triple(mUserID, 1, 1000)
  }

  override fun onFragmentStarted() {
    super.onFragmentStarted()
    // Reloads every time the fragment starts, so the list is current after returning from screens
    // opened here.
    loadData()
  }

  override fun observeData() {
    super.observeData()
    observe(viewModel.getShowcaseSuccess, this) { it ->
      if (mUserID == 0) {
        findViewById<ImageView>(R.id.productsUsedAdd).show()
      }

      //拆分成多个列表
      val resultList = arrayListOf<List<ShowCase>>()
      var itemList = arrayListOf<ShowCase>()
      // Throws if the response or its data is null; an empty list submits no pages.
      val size = it?.data!!.size
      // Chunks by nines, for example 20 items give 9, 9, 2 and 19 give 9, 9, 1, because a full
      // list is flushed before the last item is added.
      for (i in 0 until size) {
        if (i == it?.data!!.size - 1) {
          if (itemList.size == 9) {
            resultList.add(itemList)
            itemList = arrayListOf()
          }
          itemList.add(it.data!![i])
          resultList.add(itemList)
        } else {
          if (itemList.size < 9) {
            itemList.add(it.data!![i])
          } else {
            resultList.add(itemList)
            itemList = arrayListOf()
            itemList.add(it.data!![i])
          }
        }
      }
      mAdapter.submitList(resultList)
    }
  }

  companion object {
    fun show(nav: Navigable, userID: Int, sex: String?) {
      // Packs the arguments in the same Pair order that mArgs reads.
      nav.animNavigate(R.id.productsUsedFragment, (userID to sex).toBundle())
    }
  }
}
