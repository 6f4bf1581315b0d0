/*
 * Builds the home screen out of banners, ranking tabs, recommendation lists and community and
 * article feeds, all fed by the view model and by app-wide events. initView creates the adapters,
 * loadData shows either the register prompt or the daily popup, and refreshData posts the load
 * triggers. The observers in observeData then fill the adapters as results arrive. Item clicks
 * store clickPostion, so that later like and comment events can patch the row the user opened.
 * mProductList and mType are shared state: one result observer or dialog sets each, and other
 * methods read it later.
 */
package com.app.youzhuang.views.fragment.home

import android.support.core.annotations.LayoutId
import android.support.core.design.internal.MenuNavController
import android.support.core.extensions.call
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Banner
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.utils.Utils
import com.app.youzhuang.viewmodels.HomeViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.BannerSmallAdapter
import com.app.youzhuang.views.adapters.BestReviewerAdapter
import com.app.youzhuang.views.adapters.NewArticleAdapter
import com.app.youzhuang.views.adapters.NewCommunityHomeAdapter
import com.app.youzhuang.views.adapters.NewHomeRankAdapter
import com.app.youzhuang.views.adapters.NewProductHomeAdapter
import com.app.youzhuang.views.adapters.ProductCateAdapter
import com.app.youzhuang.views.adapters.ProductForYouAdapter
import com.app.youzhuang.views.adapters.ProductNearlyAdapter
import com.app.youzhuang.views.dialogs.DialyDialog
import com.app.youzhuang.views.dialogs.FilterPriceDialog
import com.app.youzhuang.views.dialogs.RegisterDialog
import com.app.youzhuang.views.fragment.check.CheckFragment
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.notification.NotificationSwitchFragment
import com.app.youzhuang.views.fragment.product.NewProductFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.profile.ShowcaseFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.views.fragment.profile.point_mall.PointMallFragment
import com.app.youzhuang.views.fragment.rank.NewForYouFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.app.youzhuang.views.fragment.search.SearchMainFragment
import com.app.youzhuang.views.fragment.skin_test.SkinTestFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.internal.LinkedTreeMap
import com.youth.banner.indicator.CircleIndicator
import kotlinx.android.synthetic.main.fragment_home.*

@LayoutId(R.layout.fragment_home)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = true)
class HomeFragment : AppFragment<HomeViewModel>() {

    private lateinit var productCateAdapter: ProductCateAdapter
    private lateinit var productForYouAdapter: ProductForYouAdapter
    private lateinit var rankAdapter: NewHomeRankAdapter
    private lateinit var bestReviewerAdapter: BestReviewerAdapter
    private lateinit var communityAdapter: NewCommunityHomeAdapter
    private lateinit var productNearlyAdapter: ProductNearlyAdapter

    private lateinit var mArticleAdapter: NewArticleAdapter
    // Created on first use with context!!, so the first show must happen while the fragment is
    // attached.
    private val dialyDialog: DialyDialog by lazy { DialyDialog(context!!) }
    private val filterPriceDialog: FilterPriceDialog by lazy { FilterPriceDialog(context!!) }
    // Backing list that bannerAdapter holds by reference; bannerSuccess refills it in place and
    // then notifies the adapter.
    private val bannerList = mutableListOf<Banner>()
    private lateinit var bannerAdapter: BannerSmallAdapter
    private lateinit var bannerSmallAdapter: BannerSmallAdapter
    private lateinit var newProductAdapter: NewProductHomeAdapter
    // Same in-place pattern for the new-product gallery: newProductListSuccess clears and refills
    // this list, then notifies newProductAdapter.
    private val productBannerList = mutableListOf<NewProduct>()
    // Tab 0 is the "all" tab, so tab i (i ≥ 1) maps to element i - 1 of this list.
    private var rankCategoryList: List<RankCategory> = arrayListOf()
    // Map from a product id string to its product list, assigned only in productRecentSuccess;
    // displayProductCate reads it, and a lateinit read before assignment throws.
    private lateinit var mProductList: LinkedTreeMap<String, ArrayList<Product>>

    // Selected price tier: 1 is the low list, 2 the middle list and 3 the high list; it starts at
    // 1 and the filter dialog changes it.
    private var mType = 1;


    // One position shared by the rank, article and community lists, so each event observer also
    // checks the item id at this position before editing the row.
    private var clickPostion: Int? = null

