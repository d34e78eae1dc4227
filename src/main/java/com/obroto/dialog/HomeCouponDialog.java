/*
 * Shows a fixed-width dialog that lists coupon rows and, on its confirm button, starts a login and
 * then opens a hybrid page. The confirm click logs the same event to three trackers, dismisses the
 * dialog, and opens the one-key login page. After a successful login, retryRequestCoupons posts a
 * fixed request, stores the parsed flag and coupon list in fields, and hands off to
 * goActivityArea, which opens the page on mHandler. setModels fills the list, using the
 * RecyclerView that bindView assigns, so bindView has to have run first.
 */
package com.obroto.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.OnLoginPluginListener;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.HomeCouponBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.OneKeyLoginUtil;
import com.hy.contacts.HyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeCouponDialog extends BaseDialog {

    private RecyclerView couponRecyclerView;
    /**
     * Rebuilt on every setModels call; it always wraps couponModels.
     */
    private RViewAdapter<HomeCouponBean> couponAdapter;
    /**
     * Filled from the querySimpleActivity response inside onSuccess; nothing shown here reads it
     * back.
     */
    private List<HomeCouponBean> homeCouponBeans;
    private boolean needBindCoupon;
    /**
     * Backing list owned by the dialog; setModels copies the caller's items into it rather than
     * keeping the caller's list.
     */
    private List<HomeCouponBean> couponModels = new ArrayList<>();


    public HomeCouponDialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.dialog_home_coupon_list_view;
    }

    @Override
    protected void bindView(View rootView) {
        rootView.findViewById(R.id.iv_coupon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeCouponDialog.this.dismiss();
            }
        });
        rootView.findViewById(R.id.iv_coupon_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs one click to all three trackers under the same target before the dialog
                // closes.
                UMAgent.builder().context(mContext).eventId("APP_newusergift_CLICK").send();
                EsLog.builder().target("APP_newusergift_CLICK").eventTypeName("APP_新人礼包领取_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("APP_newusergift_CLICK").eventTypeName("APP_新人礼包领取_点击").save();
                HomeCouponDialog.this.dismiss();
                // The listener only handles success, so the follow-up request runs only after a
                // successful login.
                OneKeyLoginUtil.getInstance().loginPage(mContext, "index", new OnLoginPluginListener() {
                    @Override
                    public void onLoginSuccess(String token) {
                        retryRequestCoupons();
                    }
                });
            }
        });

        couponRecyclerView = rootView.findViewById(R.id.coupon_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        couponRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void show() {
        // Logs the visit before super.show(), so the event is recorded even though the dialog has
        // not yet appeared.
        UMAgent.builder().context(mContext).eventId("APP_newusergift_VISIT").send();
        EsLog.builder().target("APP_newusergift_VISIT").eventTypeName("APP_新人礼包领取_访问").visit().save();
        StandardLog.visit().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("APP_newusergift_VISIT").eventTypeName("APP_新人礼包领取_访问").save();
        super.show();
    }

    /**
     * Runs only from the login-success callback; the request parameters are constant, so every
     * retry sends the same body.
     */
    private void retryRequestCoupons() {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceType", "NEW_GIFT");
        params.put("external", "11bee_gf_app_newgift");

        HttpHelper.getInstance().post("api/client/querySimpleActivity", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = JSONObject.parseObject(response);
                JSONObject data = json.getJSONObject("data");
                // getBooleanValue yields false when the key is absent, so a missing flag reads as
                // no binding needed.
                needBindCoupon = data.getBooleanValue("needBindCoupon");
                JSONArray couponArray = data.getJSONArray("couponSimpleInfos");
                homeCouponBeans = JSONObject.parseArray(couponArray.toJSONString(), HomeCouponBean.class);

                // Success and failure both end in goActivityArea, so the user reaches the activity
                // page whether or not the coupon query worked.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        goActivityArea();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                goActivityArea();
            }
        });

    }

    /**
     * Posts to mHandler so HyUtils.startHy runs on the handler's thread even when called from a
     * network callback.
     */
    private void goActivityArea() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String entranceSuffix = "customerRights?external=11bee_gf_app_newgift";
                HyUtils.startHy(mContext, entranceSuffix, "");
            }
        });
    }

    @Override
    protected int getDialogWidth() {
        return DollyUtils.dp2px(270);
    }

    /**
     * moduleResponses must not be null, because ArrayList.addAll throws on null; an empty list
     * gives a zero-height RecyclerView.
     */
    public void setModels(List<HomeCouponBean> moduleResponses) {
        couponModels.clear();
        couponModels.addAll(moduleResponses);

        couponAdapter = new RViewAdapter<>(couponModels);
        couponAdapter.addItemStyles(new BaseRViewItem<HomeCouponBean>() {
            @Override
            public void convert(RViewHolder holder, HomeCouponBean homeCouponBean, int position) {
                TextView tvOriginPrice = holder.getView(R.id.tv_origin_price);
                TextView tvPayPrice = holder.getView(R.id.tv_pay_price);
                TextView tvCouponName = holder.getView(R.id.tv_coupon_name);
                TextView tvCouponDesc = holder.getView(R.id.tv_coupon_desc);
                // An origin price of exactly 0 shows a fixed label instead of a price; any other
                // value is shown with a smaller currency sign through Html.fromHtml.
                if (homeCouponBean.getOriginPrice() == 0) {
                    tvOriginPrice.setText("免费领");
                } else {
                    tvOriginPrice.setText(Html.fromHtml(String.format("<small>¥</small>%s", homeCouponBean.getOriginPriceNoZero())));
                }
                // Picks the suffix from the pay amount: 0 gives "0元", and any other amount gives
                // "特惠".
                tvPayPrice.setText(String.format("限时%s", homeCouponBean.getPayAmount() == 0 ? "0元" : "特惠"));
                tvCouponName.setText(homeCouponBean.getCouponName());
                tvCouponDesc.setText(homeCouponBean.getCouponDescribe());
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_home_couppon_dialog_list_view;
            }

            @Override
            public boolean isItemView(HomeCouponBean homeCouponBean, int position) {
                // Always true, so this single style renders every row.
                return true;
            }
        });
        // Show at most 5.5 rows so that further items are hinted at
        float itemCount = couponModels.size() > 5 ? 5.5f : couponModels.size();
        // Worked example: 3 coupons give 3 × dp2px(68); 8 coupons are capped at 5.5, so if
        // dp2px(68) returned 204 the height would be 1122 px.
        int height = (int) (itemCount * DollyUtils.dp2px(68));
        ViewGroup.LayoutParams layoutParams = couponRecyclerView.getLayoutParams();
        layoutParams.height = height;

        couponRecyclerView.setLayoutParams(layoutParams);
        couponRecyclerView.setAdapter(couponAdapter);
    }
}
