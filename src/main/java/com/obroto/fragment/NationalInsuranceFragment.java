package com.obroto.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.decoration.HomeCardDecoration;
import com.obroto.bean.HomeProductBean;
import com.obroto.dolly.R;
import com.obroto.fragment.homeItems.HomeProductDefaultItem;
import com.obroto.fragment.homeItems.HomeProductItem;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DollyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Lists insurance mall products from "api/queryMallProductList" in a RecyclerView that has a
 * real-product item style and a placeholder item style. The first onResume sends the request once,
 * guarded by load. After that, reloads come only from the network-connected and refresh-child
 * events, and only once the first load has started. mHandler applies all results: success removes
 * placeholders and replaces the list, and any failure, including a missing or empty product array,
 * adds five placeholders if the list is empty. A third event scrolls the list back to the top.
 */
public class NationalInsuranceFragment extends BaseFragment {

    /**
     * Set on the first resume; it limits the initial request to once and gates event-driven
     * reloads, so those events are ignored before the first resume.
     */
    private boolean load = false;

    private RecyclerView nationalInsuranceRecyclerView;
    private ArrayList<HomeProductBean> homeProductModels;
    private RViewAdapter<HomeProductBean> nationalInsuranceAdapter;

    public static NationalInsuranceFragment newInstance() {
        return new NationalInsuranceFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_national_insurance;
    }

    @Override
    protected void initView(View rootView) {
        nationalInsuranceRecyclerView = rootView.findViewById(R.id.national_insurance_recycler_view);
        nationalInsuranceRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        nationalInsuranceRecyclerView.addItemDecoration(new HomeCardDecoration(mContext, DollyUtils.dip2px(10.0F)));
        homeProductModels = new ArrayList<>();
        nationalInsuranceAdapter = new RViewAdapter<>(homeProductModels);
        // Two item styles are registered, and the item classes decide which style each bean uses.
        nationalInsuranceAdapter.addItemStyles(new HomeProductItem(mContext));
        nationalInsuranceAdapter.addItemStyles(new HomeProductDefaultItem(mContext));
        nationalInsuranceRecyclerView.setAdapter(nationalInsuranceAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!load) {
            load = true;

            requestProductList();
        }
    }

    private void requestProductList() {
        HashMap<String, String> mapParams = new HashMap<>();
        // The filter conditions are serialized as one JSON string and sent in the single form
        // field "conditionStr"; keyWords is sent as an empty string.
        JSONObject paramsJson = new JSONObject();
        paramsJson.put("source", "INS_MALL");
        paramsJson.put("keyWords", "");
        paramsJson.put("code", "similar_RX");
        paramsJson.put("sortMethod", "smart_sort");
        mapParams.put("conditionStr", paramsJson.toJSONString());

        HttpHelper.getInstance().post("api/queryMallProductList", mapParams, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                JSONObject dataJson = jsonObject.getJSONObject("data");
                // A missing "data" object or a missing "mallProductDtoList" key goes to onFailure
                // with the local code 404; an empty or null list uses 303. Both lead to the
                // placeholder path.
                if (dataJson == null || !dataJson.containsKey("mallProductDtoList")) {
                    onFailure(404, "请求数据异常");
                    return;
                }
                List<HomeProductBean> homeProductBeans = JSONObject.parseArray(dataJson.getJSONArray("mallProductDtoList").toJSONString(), HomeProductBean.class);
                if (homeProductBeans == null || homeProductBeans.size() <= 0) {
                    onFailure(303, "请求数据为空");
                    return;
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearDefaultProducts();
                        // The list is replaced, not appended to, so reloads from events never show
                        // duplicate products.
                        homeProductModels.clear();
                        homeProductModels.addAll(homeProductBeans);
                        nationalInsuranceAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                // Fill the list with placeholder cards when there is nothing to show
                if (homeProductModels.size() == 0) {
                    // If products are already shown, a failure leaves them in place; since
                    // placeholders are added only to an empty list, repeated failures do not stack
                    // them.
                    HomeProductBean homeProductBean;
                    // Exactly five placeholders are added, each a new bean with showDefault set to
                    // true.
                    for (int i = 0; i < 5; i++) {
                        homeProductBean = new HomeProductBean();
                        homeProductBean.showDefault = true;
                        homeProductModels.add(homeProductBean);
                    }
                }
                        nationalInsuranceAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void clearDefaultProducts() {
        // The iterator's remove is used so entries can be deleted during the walk without a
        // ConcurrentModificationException.
        Iterator<HomeProductBean> homeProdIt = homeProductModels.iterator();
        while (homeProdIt.hasNext()) {
            HomeProductBean productModel = homeProdIt.next();
            if (productModel.showDefault) {
                homeProdIt.remove();
            }
        }
    }

    @Override
    protected String getUMPageName() {
        return "NationalInsurance";
    }

    @Override
    public void onReceiveEvent(String eventKey, Object eventObj) {
        switch (eventKey) {
            case "key_network_connected":
            case "key_refresh_home_child":
                if (load) {
                    requestProductList();
                }
                break;

            case "key_reset_recycler_view_offset":
                // The null check covers events that arrive before initView has found the
                // RecyclerView.
                if (null != nationalInsuranceRecyclerView) {
                    nationalInsuranceRecyclerView.smoothScrollToPosition(0);
                }
                break;
        }
    }
}
