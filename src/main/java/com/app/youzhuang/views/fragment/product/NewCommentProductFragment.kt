/*
 * Lets the user review the product passed in as an argument. The review has a star rating with a
 * label, comment text of 20 to 500 characters, a grid of up to the adapter's maxItem photos, and
 * keyword chips loaded through the view model. initView sets up the photo grid and product header,
 * loadData requests keywords, and observeData turns the keyword result into an ID list plus chip
 * views. mImgInfoList is shared by the adapter and the pick and delete listeners, and mKeywords
 * gathers the selected keyword IDs. Submit reads all of these into reviewForm, and a successful
 * save posts app events before navigating away.
 */
package com.app.youzhuang.views.fragment.product

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.models.ImgInfo
import com.app.youzhuang.models.Product
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.adapters.UploadImgAdapter
import com.app.youzhuang.views.dialogs.PhotoPickerDialog
import kotlinx.android.synthetic.main.fragment_new_comment_product.*
import kotlinx.android.synthetic.main.item_keyword.view.*

@LayoutId(R.layout.fragment_new_comment_product)
@ActionBarOptions(title = R.string.text_comment, visible = true, back = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class NewCommentProductFragment : AppFragment<ProductViewModel>() {

    // Read from the arguments bundle that show fills with the product.
    private val mProduct: Product by argument()

    // Lazy, so it is built on the first photo tap, once the fragment has a context.
    private val photoPickerDialog by lazy { PhotoPickerDialog(context!!) }

    private lateinit var mAdapter: UploadImgAdapter


    // Keyword IDs currently toggled on; sent as keyword_id on submit.
    private val mKeywords = ArrayList<String>()
    // Map keys in the same order as the values given to addKeywordView, so a chip's index picks
    // its ID here.
    private var mKeywordIDList: MutableList<String> = arrayListOf()
    private var mImgInfoList: MutableList<ImgInfo> = arrayListOf()

    override fun initView() {
        super.initView()

        mAdapter = UploadImgAdapter(mRecyclerView)
        mRecyclerView?.layoutManager = GridLayoutManager(context, 3)
        mRecyclerView?.adapter = mAdapter

        // Start with a single entry with an empty path, so the grid has one cell to tap for the
        // first photo.
        mImgInfoList.add(ImgInfo(true, ""))
        mAdapter.submitList(mImgInfoList)

        val url = "https://api.productsite.example${mProduct.filePath}${mProduct.fileName}"
        ivProductImage.setImageUrlHolder(url, R.drawable.default_product)
        tvProductName.text = mProduct.productName
        tvBrandName.text = mProduct.brandName

    }

    override fun loadData() {
        super.loadData()
        viewModel.getReviewKeywords.call()

    }


    override fun observeData() {
        super.observeData()

        // On save, the product ID is published to both app events, this screen is popped, and the
        // comment list for the same product is opened.
        viewModel.saveReviewProductSuccess.observe(this) {
            toast("评论成功")
            appEvent.productCommentSuccess.value = mProduct.productId to true
            appEvent.releaseReviewsSuccess.value = mProduct.productId
            navigateUp()
            CommentProductFragment.show(this, mProduct)

        }

        viewModel.getReviewKeywordsSuccess.observe(this) {
            // Keys and values of one map iterate in matching order, so position i in both lists is
            // the same keyword.
            mKeywordIDList = it?.keywords?.keys?.toMutableList() ?: arrayListOf()
            addKeywordView(it?.keywords?.values?.toMutableList() ?: arrayListOf())

        }
    }

    override fun setListener() {
        super.setListener()

        mAdapter.setOnItemClickListener {
            // The tapped entry takes the picked path and is shown. A new blank entry is appended
            // only if the path is non-empty and the list is below maxItem. For example, with
            // maxItem 9 and 9 entries nothing is added, so the grid never exceeds maxItem.
            photoPickerDialog.show { path ->
                it.path = path
                it.isShow = true
                if (TextUtils.isEmpty(it.path).not() && mAdapter.maxItem > mImgInfoList.size) {
                    mImgInfoList.add(ImgInfo(false, ""))
                }
                mAdapter.notifyDataSetChanged()
            }
        }

        mAdapter.setOnDelClickListener {
            // A full list whose last entry is a shown photo has no blank cell. After the removal a
            // blank is appended so another photo can be added. For example, with maxItem 3 and
            // three photos, deleting one leaves two photos plus a blank. Otherwise a blank cell
            // already exists, so only the removal is needed.
            if (mAdapter.maxItem == mImgInfoList.size && mImgInfoList[mImgInfoList.size - 1].isShow) {
                mImgInfoList.remove(it)
                mImgInfoList.add(ImgInfo(false, ""))
            } else {
                mImgInfoList.remove(it)
            }
            mAdapter.notifyDataSetChanged()
        }


        ratingBar.setOnRatingChangeListener { baseRatingBar, rating, fromUser ->
            tvRate.text = when (rating.toInt()) {
                1 -> "不好用"
                2 -> "有点失望"
                3 -> "一般般"
                4 -> "好用"
                5 -> "强力推荐！超好用"
                else -> "不好用"
            }
        }

        btSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Length is counted in chars of the editable text, checked before anything is
                // submitted.
                if (etComment.text.length < 20) {
                    toast("评论不能少于20字哦")
                    return
                }
                if (etComment.text.length > 500) {
                    toast("评论不能大于500字哦")
                    return
                }
                viewModel.reviewForm.submit {
                    product_id = mProduct.productId
                    content = etComment.text.toString()
                    val pathList = mutableListOf<String>()
                    // Only entries that are shown and hold a path are uploaded, which leaves out
                    // the blank add cell.
                    mImgInfoList.forEach { info ->
                        if (info.isShow && TextUtils.isEmpty(info.path).not()) {
                            pathList.add(info.path!!)
                        }
                    }
                    files = pathList
                    keyword_id = mKeywords
                    grade = ratingBar.rating
                }
            }
        })

        etComment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(text: Editable?) {
                // Shows the characters left, for example 120 typed shows 380/500.
                tvNumberText.text = "${500 - "$text".length}/500"

            }
        })
    }


    private fun addKeywordView(keywords: MutableList<String>) {

        // Cleared first so a repeated keyword result replaces the chips rather than adding to
        // them.
        keywordLayout.removeAllViews()
        keywords.forEachIndexed { index, s ->
            val child = LayoutInflater.from(context).inflate(R.layout.item_keyword, null)
            child.tvKeyword.text = s
            // The tag holds the keyword's index into mKeywordIDList
            child.tvKeyword.tag = index
            child.tvKeyword.setBackgroundResource(R.drawable.bg_textview_corner_grey_white)
            child.tvKeyword.setTextColor(ContextCompat.getColor(context!!, R.color.gray))
            child.tvKeyword.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Each tap toggles the chip: a selected ID is removed and the chip turns grey,
                    // otherwise the ID is added and the chip is highlighted.
                    if (mKeywords.contains(mKeywordIDList[v?.tag as Int])) {
                        mKeywords.remove(mKeywordIDList[v?.tag as Int])
                        (v as TextView).setBackgroundResource(R.drawable.bg_textview_corner_grey_white)
                        v.setTextColor(ContextCompat.getColor(context!!, R.color.gray))
                        mKeywords.remove(mKeywordIDList[v.tag as Int])
                    } else {
                        mKeywords.add(mKeywordIDList[v?.tag as Int])
                        (v as TextView).setBackgroundResource(R.drawable.bg_button_stroke_bittersweet)
                        v.setTextColor(
                            ContextCompat.getColor(
                                context!!, R.color.bittersweet
                            )
                        )
                    }
                }
            })
            keywordLayout.addView(child)
        }
    }

    companion object {
        fun show(nav: Navigable, product: Product) {
            // The product goes into the bundle that mProduct reads back through argument().
            nav.navigate(R.id.newCommentProductFragment, product.toBundle())
        }
    }


}
