/*
 * Shows a ranked product list in one of three filter modes picked from a popup: by category, by
 * skin type or by age. The mode lives in mPosition, and displayCate rebuilds the TabLayout for it.
 * Selecting a tab clears the adapter and posts a page-1 request to a RankViewModel input; this
 * includes the tab TabLayout selects by itself when the first tab is added. Swipe-refresh and
 * load-more repeat that request for the current mode and tab, and every result observer submits
 * into the one shared adapter. clickPostion remembers the opened product so events from its detail
 * page can patch that row.
 */
package com.app.youzhuang.views.fragment.rank

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.setMargin
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.getPosition
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.NewRankAdapter
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.app.youzhuang.views.popups.MenuPopup
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.DividerItemDecorator
import com.app.youzhuang.widgets.StickyScrollView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.BottomMenuView
import com.google.android.material.tabs.TabLayout

@ActionBarOptions(visible = false, back = false, visibleHome = false)
@LayoutId(R.layout.fragment_new_rank_list)
class NewRankListFragment : AppFragment<RankViewModel>() {
    /**
     * Filter mode: 1 category, 2 skin type, 3 age. The popup sets it to the chosen item's position
     * plus one, and every when block below switches on it.
     */
    private var mPosition = 1
    /**
     * Selected skin tab as a 1-based index (1 to 3). It stays 0 until skin mode is first shown,
     * and 0 maps to the same request values as 3.
     */
    private var skinType = 0
    /**
     * Age bracket sent to getAgeData: 0 for the all tab, otherwise 10, 20, 30 or 40.
     */
    private var age = 0

    /**
     * True when opened through show(nav, true). The page then shows its action bar, hides the
     * bottom menu and release button, and ignores the release events.
     */
    private var isChild = false
    private lateinit var categoryAdapter: NewRankAdapter
    /**
     * Backs tabs 1..n in category mode. Tab 0 is the prepended all tab, so tab i maps to index i -
     * 1. Being lateinit, it throws if read before homeRankCateSuccess fires.
     */
    private lateinit var mCategories: List<RankCategory>
    /**
     * "0" means all categories; otherwise it holds the selected category's oneDep.
     */
    private var mCategoryId = "0"
    private lateinit var popup: MenuPopup<String>
    override fun initView() {
        super.initView()
        popup = MenuPopup(this, appActivity)
        // One adapter serves all modes, so each mode or tab switch clears it before pages for the
        // new filter arrive.
        categoryAdapter = NewRankAdapter(requireView().findViewById(R.id.rvProduct))
        categoryAdapter.setShowRating(true)
        requireView().findViewById<RecyclerView>(R.id.rvProduct).addItemDecoration(
            DividerItemDecorator(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.divider
                )!!
            )
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(
            ContextCompat.getColor(
                requireContext(), R.color.colorPrimary
            )
        )
        Glide.with(this).asGif().load(R.drawable.icon_rank_bg)
            .into(requireView().findViewById(R.id.rankBg))
        setMargin(requireView().findViewById<AppActionBar>(R.id.appActionBar))
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        // The same steps run again in onFragmentStarted, so the activity chrome is reapplied
        // whenever the page starts. The action bar is only ever shown here, never hidden. The
        // bottom menu and release button are hidden for a child page and shown otherwise.
        isChild = argument(false).value
        if (isChild) {
            requireView().findViewById<AppActionBar>(R.id.appActionBar).show()
        }
        appActivity.findViewById<BottomMenuView>(R.id.viewBottomMenu)?.isGone =
            isChild
        appActivity.findViewById<ImageView>(R.id.mReleaseButton)?.isGone = isChild
    }

    override fun onFragmentStarted() {
        super.onFragmentStarted()
        isChild = argument(false).value
        if (isChild) {
            requireView().findViewById<AppActionBar>(R.id.appActionBar).show()
        }
        appActivity.findViewById<BottomMenuView>(R.id.viewBottomMenu)?.isGone =
            isChild
        appActivity.findViewById<ImageView>(R.id.mReleaseButton)?.isGone = isChild
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }


