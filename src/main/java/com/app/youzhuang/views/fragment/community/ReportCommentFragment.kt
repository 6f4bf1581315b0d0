/*
 * Lets the user report a comment, post or article. It builds the reason radio buttons at runtime
 * and keeps a photo list whose last entry is an add cell. On submit it fills the view model's
 * report form with the reason, text, picked photo paths and the target's ids. Only the runtime
 * type of the target object decides which ids are set. A report success shows a toast and
 * navigates back.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.RadioButton
import androidx.recyclerview.widget.GridLayoutManager
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.ImgInfo
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.UploadImgAdapter
import com.app.youzhuang.views.dialogs.PhotoPickerDialog
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_report_comment.*

@LayoutId(R.layout.fragment_report_comment)
@ActionBarOptions(title = R.string.text_report, visibleHome = false)
class ReportCommentFragment : AppFragment<CommunityViewModel>() {

    companion object {
        /** The key names what is reported: "comment", "community", "articleComment" or "article". */
        fun show(nav: Navigable, target: Pair<String, Serializable>) = nav.animNavigate(R.id.reportCommentFragment, target.toBundle())
    }

    private val mTarget: Pair<String, Serializable> by argument()
    // Starts with one ImgInfo(false, "") entry, the trailing add cell. Picked photos are inserted
    // before it, and only entries with isShow true are ever sent.
    private val mPhotos = arrayListOf(ImgInfo(false, ""))
    private lateinit var mPhotoAdapter: UploadImgAdapter

    override fun initView() {
        super.initView()
        // Each reason string becomes a RadioButton added to rgReason, so the array order is the
        // on-screen order.
        resources.getStringArray(R.array.report_reasons).forEach { rgReason.addView(RadioButton(context).apply { text = it }) }
        rvPhoto.layoutManager = GridLayoutManager(context, 3)
        mPhotoAdapter = UploadImgAdapter(rvPhoto)
        mPhotoAdapter.submitList(mPhotos)
    }

    override fun observeData() {
        super.observeData()
        viewModel.reportSuccess.observe(this) {
            toast(R.string.text_report_success)
            navigateUp()
        }
    }

    override fun setListener() {
        super.setListener()
        mPhotoAdapter.setOnItemClickListener {
            PhotoPickerDialog(requireContext()).show { path ->
                mPhotos.add(mPhotos.size - 1, ImgInfo(true, path))
                mPhotoAdapter.notifyDataSetChanged()
            }
        }
        mPhotoAdapter.setOnDelClickListener {
            // Removes the clicked ImgInfo from the shared list before redrawing.
            mPhotos.remove(it)
            mPhotoAdapter.notifyDataSetChanged()
        }
        btSubmit.setOnClickListener {
            viewModel.reportForm.submit {
                // With nothing checked, checkedRadioButtonId is -1, the lookup yields null and
                // reason becomes an empty string.
                reason = rgReason.findViewById<RadioButton>(rgReason.checkedRadioButtonId)?.text?.toString().orEmpty()
                content = etContent.text.toString()
                // The filter drops the add cell (isShow false), so files holds only picked paths.
                files = mPhotos.filter { it.isShow }.map { it.path!! }
                // A target of any other type sets no idx field on the form.
                when (val target = mTarget.second) {
                    is Comment -> comment_idx = target.comment_idx
                    is Community -> community_idx = target.idx
                    is ArticleComment -> {
                        // An article comment sets both the article number and the comment id.
                        article_idx = target.art_No
                        comment_idx = target.comment_idx
                    }
                    is Article -> article_idx = target.art_No
                }
            }
        }
    }
}
