/*
 * Compose screen for a community post whose state lives in the AppCache draft rather than in the
 * views. Every edit goes through save, which reads the current draft or a new CommunityForm,
 * applies the change and writes it back. display then redraws photos, topics and products from
 * that draft. Product search results come from the view model and are offered in a list dialog.
 * Publishing sends the draft, and on success clears it and leaves the screen.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.GridLayoutManager
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.ImgInfo
import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.AddProductAdapter
import com.app.youzhuang.views.adapters.UploadImgAdapter
import com.app.youzhuang.views.dialogs.PhotoPickerDialog
import kotlinx.android.synthetic.main.fragment_create_community.*

/** Writing a note: every change goes to the draft in AppCache, which a publish clears. */
@LayoutId(R.layout.fragment_create_community)
@ActionBarOptions(title = R.string.text_create_community, visibleHome = false)
class CreateCommunityFragment : AppFragment<CommunityViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.createCommunityFragment)
    }

    // This same list object is handed to the photo adapter once, so display can refill it in place
    // and just call notifyDataSetChanged.
    private val mPhotos = arrayListOf<ImgInfo>()
    private lateinit var mPhotoAdapter: UploadImgAdapter
    private lateinit var mProductAdapter: AddProductAdapter

    // Never null: without a cached draft it returns a new empty form, which is not stored until
    // save runs.
    private fun draft() = appCache.communityForm ?: CommunityForm()

    private fun save(change: CommunityForm.() -> Unit) {
        // Writing back after apply keeps the cache holding the changed form even when draft() has
        // just created it.
        appCache.communityForm = draft().apply(change)
    }

    override fun initView() {
        super.initView()
        rvPhoto.layoutManager = GridLayoutManager(context, 3)
        mPhotoAdapter = UploadImgAdapter(rvPhoto)
        mPhotoAdapter.submitList(mPhotos)
        mProductAdapter = AddProductAdapter(rvProduct)
        etTitle.setText(draft().title)
        etContent.setText(draft().content)
    }

    /** Also shows the topics SearchTopicFragment added. */
    override fun onFragmentStarted() {
        super.onFragmentStarted()
        display()
    }

    private fun display() {
        val form = draft()
        mPhotos.clear()
        form.images.mapTo(mPhotos) { ImgInfo(true, it) }
        // Appended after every refill, so the grid always has one entry more than the draft has
        // images; UploadImgAdapter calls the add listener only for entries whose path is empty.
        mPhotos.add(ImgInfo(false, ""))
        mPhotoAdapter.notifyDataSetChanged()
        // Topics are shown space-separated, each with a leading #, so [a, b] becomes "#a #b".
        tvTopic.text = form.topics.joinToString(" ") { "#$it" }
        mProductAdapter.submitList(form.productList)
    }

    override fun observeData() {
        super.observeData()
        viewModel.searchProductSuccess.observe(this) {
            // A null result counts as empty and only shows the no-product toast.
            val list = it?.list.orEmpty()
            if (list.isEmpty()) toast(R.string.text_no_product)
            else AlertDialog.Builder(requireContext()).setItems(list.map { p -> p.productName }.toTypedArray()) { _, i ->
                save { productList = productList + list[i] }
                // The chosen product has already been appended to the draft's productList;
                // redrawing shows it.
                display()
            }.show()
        }
        viewModel.saveCommunitySuccess.observe(this) {
            // Clearing the cache discards the published draft, so the next visit starts empty.
            appCache.communityForm = null
            toast(R.string.text_publish_success)
            navigateUp()
        }
    }

    override fun setListener() {
        super.setListener()
        // Each text change rewrites the whole cached draft.
        etTitle.doAfterTextChanged { save { title = it.toString() } }
        etContent.doAfterTextChanged { save { content = it.toString() } }
        mPhotoAdapter.setOnItemClickListener {
            // The picked path is added to the draft's images, and the grid is rebuilt from the
            // draft.
            PhotoPickerDialog(requireContext()).show { path ->
                save { images = images + path }
                display()
            }
        }
        mPhotoAdapter.setOnDelClickListener {
            // Subtracting from the list removes the first image equal to this path.
            save { images = images - it.path!! }
            display()
        }
        tvTopic.setOnClickListener { SearchTopicFragment.show(this, true to "") }
        // Returning true consumes the editor action; the search itself runs from the view model's
        // searchProduct value.
        etProduct.setOnEditorActionListener { _, _, _ ->
            viewModel.searchProduct.value = etProduct.text.toString()
            true
        }
        // The filter drops every product whose id matches the tapped one.
        mProductAdapter.setOnItemClickListener { id ->
            save { productList = productList.filter { it.productId != id } }
            display()
        }
        // The draft is sent as it stands; a successful publish is handled in observeData.
        btSave.setOnClickListener { viewModel.saveCommunity.value = draft() }
    }
}