    /**
     * Only re-runs displayCate, so a reload keeps the current mode instead of resetting it.
     */
    private fun refreshData() {
        displayCate()
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<ImageView>(R.id.ivGuize).setOnClickListener {
            //跳转规则
            WebviewFragment.show(
                this, Triple(
                    R.string.text_ranking_selection_criteria,
                    "https://api.rank-service.example/ranking_ist",
                    false
                )
            )
        }
        popup.setListener {
            // The first item gives mode 1 (category) and the third gives 3 (age). displayCate then
            // rebuilds the tabs for that mode.
            mPosition = popup.items.getPosition(it) + 1
            displayCate()
        }
        popup.setItems(arrayListOf("根据类别", "根据肤质", "根据年龄"))
        popup.setupWithView(requireView().findViewById<TextView>(R.id.mCategoryFilter))
        requireView().findViewById<AppActionBar>(R.id.appActionBar)
            .setOnBackClickListener { navigateUp() }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Restarts at page 1 with the current tab's parameters. A mode outside 1..3 matches no
            // branch and requests nothing.
            when (mPosition) {
                1 -> {
                    categoryAdapter.clear()
                    viewModel.skinRankingList.value = Triple(1, mCategoryId, 0)
                }
                2 -> {
                    categoryAdapter.clear()
                    // Maps skinType to the two request values, e.g. skinType 1 gives (1, 1, 1), 2
                    // gives (1, 1, 2), and 3 or 0 gives (1, 2, 1).
                    viewModel.getSkinData.value = Triple(
                        1,
                        if (skinType == 1 || skinType == 2) 1 else 2,
                        if (skinType == 1) 1 else if (skinType == 2) 2 else 1
                    )
                }
                3 -> {
                    categoryAdapter.clear()
                    viewModel.getAgeData.value = Pair(1, age)
                }
            }
        }
        requireView().findViewById<StickyScrollView>(R.id.scrollView)
            .setOnScrollChangeListener { view: NestedScrollView, _, scrollY, _, _ ->
                val contentHeight = view.getChildAt(0).measuredHeight
                // This is the scroll distance at which the child's bottom edge is visible. The
                // exact equality means load-more fires only when scrollY lands on that edge.
                val offset = contentHeight - view.measuredHeight
                if (scrollY == offset) {
                    categoryAdapter.onLoadMore()
                }

            }
        // The adapter supplies the next page number. The else branch covers category mode and any
        // other value, so unlike refresh it always posts a request.
        categoryAdapter.setOnLoadMoreListener { page, _ ->
            when (mPosition) {
                2 -> {
                    viewModel.getSkinData.value = Triple(
                        page,
                        if (skinType == 1 || skinType == 2) 1 else 2,
                        if (skinType == 1) 1 else if (skinType == 2) 2 else 1
                    )
                }
                3 -> viewModel.getAgeData.value = Pair(page, age)
                else -> viewModel.skinRankingList.value = Triple(page, mCategoryId, 0)
            }

        }
        // Remembers the row so the product events observed in observeData can update it after the
        // detail page returns.
        categoryAdapter.setOnItemClickListener { productId, pos ->
            clickPostion = pos
            ProductFragment.show(this, productId)
        }
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    when (mPosition) {
                        1 -> {
                            // Tab 0 is the all tab, so e.g. tab 3 reads mCategories[2]. Here tab
                            // is dereferenced with !!, while the other modes fall back to 0.
                            mCategoryId =
                                if (tab!!.position == 0) "0" else mCategories[tab.position - 1].oneDep
                            categoryAdapter.clear()
                            viewModel.skinRankingList.value = Triple(1, mCategoryId, 0)
                        }
                        2 -> {
                            // Tab positions 0..2 become skinType 1..3, and a null tab gives 1.
                            skinType = tab?.position ?: 0
                            skinType++
                            categoryAdapter.clear()
                            viewModel.getSkinData.value = Triple(
                                1,
                                if (skinType == 1 || skinType == 2) 1 else 2,
                                if (skinType == 1) 1 else if (skinType == 2) 2 else 1
                            )
                        }
                        3 -> {
                            // Positions outside 0..4 leave age at its previous value.
                            when (tab?.position) {
                                0 -> age = 0
                                1 -> age = 10
                                2 -> age = 20
                                3 -> age = 30
                                4 -> age = 40
                            }
                            categoryAdapter.clear()
                            viewModel.getAgeData.value = Pair(1, age)
                        }
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
            })
    }

    /**
     * Adapter index of the last clicked product, or null before any click. It is never cleared, so
     * later events still target that row.
     */
    private var clickPostion: Int? = null
    override fun observeData() {
        super.observeData()
        appEvent.productCommentSuccess.observe(this) {
            if (clickPostion != null) {
                // getOrNull gives a null id if the list has shrunk below the stored index, so the
                // row is only written when its product id equals the event's.
                val id = categoryAdapter.mItems.getOrNull(clickPostion!!)?.productId
                if (it != null) {
                    if (id == it.first) {
                        // The flag says whether a review was added (count up by one) or removed
                        // (count down by one).
                        if (it.second) {
                            categoryAdapter.items()[clickPostion!!].numberReview++
                        } else {
                            categoryAdapter.items()[clickPostion!!].numberReview--
                        }
                        categoryAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        appEvent.rankProductLike.observe(this) {
            if (clickPostion != null) {
                val id = categoryAdapter.mItems.getOrNull(clickPostion!!)?.productId
                if (it != null) {
                    // Copies the favorite count and store flag from the event rather than stepping
                    // them, so repeated events leave the same values.
                    if (id == it.productId) {
                        categoryAdapter.items()[clickPostion!!].numberFavorite =
                            it.numberFavorite
                        categoryAdapter.items()[clickPostion!!].is_store = it.is_store
                        categoryAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        appEvent.releaseReviews.observe(this) {
            if (it == 1)
                // Only a top-level page reacts to the release events; a nested instance opens
                // nothing.
                if (!isChild) NewSearchCategoryFragment.show(this)
        }

        appEvent.releaseArticle.observe(this) {
            if (it == 1)
                if (!isChild) {
                    // Creating a community post needs a logged-in user; without one the login
                    // screen opens instead.
                    if (appCache.user == null) LoginActivity.showClose(this)
                    else
                        CreateCommunityFragment.show(this)
                }
        }
        viewModel.homeRankCateSuccess.observe(this) {
            // Rebuilds the tabs as all plus one per category, so an empty list leaves only the all
            // tab. Once the tab listener is attached, adding the first tab to the emptied layout
            // selects it. That runs onTabSelected, which issues the page-1 request with id "0".
            mCategories = it!!
            requireView().findViewById<TabLayout>(R.id.tlCategory).removeAllTabs()
            requireView().findViewById<TabLayout>(R.id.tlCategory)
                .addTab(
                    requireView().findViewById<TabLayout>(R.id.tlCategory).newTab()
                        .setText(R.string.text_all),
                )
            for (category in it) {
                requireView().findViewById<TabLayout>(R.id.tlCategory)
                    .addTab(
                        requireView().findViewById<TabLayout>(R.id.tlCategory).newTab()
                            .setText(category.name)
                    )
            }
            // Reset after the rebuild so the stored id matches the all tab that is now selected.
            mCategoryId = "0"
            categoryAdapter.clear()
        }
        viewModel.skinRankingListSuccess.observe(this) {
            // The empty-state layout follows whether the reported total is 0; the same pattern
            // repeats for the skin and age results.
            categoryAdapter.submit(it!!.data)
            (it.total == 0).show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }
        viewModel.getSkinDataSuccess.observe(this) {
            categoryAdapter.submit(it!!.data)
            (it.total == 0).show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }
        viewModel.getAgeDataSuccess.observe(this) {
            categoryAdapter.submit(it!!.data)
            (it.total == 0).show(requireView().findViewById<LinearLayout>(R.id.noneLayout))

        }
        viewModel.refreshLoading.observe(this) {
            // One loading flag drives both the adapter's load state and the swipe spinner.
            categoryAdapter.setLoading(it!!)
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it
        }
    }

    /**
     * Category mode rebuilds its tabs only after homeRankCate returns, while the skin and age tabs
     * are built locally at once.
     */
    private fun displayCate() {
        when (mPosition) {
            2 -> {
                showSkinTypeCategory()
            }
            3 -> {
                showAgeCategory()
            }
            else -> {
                mCategoryId = "0"
                categoryAdapter.clear()
                viewModel.homeRankCate.call()
            }
        }
    }

    /**
     * Three fixed skin tabs in the order onTabSelected maps to skinType 1, 2, 3. Adding the first
     * tab selects tab 0 and triggers its request, and skinType is then set to 1 to match that tab.
     */
    private fun showSkinTypeCategory() {
        requireView().findViewById<TabLayout>(R.id.tlCategory).removeAllTabs()
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.tlCategory).newTab()
                    .setText("干性"),
            )
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.tlCategory).newTab()
                    .setText("油性"),
            )
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.tlCategory).newTab()
                    .setText("敏感性"),
            )
        categoryAdapter.clear()
        skinType = 1
    }

    /**
     * Five age tabs at positions 0..4, which onTabSelected maps to ages 0, 10, 20, 30 and 40.
     */
    private fun showAgeCategory() {
        requireView().findViewById<TabLayout>(R.id.tlCategory).removeAllTabs()
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.tlCategory).newTab()
                    .setText(R.string.text_all),
            )
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.tlCategory).newTab()
                    .setText(R.string.text_10_ages)
            )
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.tlCategory).newTab()
                    .setText(R.string.text_20_ages)
            )
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.tlCategory).newTab()
                    .setText(R.string.text_30_ages)
            )
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.tlCategory).newTab()
                    .setText(R.string.text_over_40_years_old)
            )
        categoryAdapter.clear()
    }

    companion object {
        /**
         * Navigates to this page with isChild packed as its argument, read back by argument(false)
         * in onNewArguments and onFragmentStarted.
         */
        fun show(nav: Navigable, isChild: Boolean) =
            nav.animNavigate(R.id.newRankListFragment, isChild.toBundle())
    }
}
