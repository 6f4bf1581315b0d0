/*
 * Feeds a banner carousel. Each page is a full-size ImageView created in code, filled from the
 * banner's resource id when one is set, or else loaded by Glide from the server path. Clicks are
 * forwarded through the library's banner listener.
 */
package com.app.youzhuang.views.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.models.Banner
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

/** Shows a banner's local drawable (resId) or its server image; [isSmall] fits the whole image in. */
class BannerSmallAdapter(
    private val context: Context,
    list: MutableList<Banner>,
    private val isSmall: Boolean = false
) : BannerAdapter<Banner, BannerSmallAdapter.Holder>(list) {

    fun setOnItemClickListener(listener: (Banner, Int) -> Unit) {
        setOnBannerListener { data, position -> listener(data, position) }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int) = Holder(ImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // FIT_XY stretches the whole image to the view's bounds; CENTER_CROP fills the view and
        // crops whatever overflows.
        scaleType = if (isSmall) ImageView.ScaleType.FIT_XY else ImageView.ScaleType.CENTER_CROP
    })

    override fun onBindView(holder: Holder, data: Banner, position: Int, size: Int) {
        // A resId of 0 means no local drawable, since 0 is not a valid Android resource id; the
        // server path is then built from ban_FilePath followed by ban_SaveFileNm.
        if (data.resId != 0) holder.image.setImageResource(data.resId)
        else Glide.with(context).load("https://api.shop.example${data.ban_FilePath}${data.ban_SaveFileNm}").into(holder.image)
    }

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
