/*
 * An adapter for note grid cells built on ArrayAdapter, so items live in ArrayAdapter's own list
 * and removal goes through remove. getView reuses convertView, loads the first file as the cover
 * and the author's avatar, and sets the title, nick and heart label. Each bind replaces the cell's
 * click listeners with ones that capture the current position and item. The three listeners are
 * optional, and taps do nothing until one is set.
 */
package com.app.youzhuang.views.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Community
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

class CommunityLikeAdapter(activity: FragmentActivity) : ArrayAdapter<Community>(activity, 0) {

    private var onHeartClickListener: ((Int, Int) -> Unit)? = null
    private var onItemClickListener: ((Int, Int) -> Unit)? = null
    private var onUserClickListener: ((Community) -> Unit)? = null

    fun setOnHeartClickListener(listener: (position: Int, communityIdx: Int) -> Unit) {
        onHeartClickListener = listener
    }

    /**
     * The arguments are the community index first and the position second, which is the reverse of
     * the heart listener's order.
     */
    fun setOnItemClickListener(listener: (communityIdx: Int, position: Int) -> Unit) {
        onItemClickListener = listener
    }

    fun setOnUserClickListener(listener: (Community) -> Unit) {
        onUserClickListener = listener
    }

    fun removeItem(position: Int) {
        remove(getItem(position))
    }

    /**
     * Scans every item and removes the last one whose community_idx matches; if nothing matches,
     * the list is left unchanged.
     */
    fun removeItemById(communityIdx: Int) {
        (0 until count).map { getItem(it) }.lastOrNull { it?.community_idx == communityIdx }?.let { remove(it) }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_community_like, parent, false)
        val item = getItem(position)!!
        Glide.with(view).load("https://api.community-app.example${item.file_path}/${item.files?.firstOrNull()}")
            .into(view.findViewById<ImageView>(R.id.ivImage))
        view.findViewById<CircleImageView>(R.id.ivAvatar)
            .setAvatarUser("https://api.community-app.example${item.mem_FilePath}/${item.mem_SaveFileNm}")
        view.findViewById<TextView>(R.id.tvTitle).text = item.title
        view.findViewById<TextView>(R.id.tvName).text = item.mem_Nick
        // A null heart_cnt shows as 0; for example, a liked note with a null count reads ♥ 0.
        view.findViewById<TextView>(R.id.tvHeart).text = (if (item.is_heart) "♥ " else "♡ ") + (item.heart_cnt ?: "0")
        view.findViewById<View>(R.id.tvHeart).setOnClickListener { onHeartClickListener?.invoke(position, item.community_idx) }
        view.findViewById<View>(R.id.ivAvatar).setOnClickListener { onUserClickListener?.invoke(item) }
        view.setOnClickListener { onItemClickListener?.invoke(item.community_idx, position) }
        return view
    }
}
