/*
 * Renders a sent image message. isItemView claims sent AskMessages flagged as image messages, and
 * the base class draws the time, avatar and send state. specialConvert then loads the URL held in
 * the message content with Glide into a custom target that resizes the view to the image's
 * proportions. A tap on the image hands the view to CheckImageActivity.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obroto.activity.CheckImageActivity;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.im.bean.AskMessage;

public class AskSendImageMessageItem extends BaseSendMessageItem {
    public AskSendImageMessageItem(Context context, RViewAdapter<Object> adapter) {
        super(context, adapter);
    }

    @Override
    public boolean isItemView(Object item, int position) {
        if (item instanceof AskMessage) {
            AskMessage questionMessage = (AskMessage) item;
            if (questionMessage.isSendMessage() && questionMessage.isImageMessage()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void specialConvert(RViewHolder holder, Object o, int position) {
        AskMessage message = (AskMessage) o;
        ImageView shareImgView = holder.getView(R.id.iv_share_image);
        String imgUrl = message.getContext();
        if (!TextUtils.isEmpty(imgUrl)) {
            // The URL is kept as a keyed tag on the view, and the click handler passes the whole
            // view to CheckImageActivity.start. The empty branch resets this tag to an empty
            // string, so a recycled row does not carry a stale URL.
            shareImgView.setTag(R.id.iv_share_image, imgUrl);
            Glide.with(mContext).load(imgUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.default_rectangle)
                            .error(R.drawable.default_rectangle))
                    .into(new ImageViewTarget<Drawable>(shareImgView) {
                        @Override
                        protected void setResource(Drawable resource) {
                            // A null resource is skipped, which leaves the view's size and
                            // whatever drawable Glide has set unchanged.
                            if (resource != null) {
                                ImageView view = this.view;
                                // Shorter side becomes 100dp, keeping the image's aspect ratio
                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                int w = resource.getIntrinsicWidth();
                                int h = resource.getIntrinsicHeight();
                                // Example on a screen where dp2px(100) is 300px: a 400x200 image
                                // gets height 300 and width 300*2.0=600, and a 200x400 image gets
                                // width 300 and height 600. A square image takes the else branch
                                // and becomes 300x300.
                                if (w > h) {
                                    layoutParams.height = DollyUtils.dp2px(100);
                                    layoutParams.width = (int) (DollyUtils.dp2px(100) * (w * 1.0 / h));
                                } else {
                                    layoutParams.width = DollyUtils.dp2px(100);
                                    layoutParams.height = (int) (DollyUtils.dp2px(100) * (h * 1.0 / w));
                                }
                                // The drawable is set first, and setLayoutParams then requests a
                                // relayout at the new size.
                                view.setImageDrawable(resource);
                                view.setLayoutParams(layoutParams);
                            }
                        }
                    });
        } else {
            shareImgView.setImageResource(R.drawable.default_rectangle);
            shareImgView.setTag(R.id.iv_share_image, "");
        }
        shareImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckImageActivity.start(mContext, (ImageView) v);
            }
        });
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ai_user_speak_image_view;
    }
}