    override fun initView() {
        super.initView()
        initStatusBar(fake_statusbar_view)

        // The small banner has a single fixed entry with id 0 that uses a local drawable instead
        // of server data.
        val smallBanner = Banner(
            0,
            null,
            null,
            null,
            R.drawable.icon_banner_small
        )
        val list = mutableListOf<Banner>()
        list.add(smallBanner)
        bannerSmallAdapter = BannerSmallAdapter(context!!, list, true)
        bannerSmallAdapter.let {
            (bannerSmall as com.youth.banner.Banner<Banner, BannerSmallAdapter>).setAdapter(it)
        }
        bannerSmall.setIndicator(CircleIndicator(context))
        // Built on bannerList itself, so later clear/addAll calls on that list plus
        // notifyDataSetChanged are enough to update the carousel.
        bannerAdapter = BannerSmallAdapter(context!!, bannerList)
        bannerAdapter.let {
            (banner as com.youth.banner.Banner<Banner, BannerSmallAdapter>).setAdapter(it)
        }
        banner.setIndicator(CircleIndicator(context))

        productForYouAdapter = ProductForYouAdapter(rvProductForYou)

        rankAdapter = NewHomeRankAdapter(rvWeekly)

        bestReviewerAdapter = BestReviewerAdapter(rvBestReviewer)

        communityAdapter = NewCommunityHomeAdapter(rvCommunity)
        productCateAdapter = ProductCateAdapter(rvProductNameNearly)
        productNearlyAdapter = ProductNearlyAdapter(rvProductNearly)
        mArticleAdapter = NewArticleAdapter(rvArticle, appActivity)
        newProductAdapter = NewProductHomeAdapter(context, productBannerList)
        // The new-product gallery does not auto-loop; its gallery effect is applied again after
        // each data load in newProductListSuccess.
        rvNewProduct.apply {
            isAutoLoop(false)
            setBannerGalleryEffect(0, 50, 10, 1f)
            (this as com.youth.banner.Banner<NewProduct, NewProductHomeAdapter>).setAdapter(newProductAdapter)
        }
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }


    override fun loadData() {
        super.loadData()
        // Nullable Boolean: it is null when there is no activity or intent, and the "!= true"
        // check below treats that the same as false.
        val isCancelDialog = activity?.intent?.getBooleanExtra("isCancelDialog", false)
        // A guest sees the register dialog, whose action opens login. A logged-in user gets the
        // daily popup only when the cached date differs from today's formatted date and the
        // launcher did not pass isCancelDialog = true.
        if (appCache.user == null) {
            RegisterDialog(context!!).apply {
                setOnActionListener {
                    LoginActivity.showClose(this@HomeFragment)
                }
            }.show()
        } else {
            if (appCache.dateDialy != Utils.getDateWithoutTimeUsingFormat() && isCancelDialog != true) {
                viewModel.popUp.call()
            }
        }
        // Runs whether or not any dialog was shown.
        refreshData()
    }

    private fun refreshData() {
        // The community and article adapters are cleared before the reload, so the new results
        // replace the old rows instead of adding to them.
        communityAdapter.clear()
        mArticleAdapter.clear()
        // Posting a new Triple is what starts the article load; articleListSuccess receives the
        // result.
        viewModel.articleList.value = Triple("", null, "1")
        viewModel.banner.call()
        viewModel.homeRankCate.call()
        viewModel.newProductList.call()
        viewModel.communityMainList.call()
        // User-specific loads are skipped for guests; userLive starts them again after a login.
        if (appCache.user != null) {
            viewModel.productRecent.call()
            viewModel.todayView.call()
            viewModel.forYouList.call()
        }
    }

