/*
 * Shows a one-time guide overlay when the web page sends insur.showGuide. A persisted boolean
 * under key_health_cover decides whether it runs. If the flag is unset, initCoverBean builds one
 * CoverBean from rectangles measured against the screen width. The flag is then saved and
 * GuideActivity is started with a one-item list. Once the flag is saved, every later call does
 * nothing.
 */
package com.obroto.plugins;

import android.content.Context;
import android.graphics.Rect;

import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.GuideActivity;
import com.obroto.bean.CoverBean;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;
import com.obroto.view.CoverView;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

import java.util.ArrayList;
import java.util.List;

public class ShowCoverPlugin implements HyPlugin {
    @Override
    public void onCreate() {

    }

    @Override
    @PluginAnnotation(name = "insur.showGuide")
    public void receiveJsMsg(JSResponse jsResponse, String action) {
        JSONObject body = jsResponse.getContextParam().data;
        Context context = jsResponse.getContextParam().hyView.getContext();
        boolean isShow = SPUtils.getInstance().getBoolean("key_health_cover");
        if (!isShow) {
            CoverBean coverBean = initCoverBean(context);
            ArrayList<CoverBean> list = new ArrayList<>();
            list.add(coverBean);
            // The flag is written before the activity is launched, so the guide counts as shown
            // even if the user leaves it at once.
            SPUtils.getInstance().save("key_health_cover", true);
            GuideActivity.start(context, list, false);
        }
    }

    /**
     * Lays out three images in pixels, each placed from the one before, so the steps must run in
     * this order. The first hangs below the top-right rectangle, the second sits left of and below
     * the first, and the third is centered under the second. If any step throws, the result stays
     * null.
     */
    private CoverBean initCoverBean(Context context) {
        CoverBean result = null;
        try {
            List<CoverView.NoticeImageBean> imageBeanList = new ArrayList<>();
            int screenWidth = DollyUtils.getScreenWidth(context);
            // The top-right anchor rectangle is 46 dp wide and 46 dp tall, inset 4 dp from the
            // right edge and 2 dp from the top. If dip2px(1) gave 3 on a 1080 px screen, it would
            // span 930 to 1068 across and 6 to 144 down.
            Rect battery = new Rect(screenWidth - DollyUtils.dip2px(50), DollyUtils.dip2px(2),
                    screenWidth - DollyUtils.dip2px(4), DollyUtils.dip2px(48));
            CoverView.NoticeImageBean noticeImageBean = new CoverView.NoticeImageBean();
            noticeImageBean.setImageResId(R.drawable.health_cover_1);
            // The first image is 75 dp wide, from 107 dp to 32 dp off the right edge, and starts
            // 13 dp below the anchor. With the numbers above its top is 144 + 39 = 183 px.
            noticeImageBean.setTop(battery.bottom + DollyUtils.dip2px(13));
            noticeImageBean.setBottom(battery.bottom + DollyUtils.dip2px(80));
            noticeImageBean.setRight(screenWidth - DollyUtils.dip2px(32));
            noticeImageBean.setLeft(screenWidth - DollyUtils.dip2px(107));
            imageBeanList.add(noticeImageBean);

            CoverView.NoticeImageBean noticeImageBean1 = new CoverView.NoticeImageBean();
            noticeImageBean1.setImageResId(R.drawable.health_cover_2);
            noticeImageBean1.setRight(noticeImageBean.getLeft());
            // The second image's right edge meets the first image's left edge and extends 150 dp
            // further left.
            noticeImageBean1.setLeft(noticeImageBean.getLeft() - DollyUtils.dip2px(150));
            noticeImageBean1.setTop(noticeImageBean.getBottom() + DollyUtils.dip2px(12));
            noticeImageBean1.setBottom(noticeImageBean.getBottom() + DollyUtils.dip2px(55));
            imageBeanList.add(noticeImageBean1);

            CoverView.NoticeImageBean noticeImageBean2 = new CoverView.NoticeImageBean();
            noticeImageBean2.setImageResId(R.drawable.health_cover_3);
            noticeImageBean2.setTop(noticeImageBean1.getBottom() + DollyUtils.dip2px(70));
            noticeImageBean2.setBottom(noticeImageBean1.getBottom() + DollyUtils.dip2px(105));
            // The third image spans 76 dp on each side of the screen's midpoint, which is 540 ±
            // 228 px with the example numbers.
            noticeImageBean2.setLeft(screenWidth / 2 - DollyUtils.dip2px(76));
            noticeImageBean2.setRight(screenWidth / 2 + DollyUtils.dip2px(76));
            imageBeanList.add(noticeImageBean2);

            result = new CoverBean(imageBeanList, DollyUtils.dp2px(24));
            // The anchor rectangle's bounds are copied onto the CoverBean itself, alongside the
            // image list.
            result.setLeft(battery.left);
            result.setTop(battery.top);
            result.setRight(battery.right);
            result.setBottom(battery.bottom);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void onDestroy() {

    }
}
