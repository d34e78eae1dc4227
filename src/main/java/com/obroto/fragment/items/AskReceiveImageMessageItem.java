/*
 * Shows received image messages. The image URL comes from message.getContext() and is loaded with
 * Glide into iv_share_image, with default_rectangle as both placeholder and error image. When the
 * drawable arrives, the view is resized so that its shorter side is 100dp and the longer side
 * keeps the picture's aspect ratio. A tap passes the ImageView to CheckImageActivity; the URL is
 * stored on that view as a tag keyed by R.id.iv_share_image.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.obroto.activity.CheckImageActivity;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.im.bean.AskMessage;

public class AskReceiveImageMessageItem extends BaseReceiveMessageItem {

    public AskReceiveImageMessageItem(Context context, RViewAdapter<Object> adapter) {
        super(context, adapter);
    }

    @Override
    public boolean isItemView(Object obj, int position) {
        if (obj instanceof AskMessage) {
            AskMessage message = (AskMessage) obj;
            return message.isReceiveMessage() && message.isImageMessage();
        }
        return false;
    }


    @Override
    protected void specialConvert(RViewHolder holder, final Object obj, int position) {
        AskMessage message = (AskMessage) obj;
        final ImageView shareImage = holder.getView(R.id.iv_share_image);
        String context = message.getContext();
        if (!TextUtils.isEmpty(context)) {
            // A keyed tag is used so the URL travels with the view that is passed to
            // CheckImageActivity on tap.
            shareImage.setTag(R.id.iv_share_image, context);
            Glide.with(mContext).load(context).apply(new RequestOptions().placeholder(R.drawable.default_rectangle).error(R.drawable.default_rectangle))
                    .into(new ImageViewTarget<Drawable>(shareImage) {
                        @Override
                        protected void setResource(@Nullable Drawable resource) {
                            if (resource != null) {
                                ViewGroup.LayoutParams lps = view.getLayoutParams();
                                int w = resource.getIntrinsicWidth();
                                int h = resource.getIntrinsicHeight();
                                // A wider-than-tall image gets a fixed 100dp height; 400x200 gives
                                // a height of 100dp and a width of 100dp times 2. A square or tall
                                // image takes the else branch, so 200x400 gives a width of 100dp
                                // and a height of 200dp.
                                if (w > h) {
                                    lps.height = DollyUtils.dp2px(100);
                                    // Multiplying by 1.0 makes the ratio floating-point so it is
                                    // not truncated; the cast then drops the fraction of the final
                                    // pixel size.
                                    lps.width = (int) (DollyUtils.dp2px(100) * (w * 1.0 / h));
                                } else {
                                    lps.width = DollyUtils.dp2px(100);
                                    lps.height = (int) (DollyUtils.dp2px(100) * (h * 1.0 / w));
                                }
                                view.setLayoutParams(lps);
                                view.setImageDrawable(resource);
                            }
                        }
                    });
        } else {
            // With no URL the placeholder is shown and the tag is cleared, so a recycled view
            // keeps neither the previous image nor its URL.
            shareImage.setImageResource(R.drawable.default_rectangle);
            shareImage.setTag(R.id.iv_share_image, "");
        }
        // The click handler is attached even when the URL is empty, so the viewer can open with
        // only the placeholder.
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckImageActivity.start(mContext, (ImageView) v);
            }
        });
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_receive_image_view;
    }
}