    override fun observeData() {
        super.observeData()

        // The event carries a product id and a Boolean. When the row at clickPostion still has
        // that id, true adds one review and false removes one. getOrNull ignores a position that
        // is out of range after the list was reloaded.
        appEvent.productCommentSuccess.observe(this) {
            if (clickPostion != null) {
                if (rankAdapter.mItems.getOrNull(clickPostion!!)?.productId == it?.first) {
                    if (it!!.second) {
                        rankAdapter.items()[clickPostion!!].numberReview += 1
                    } else {
                        rankAdapter.items()[clickPostion!!].numberReview -= 1
                    }
                    rankAdapter.notifyDataSetChanged()
                }
            }
        }

        // Same as for reviews: the article number must match before the comment count is set.
        appEvent.articleCommentSuccess.observe(this) {
            if (clickPostion != null) {
                if (mArticleAdapter.mItems.getOrNull(clickPostion!!)?.art_No == it?.first) {
                    // The event's second value is the new total, so it is assigned directly,
                    // unlike the ±1 step for reviews.
                    mArticleAdapter.items()[clickPostion!!].art_comment_cnt = it!!.second
                    mArticleAdapter.notifyDataSetChanged()
                }
            }
        }

        // Copies the favorite count and the stored flag from the event's product onto the matching
        // row.
        appEvent.rankProductLike.observe(this) {
            if (clickPostion != null) {
                if (it != null && rankAdapter.mItems.getOrNull(clickPostion!!)?.productId == it.productId) {
                    rankAdapter.items()[clickPostion!!].numberFavorite = it.numberFavorite
                    rankAdapter.items()[clickPostion!!].is_store = it.is_store
                    rankAdapter.notifyDataSetChanged()
                }
            }
        }
        // Copies the heart flag and the heart count onto the community row that was opened.
        appEvent.communityDetailLike.observe(this) {
            if (clickPostion != null) {
                if (it != null && communityAdapter.mItems.getOrNull(clickPostion!!)?.idx == it.idx) {
                    communityAdapter.mItems[clickPostion!!].is_heart = it.is_heart
                    communityAdapter.mItems[clickPostion!!].heart_cnt = it.heart_cnt
                    communityAdapter.notifyDataSetChanged()
                }
            }
        }

        viewModel.articleListSuccess.observe(this) {
            mArticleAdapter.submit(it!!.list)
        }
        // Drives the pull-to-refresh spinner from the view model's loading state.
        viewModel.refreshLoading.observe(this) {
            refreshLayout.isRefreshing = it!!
        }
        // A login starts the three user-only loads, and forYouView is shown only while a user is
        // present, so a logout hides that section.
        appCache.userLive.observe(this) {
            if (it != null) {
                viewModel.productRecent.call()
                viewModel.todayView.call()
                viewModel.forYouList.call()
            }
            (it != null).show(forYouView)
        }
        // Only the first popup entry is shown, even if more are returned.
        viewModel.popUpSuccess.observe(this) {
            if (!it.isNullOrEmpty()) {
                dialyDialog.show(it[0])
            }
        }
        // The server banners are followed by a local banner with id 0. For example, 3 server
        // banners give 4 pages, and tapping the last one takes the id 0 branch of the
        // bannerAdapter click listener.
        viewModel.bannerSuccess.observe(this) {
            val lastBanner = Banner(
                0,
                null,
                null,
                null,
                R.drawable.banner
            )
            bannerList.clear()
            bannerList.addAll(it!!)
            bannerList.add(lastBanner)
            bannerSmall.start()
            bannerAdapter.notifyDataSetChanged()
            banner.start()
        }
        viewModel.forYouListSuccess.observe(this) {
            if (it != null) {
                displayForYou(it)
            }
        }
        // data fills the category chips and list becomes the lookup map. The first chip's product
        // id selects the list shown at first; with empty data the nearby list is left as it was.
        viewModel.productRecentSuccess.observe(this) {
            productCateAdapter.submitList(it!!.data)
            mProductList = it.list!!
            if (it.data.isNotEmpty()) {
                displayProductCate(it.data[0].productId.toString())
            }

        }
        // The tabs are rebuilt each time: "all" first, then one tab per category. Adding the first
        // tab to an empty TabLayout selects it, so the selection listener from setListener
        // requests the "0" ranking.
        viewModel.homeRankCateSuccess.observe(this) {
            tlWeekly.removeAllTabs()
            rankCategoryList = it!!
            this.tlWeekly.addTab(this.tlWeekly.newTab().setText(getString(R.string.text_all)))
            it.forEach { item ->
                this.tlWeekly.addTab(this.tlWeekly.newTab().setText(item.name))
            }
        }
        viewModel.homeRankingListSuccess.observe(this) {
            rankAdapter.submit(it!!.data)
        }
        // Refills the shared productBannerList in place, then restarts the gallery with the same
        // effect used in initView.
        viewModel.newProductListSuccess.observe(this) {
            productBannerList.clear()
            productBannerList.addAll(it!!)
            newProductAdapter.notifyDataSetChanged()
            rvNewProduct.apply {
                setBannerGalleryEffect(0, 50, 10, 1f)
                start()
            }
        }
        viewModel.bestReviewerSuccess.observe(this) {
            bestReviewerAdapter.submitList(it!!)
        }
        // The section is hidden only when both latelyGoods and latelylist are empty. Otherwise it
        // shows again, with the latelylist entry keyed by the first latelyGoods productId when
        // there is one.
        viewModel.todayViewSuccess.observe(this) {
            val latelyGoods = it?.latelyGoods
            val latelylist = it?.latelylist
            // This reduces to hiding the section only when both lists are null or empty. For
            // example, an empty latelyGoods with a non-empty latelylist shows the section but
            // submits nothing new.
            if (((it == null) || (latelyGoods.isNullOrEmpty())) && ((it == null) || latelylist.isNullOrEmpty())) {
                productNearlyLayout.hide()
            } else {
                productNearlyLayout.show()
                // latelylist is read as a map keyed by a product id string; a missing key submits
                // null.
                if (!latelyGoods.isNullOrEmpty()) productNearlyAdapter.submitList(
                    latelylist?.get(
                        latelyGoods[0].productId.toString()
                    )
                )
            }

        }

        // Opens the product detail page in a webview, using the id of the product that matched the
        // scanned barcode.
        viewModel.searchBarcodeSuccess.observe(this) {
            val url = "https://api.shop.example/product/${it!!.productId}"
            WebviewFragment.show(this, Triple(R.string.text_product_detail, url, false))
        }

        viewModel.communityMainListSuccess.observe(this) {
            communityAdapter.submit(it?.community)
        }
        // Only the value 0 acts; it opens the category search used to start a review.
        appEvent.releaseReviews.observe(this) {
            if (it == 0) {
                NewSearchCategoryFragment.show(this)
            }
        }
        // 文章製作
        appEvent.releaseArticle.observe(this) {
            // Only the value 0 acts; a guest is sent to login instead of the article editor.
            if (it == 0) {
                if (appCache.user == null) {
                    LoginActivity.showClose(this)
                } else {
                    CreateCommunityFragment.show(this)
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()
        // The position is stored before navigating so the article comment event can find this row.
        mArticleAdapter.setOnItemClickListener { item, position ->
            clickPostion = position
            ArticleDetailFragment.show(this, item.art_No)
        }
        // The chip passes a product id string, which selects the matching list from mProductList.
        productCateAdapter.setOnItemClickListener {
            displayProductCate(it)
        }
        // Skin test, showcase, sign and recommend all send a guest to login first; the class
        // button and the search bar do not.
        btSkinTest.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                SkinTestFragment.show(this)
            }
        }
        btClass.setOnClickListener {
            SearchMainFragment.show(this)
        }
        btShowCase.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                ShowcaseFragment.show(this, 0, null)
            }
        }
        btSign.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                CheckFragment.show(this)
            }
        }
        btRecommend.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                NewForYouFragment.show(this)
            }
        }

        tlWeekly.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Tab 0 requests "0"; any other tab requests the oneDep of its category. For example,
            // tab 2 requests rankCategoryList[1].oneDep. The adapter is cleared first so old
            // rankings do not stay while the new ones load.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position
                rankAdapter.clear()
                viewModel.homeRankingList.value =
                    if (position == 0) "0" else rankCategoryList[position!! - 1].oneDep
            }
        })
        productForYouAdapter.setOnItemClickListener {
            ProductFragment.show(this, it)
        }
        newProductAdapter.setOnItemClickListener {
            NewProductFragment.show(this, it)
        }
        // The position is stored so that later review and like events for this product update the
        // same row.
        rankAdapter.setOnItemClickListener { item, position ->
            clickPostion = position
            ProductFragment.show(this, item)
        }
        productNearlyAdapter.setOnItemClickListener { id ->
            ProductFragment.show(this, id)
        }
        etSearch.setOnClickListener {
            SearchMainFragment.show(this)
        }
        notiLayout.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this@HomeFragment)
            } else {
                NotificationSwitchFragment.show(this)
            }
        }
        // The scanner opens only after camera permission is granted. The scanned value is posted
        // to searchBarcode, and searchBarcodeSuccess handles the result.
        ivScan.setOnClickListener {
            appPermission.accessCamera {
                appSettings.openScan {
                    viewModel.searchBarcode.value = it
                }
            }

        }
        // id 0 is the local banner added in bannerSuccess and goes to the skin test. Other banners
        // open their URL with "?from=" and the user id; with no user, string concatenation appends
        // "null". The third value is true when the URL contains "activity/1", and null when the
        // URL is null.
        bannerAdapter.setOnItemClickListener { item, position ->
            when (item.id) {
                0 -> {
                    if (appCache.user == null) {
                        LoginActivity.showClose(this)
                    } else {
                        SkinTestFragment.show(this)
                    }
                }
                else -> {
                    WebviewFragment.show(
                        this,
                        Triple(
                            R.string.text_live_event,
                            item.ban_Url + "?from=" + appCache.user?.id,
                            item.ban_Url?.contains("activity/1")
                        )
                    )
                }
            }
        }
        // A guest is sent to login; a logged-in user opens the point mall with a fixed argument
        // pair.
        bannerSmallAdapter.setOnItemClickListener { item, position ->
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                PointMallFragment.show(this, 1 to "1")
            }
        }

        bestReviewerLayout.setOnClickListener {
            WebviewFragment.show(
                this, Triple(R.string.text_best_reviewer, "https://api.shop.example/best_reviewer",
                    false)
            )
        }
        refreshLayout.setOnRefreshListener {
            refreshData()
        }
        // Pull-to-refresh works only when the page is scrolled to the very top, so a downward
        // swipe in the middle of the page scrolls instead.
        scrollView.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            refreshLayout.isEnabled = scrollY == 0
        }
        btCheck.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this@HomeFragment)
            } else {
                CheckFragment.show(this)
            }
        }
        // Reloads the recommendations for a logged-in user; the selected tier in mType stays the
        // same.
        btChange.setOnClickListener {
            if (appCache.user != null) {
                viewModel.forYouList.call()
            }
        }
        // Stores the position so the community like event can patch this row.
        communityAdapter.setOnItemClickListener { item, position ->
            clickPostion = position
            CommunityDetailFragment.show(this, item.idx)
        }
        communityAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }
    }

    // format 產品推薦資料
    private fun displayForYou(forYou: ProductForYou) {
        // Each tier gets up to three products, taken from its one, ten and eleven entries, and its
        // total is the sum of their prices. For example, lows with one = 100, ten = 250 and no
        // eleven give two items and "350 元".
        val lowList = mutableListOf<Product>()
        val middleList = mutableListOf<Product>()
        val highList = mutableListOf<Product>()
        var lowsTotal = 0
        var middlesTotal = 0
        var highsTotal = 0
        forYou.highs?.one?.let {
            highList.add(it)
            highsTotal += it.price
        }
        forYou.highs?.ten?.let {
            highList.add(it)
            highsTotal += it.price
        }
        forYou.highs?.eleven?.let {
            highList.add(it)
            highsTotal += it.price
        }

        forYou.lows?.one?.let {
            lowList.add(it)
            lowsTotal += it.price
        }
        forYou.lows?.ten?.let {
            lowList.add(it)
            lowsTotal += it.price
        }
        forYou.lows?.eleven?.let {
            lowList.add(it)
            lowsTotal += it.price
        }

        forYou.middles?.one?.let {
            middleList.add(it)
            middlesTotal += it.price
        }
        forYou.middles?.ten?.let {
            middleList.add(it)
            middlesTotal += it.price
        }
        forYou.middles?.eleven?.let {
            middleList.add(it)
            middlesTotal += it.price
        }

        // Shows the tier chosen last; for a value outside 1 to 3 the adapter keeps its current
        // list.
        when (mType) {
            1 -> {
                productForYouAdapter.submitList(lowList)
                tvPrice.text = "$lowsTotal 元"
            }
            2 -> {
                productForYouAdapter.submitList(middleList)
                tvPrice.text = "$middlesTotal 元"
            }
            3 -> {
                productForYouAdapter.submitList(highList)
                tvPrice.text = "$highsTotal 元"
            }
            else -> {
            }
        }
        productForYouAdapter.notifyDataSetChanged()

        // Let the user pick a price range and show the matching recommendation list
        btFilter.setOnClickListener {
            // The listener is replaced on each load, so the dialog always sees the latest lists
            // and totals. The chosen type is saved in mType so the next reload shows the same
            // tier.
            filterPriceDialog.show(lowsTotal, middlesTotal, highsTotal) { type ->
                mType = type
                when (type) {
                    1 -> {
                        productForYouAdapter.submitList(lowList)
                        tvPrice.text = "$lowsTotal 元"
                    }
                    2 -> {
                        productForYouAdapter.submitList(middleList)
                        tvPrice.text = "$middlesTotal 元"
                    }
                    3 -> {
                        productForYouAdapter.submitList(highList)
                        tvPrice.text = "$highsTotal 元"
                    }
                }
                productForYouAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 产品推荐
     *
     */
    fun displayProductCate(cateId: String) {
        // When the id has no entry in the map, the current list is left unchanged.
        if (mProductList.get(cateId) != null)
            productNearlyAdapter.submitList(
                mProductList.get(cateId)
            )
    }

    companion object {
        /**
         * Moves the menu navigation controller to the home host destination.
         */
        fun show(nav: MenuNavController) {
            nav.navigate(com.app.fuyouquan.R.id.hostHomeFragment)
        }
    }

}
