/*
 * Binds banner items to a RecyclerView row. Each convert call reads the item's image URL and, when
 * it begins with a decoded prefix, trims one leading character. It then loads the result, behind a
 * second decoded prefix, into the row's ivImage view.
 */
package com.brilalix.sail.banner;

import android.widget.ImageView;

import kotlin.text.StringsKt;

import com.brilalix.ecs.life.R;
import com.brilalix.ecs.life.prelogin.bean.BannerItem;
import com.brilalix.sail.util4.GlideLoader;
import com.brilalix.sail.util4.StringChecks;
import com.brilalix.sail.jvm.Preconditions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import decoder.StringDecoder;

public final class BannerAdapter extends BaseQuickAdapter<BannerItem, BaseViewHolder> {
    public BannerAdapter() {
        // Each row inflates R.layout.pro_login_banner_item, and null is passed for the data
        // argument.
        super(R.layout.pro_login_banner_item, null, 2, null);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BannerItem obj) {
        bindBanner(baseViewHolder, (BannerItem) obj);
    }

    public void bindBanner(BaseViewHolder baseViewHolder, BannerItem bannerItem) {
        String imageurl;
        Preconditions.checkNotNull(baseViewHolder, StringDecoder.decode(9341));
        Preconditions.checkNotNull(bannerItem, StringDecoder.decode(9342));
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.ivImage);
        // A URL judged to be placeholder text starts no load, so the ImageView keeps whatever it
        // already shows.
        if (!StringChecks.INSTANCE.isPlaceholderText(bannerItem.getImageurl())) {
            String prefix = StringDecoder.decode(9343);
            // A URL starting with the prefix loses its first character
            if (StringsKt.startsWith(bannerItem.getImageurl(), prefix, false)) {
                // Only one character is dropped, whatever the length of the prefix.
                imageurl = StringsKt.drop(bannerItem.getImageurl(), 1);
            } else {
                imageurl = bannerItem.getImageurl();
            }
            GlideLoader.loadImage(imageView, StringDecoder.decode(9344) + imageurl, getContext(), R.mipmap.pre_banner_image);
        }
    }
}
