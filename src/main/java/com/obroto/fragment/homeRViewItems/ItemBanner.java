/*
 * Shows a home-list banner row (view type 0) that cycles images and opens a page for the tapped
 * slide. The image list and the click-target list are copied in by notifyData and read on each
 * convert. Until DollyUtils.isEmpty reports both as non-empty, a fixed default image is shown in
 * place of the banner. Tapping slide n logs a "首页_banner" event tagged with contextName, then
 * opens the ClickBean at the same index.
 */
package com.obroto.fragment.homeRViewItems;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.ArticleSimpleBean;
import com.obroto.bean.ClickBean;
import com.obroto.dolly.R;
import com.obroto.log.EventManager;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.GlideImageLoader;
import com.hy.contacts.HyUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class ItemBanner implements RViewItem<ArticleSimpleBean> {

    private List imgList;
    private List<ClickBean> urlList;
    private Context context;
    private String contextName;

    public ItemBanner(Context context, String contextName) {
        this.context = context;
        this.contextName = contextName;
    }

    @Override
    public int getItemLayout() {
        return R.layout.v_home_banner;
    }

    @Override
    public boolean isItemView(ArticleSimpleBean item, int position) {
        return item.getViewType() == 0;
    }

    @Override
    public void convert(RViewHolder holder, ArticleSimpleBean data, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.banner_default);
        Banner banner = (Banner) holder.getView(R.id.banner_home);
        if (DollyUtils.isEmpty(imgList) || DollyUtils.isEmpty(urlList)) {
            imageView.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(imgList);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Guards against having more images than targets: with 3 images and 2 targets,
                    // a tap on position 2 tests 1 >= 2, which is false, so nothing happens.
                    if (urlList.size() - 1 >= position) {
                        EventManager.EventSender.create("首页_banner")
                                .setContext(contextName)
                                .send();
                        HyUtils.startHyActivity(context, urlList.get(position));
                    }
                }
            });
            // Slides switch every 3000 ms; images, loader and listener are set again on each bind.
            banner.setDelayTime(3000);
            banner.start();
        }
    }

    /**
     * Copies both lists, so later changes to the caller's lists do not reach the banner; neither
     * argument may be null, because addAll would throw.
     */
    public void notifyData(ArrayList<String> imgList, ArrayList<ClickBean> urlList) {
        this.imgList = new ArrayList<>();
        this.imgList.addAll(imgList);
        this.urlList = new ArrayList<>();
        this.urlList.addAll(urlList);
    }

}
