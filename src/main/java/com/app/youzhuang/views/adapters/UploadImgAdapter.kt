/*
 * Grid adapter for the images of a post being written. An entry with a null or empty path is an
 * add tile, and any other entry shows its picture with a delete control. The adapter attaches
 * itself to the given RecyclerView, shows the list passed to submitList by reference, and calls
 * the add listener only from empty tiles and the delete listener only from the control that filled
 * tiles show.
 */
package com.app.youzhuang.views.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.ImgInfo
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_upload_img.view.*

class UploadImgAdapter(recyclerView: RecyclerView?) : RecyclerView.Adapter<UploadImgAdapter.ItemViewHolder>() {

    var maxItem = 9
    private var mItems: MutableList<ImgInfo> = mutableListOf()
    private var mOnItemClickListener: ((ImgInfo) -> Unit)? = null
    private var mOnDelClickListener: ((ImgInfo) -> Unit)? = null

    init {
        // Attaching here means callers only need to construct the adapter; a null view leaves it
        // unattached.
        recyclerView?.adapter = this
    }

    // Keeps the caller's list, so that its later changes show after notifyDataSetChanged().
    fun submitList(items: MutableList<ImgInfo>) {
        mItems = items
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (ImgInfo) -> Unit) {
        mOnItemClickListener = listener
    }

    fun setOnDelClickListener(listener: (ImgInfo) -> Unit) {
        mOnDelClickListener = listener
    }

    override fun getItemCount() = mItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_upload_img, parent, false))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = mItems[position]
        val empty = item.path.isNullOrEmpty()
        with(holder.itemView) {
            tvAdd.visibility = if (empty) View.VISIBLE else View.GONE
            tvDel.visibility = if (empty) View.GONE else View.VISIBLE
            // Holders are recycled, so the drawable is cleared; otherwise an add tile could keep a
            // previous picture.
            if (empty) ivImg.setImageDrawable(null) else Glide.with(ivImg).load(item.path).into(ivImg)
            // Listeners are reassigned on every bind so that each one captures the current item
            // and empty flag; a tap on a filled tile does nothing.
            setOnClickListener { if (empty) mOnItemClickListener?.invoke(item) }
            tvDel.setOnClickListener { mOnDelClickListener?.invoke(item) }
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
