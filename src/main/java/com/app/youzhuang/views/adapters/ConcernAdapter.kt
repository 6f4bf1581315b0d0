/*
 * Shows a paged list of Concern posts, one row each with the author's avatar, nickname and date, a
 * swipeable photo pager, a caption, like, collect and comment counts, and like and collect toggle
 * states. Each bind rebuilds the photo URLs and the pager height from JSON strings on the post.
 * Taps on the row, the pager and the share, like, comment and add buttons all go to the same
 * listener pair. An avatar tap reports only the position. removeItemById edits the backing data
 * and notifies the list so rows stay in step.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.getHeight
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Concern
import com.app.youzhuang.models.ImageSizes
import com.app.youzhuang.views.pager.PhotoPager
import com.app.youzhuang.widgets.CustomToggleView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.hdodenhof.circleimageview.CircleImageView
import java.lang.reflect.Type
import me.relex.circleindicator.CircleIndicator

class ConcernAdapter(view: RecyclerView) : PageRecyclerAdapter<Concern>(view, AppConst.Api.NUMBER_ITEM_PAGE) {
    var onItemClickListener: ((Concern) -> Unit)? = null
    var onItemPositionClickListener: ((Concern, Int) -> Unit)? = null
    /**
     * Receives only the adapter position, not the Concern, so the caller must look the item up
     * itself.
     */
    var onAvatarClickListener: ((Int) -> Unit)? = null

    /**
     * 通过ID删除文章
     */
    fun removeItemById(itemId: Int) {
        // -1 marks "not found"; a real index is never negative.
        var index = -1
        // Every match overwrites index, so the position of the last item with this idx is the one
        // removed; an id not in the list removes nothing.
        data.forEachIndexed { i, concern ->
            if (concern.idx == itemId) index = i
        }
        if (index == -1) return
        // The item leaves data before the notify, so the list sees the new size and positions when
        // it animates the removal.
        data.removeAt(index)
        notifyItemRemoved(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerHolder<Concern>(parent, R.layout.item_concern) {
        /**
         * One pager per holder, reused on every rebind; bind replaces its items each time.
         */
        private val mAdapterPager: PhotoPager = PhotoPager(itemView.findViewById(R.id.vpImage))

        init {
            itemView.setOnClickListener {
                // Only one listener fires: when onItemPositionClickListener is set, its call yields
                // Unit, which is non-null, so the fallback to onItemClickListener runs only when
                // onItemPositionClickListener is null.
                onItemPositionClickListener?.invoke(item!!, adapterPosition) ?: onItemClickListener?.invoke(item!!)
            }
            itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
                onAvatarClickListener?.invoke(adapterPosition)
            }
            // Share, like, comment and add send the same arguments as a row tap, so those
            // arguments do not tell the callback which control was pressed.
            itemView.findViewById<ImageButton>(R.id.btShare).setOnClickListener {
                onItemPositionClickListener?.invoke(item!!, adapterPosition) ?: onItemClickListener?.invoke(item!!)
            }
            itemView.findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
                onItemPositionClickListener?.invoke(item!!, adapterPosition) ?: onItemClickListener?.invoke(item!!)
            }
            itemView.findViewById<ImageButton>(R.id.btComment).setOnClickListener {
                onItemPositionClickListener?.invoke(item!!, adapterPosition) ?: onItemClickListener?.invoke(item!!)
            }
            itemView.findViewById<CustomToggleView>(R.id.btAdd).setOnClickListener {
                onItemPositionClickListener?.invoke(item!!, adapterPosition) ?: onItemClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: Concern) {
            super.bind(item)
            itemView.findViewById<TextView>(R.id.tvName).text = item.mem_Nick
            // The avatar URL is the host, then mem_FilePath, a slash, then mem_SaveFileNm; for
            // example mem_FilePath "/u/7" and mem_SaveFileNm "a.png" end in "/u/7/a.png".
            val imagePath: String = "https://api.photo-app.example${item.mem_FilePath}/"
            val path: String = "https://api.photo-app.example${item.file_path}/"
            val url = imagePath + item.mem_SaveFileNm

            val avatar: CircleImageView = itemView.findViewById(R.id.ivAvatar)
            setAvatarUser(avatar, url)

            containerView.findViewById<TextView>(R.id.tvDate).text = item.created_at

            // The generic type is built through TypeToken because Gson cannot recover the element
            // type of a bare ArrayList class.
            val type: Type = object : TypeToken<ArrayList<String?>?>() {}.type

            var items: ArrayList<String> = ArrayList<String>()
            var itemImage: ArrayList<String> = ArrayList<String>()

            // When files is null the list stays empty and the pager gets no pages.
            if (item.files != null) {
                items = Gson().fromJson(item.files, type)
            }
            for (i in items) {
                // Each name gets the post's folder prefix, so file_path "/img" and files ["a.jpg"]
                // give an address ending in "/img/a.jpg".
                itemImage.add(path+i)
            }

            mAdapterPager.setItems(itemImage)


            // Set again on every bind so the lambda captures the item now bound, not one from an
            // earlier bind.
            mAdapterPager.setOnItemClickListener {
                onItemPositionClickListener?.invoke(item, adapterPosition) ?: onItemClickListener?.invoke(item)
            }

            val sizesType: Type = object : TypeToken<ArrayList<ImageSizes>?>() {}.type

            var size: ArrayList<ImageSizes> = ArrayList<ImageSizes>()

            // When imagesize is null, getHeight gets an empty list.
            if (item.imagesize != null) {
                size = Gson().fromJson(item.imagesize, sizesType)
            }


            val vpImage: ViewPager = itemView.findViewById(R.id.vpImage)
            vpImage.layoutParams.height = getHeight(size, itemView.context)

            val indicator: CircleIndicator = itemView.findViewById(R.id.indicator)
            // Reattached after setItems, so the dots match the new page count.
            indicator.setViewPager(vpImage)
            itemView.findViewById<TextView>(R.id.tvCaption).text = item.title
            // Null like and collect counts show as "0".
            itemView.findViewById<TextView>(R.id.tvLikeNumber).text = item.heart_cnt ?: "0"
            itemView.findViewById<TextView>(R.id.tvAddNumber).text = item.collection_cnt ?: "0"
            itemView.findViewById<TextView>(R.id.tvReviewNumber).text = "${item.comment_cnt}"

            // A toggle is selected only when its flag equals 1; 0 or any other value leaves it
            // unselected.
            itemView.findViewById<CustomToggleView>(R.id.btLike).setSelector(item.is_heart == 1)
            itemView.findViewById<CustomToggleView>(R.id.btAdd).setSelector(item.is_collection == 1)
        }
    }
}
