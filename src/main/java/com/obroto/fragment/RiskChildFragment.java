/*
 * Shows one category of insurance products as a paged list with load-more, and lets the user
 * narrow one product's options in a bottom-sheet filter dialog. The list first comes from
 * api/queryRecommendView, using the family member held in RiskFragment.currentFamilyBean. Once the
 * user confirms the filter dialog, the recommend flag switches paging to api/queryByUserInfo,
 * which sends the chosen birthday, sex and SKU conditions. Tapping a product's filter area sets
 * currentProductBean, opens the dialog and calls api/queryProductSwitchNew; dealSkuMap turns that
 * answer into filterBeans rows, and refreshFilterButtons greys out the options that the current
 * picks exclude. HTTP callbacks post their view updates through mHandler, and page, hasShowNotice
 * and the refresh footer are reset together before each first-page request.
 */
package com.obroto.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.ItemListener;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.ClickBean;
import com.obroto.bean.RiskFilterBean;
import com.obroto.bean.RiskProductBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DateTimeUtil;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.SPUtils;
import com.obroto.utils.ViewUtil;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.SimpleDialog;
import com.obroto.utils.interfaces.OnDialogClickListener;
import com.obroto.view.FilterButton;
import com.obroto.view.TagImageView;
import com.bumptech.glide.Glide;
import com.hy.contacts.HyUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class RiskChildFragment extends Fragment {

    public static final String contextName = "RiskChildFragment";
    /**
     * LiveDataBus channel: each value posted to it makes initObserve leave filter mode and reload
     * the list from page 1.
     */
    public static final String TAG_REFRESH_RISK_LIST = "tag.refresh.risk.list";
    /**
     * Passed to the RiskFilterBean constructor for the birthday-and-sex row at the head of
     * filterBeans. refreshFilterButtons skips any row whose key type is empty or equals this
     * value.
     */
    public static final String TYPE_BIRTHDAY_SEX = "type_birthday_sex";
    /**
     * Display values for sex. transformSex maps them to the request values male and female, and
     * showSex maps back, so the selected sex is always stored in this display form.
     */
    public static final String MALE = "男";
    public static final String FEMALE = "女";
    private Context mContext;
    private Handler mHandler;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Next page to request. A successful response increments it only after its rows are shown, and
     * every restart sets it back to 1, so a failed page is requested again on the next load-more.
     */
    private int page = 1;
    private RViewAdapter<RiskProductBean> riskAdapter;
    /**
     * Backing list of riskAdapter. The HTTP callbacks change it only inside mHandler posts, right
     * before notifyDataSetChanged.
     */
    private ArrayList<RiskProductBean> productModels;
    /**
     * Rebuilt by each showFilterDialog over whatever filterBeans list exists at that moment. The
     * filter row click handlers call it, so the dialog must be built before those rows are bound.
     */
    private RViewAdapter<RiskFilterBean> filterAdapter;
    private boolean hasNextPage;//是否有下一页
    private Dialog loadingDialog;
    /**
     * Loading GIF over the list. It stays visible until a response arrives, which hides it and
     * sets its drawable to null to stop the animation.
     */
    private ImageView ivCommonAnim;
    /**
     * Row style for the placeholder beans created with TYPE_NO_DATA or TYPE_LOAD_ERROR. One layout
     * serves both, showing either an empty message or a retry prompt.
     */
    private RViewItem<RiskProductBean> noDataAndErrorItem = new BaseRViewItem<RiskProductBean>() {
        @Override
        public boolean isItemView(RiskProductBean model, int position) {
            // 1001: 无数据, 1002: 请求失败
            return model.getItemType() == RiskProductBean.TYPE_NO_DATA || model.getItemType() == RiskProductBean.TYPE_LOAD_ERROR;
        }

        @Override
        public void convert(RViewHolder holder, RiskProductBean o, int position) {
            ImageView ivEmpty = (ImageView) holder.getView(R.id.iv_empty);
            TextView tvTips1 = (TextView) holder.getView(R.id.tv_tips1);
            TextView tvTips2 = (TextView) holder.getView(R.id.tv_tips2);
            LinearLayout llEmptyContainer = (LinearLayout) holder.getView(R.id.ll_empty_container);

            // The no-data row clears the listener so that a recycled holder cannot keep the retry
            // click of an earlier error row.
            if (o.getItemType() == RiskProductBean.TYPE_NO_DATA) {
                ivEmpty.setImageResource(R.drawable.icon_empty);
                tvTips1.setText("转了好几圈也没找到");
                tvTips2.setText("看一下别的分类吧");
                llEmptyContainer.setOnClickListener(null);
            } else if (o.getItemType() == RiskProductBean.TYPE_LOAD_ERROR) {
                ivEmpty.setImageResource(R.drawable.bf_network_failed);
                tvTips1.setText("检查你的网络设置");
                tvTips2.setText("再刷新试试吧");
                // Tapping the error row retries from page 1. It resets the load-more footer and
                // the notice flag, then repeats whichever request mode was active: the filtered
                // query if the user has already confirmed filters, otherwise the recommend query.
                llEmptyContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        page = 1;
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.resetNoMoreData();
                        hasShowNotice = false;
                        if (recommend) {
                            // Passing false keeps requestProductNo, so the retry asks for the same
                            // product number that the last confirmed filter returned.
                            requestRiskListByFilter(false);
                        } else {
                            requestRiskList();

                        }
                    }
                });

            }
        }

        @Override
        public int getItemLayout() {
            return R.layout.layout_risk_empty_view;
        }
    };
    /**
     * Row style for real products, whose item type is 0. It binds the picture, name, price,
     * advantage tags and the filter shortcut.
     */
    private RViewItem<RiskProductBean> normalItem = new BaseRViewItem<RiskProductBean>() {
        @Override
        public boolean isItemView(RiskProductBean model, int position) {
            return model.getItemType() == 0;
        }

        @Override
        public void convert(RViewHolder holder, RiskProductBean o, int position) {
            TagImageView iv = (TagImageView) holder.getView(R.id.tiv_product_image);
            Glide.with(mContext)
                    .load(o.getProductPicUrl())
                    .into(iv);
            // The tag is set to an empty string for products that are not evaluated, because
            // holders are recycled and would otherwise keep the previous row's tag.
            if (o.isEvaluation()) {
                iv.setTag("测评推荐产品");
            } else {
                iv.setTag("");
            }

            TextView tvProductName = (TextView) holder.getView(R.id.tv_product_name);
            tvProductName.setText(o.getLargeProductName());

            TextView tvNotice = (TextView) holder.getView(R.id.tv_notice);
            // The notice flag is decided by addNoticeFlag before the adapter is notified.
            tvNotice.setVisibility(o.isShowNotice() ? View.VISIBLE : View.GONE);

            TextView productPriceTv = (TextView) holder.getView(R.id.tv_product_price);
            // Insurable products show the price at 16dp, and the others show the server's reason
            // text at 12dp. For example, a showPrice of 128 is shown as ¥128.
            if (o.isCanInsured()) {
                productPriceTv.setText(String.format("¥%s", o.getShowPrice()));
                productPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
                productPriceTv.setText(o.getNotCanInsuredDesc());
                productPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            }

            TextView tvProductSign = (TextView) holder.getView(R.id.tv_product_sign);
            String shortName = o.getShortName();
            tvProductSign.setVisibility(TextUtils.isEmpty(shortName) ? View.GONE : View.VISIBLE);
            tvProductSign.setText(shortName);

            TextView tvProductFilter = (TextView) holder.getView(R.id.tv_product_filter);
            tvProductFilter.setText(o.getConditionsLabel());

            LinearLayout llShowFilterDialog = (LinearLayout) holder.getView(R.id.ll_show_filter_dialog);
            // The bean is stored as the view's tag so that the listener reads this row's product
            // at click time.
            llShowFilterDialog.setTag(o);
            ViewUtil.expandTouchArea(llShowFilterDialog);
            llShowFilterDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click starts a new filter session. The product takes the family's current
                    // birthday and sex, and filterBeans gets a fresh list before showFilterDialog
                    // builds its adapter, so the new dialog shares no rows with an earlier one.
                    // The loading dialog then covers the new dialog until requestSkuMap answers.
                    currentProductBean = (RiskProductBean) v.getTag();
                    currentProductBean.setSelectedBirthday(familyBirthday);
                    currentProductBean.setSelectedSex(familySex);
                    filterBeans = new ArrayList<>();
                    showFilterDialog();
                    showLoading();
                    requestSkuMap(familyBirthday);
                }
            });


            List<String> proadvantage = o.getProadvantage();
            TagFlowLayout tagFlowLayout = (TagFlowLayout) holder.getView(R.id.flow_layout);
            // A null or empty advantage list hides the flow layout; otherwise a new adapter
            // replaces the one a recycled holder had.
            if (proadvantage == null || proadvantage.size() == 0) {
                tagFlowLayout.setVisibility(View.GONE);
            } else {
                tagFlowLayout.setVisibility(View.VISIBLE);
                tagFlowLayout.setAdapter(new TagAdapter<String>(proadvantage) {
                    @Override
                    public View getView(FlowLayout parent, int position, String item) {
                        // Each chip is built in code: 10sp grey text, a single line cut off with
                        // an ellipsis, 4 by 2 dp padding, and a 4dp right and bottom margin
                        // between chips.
                        TextView textView = new TextView(mContext);
                        textView.setTextSize(10);
                        textView.setTextColor(Color.parseColor("#8c8c8c"));
                        textView.setText(item);
                        textView.setPadding(DollyUtils.dip2px(4), DollyUtils.dip2px(2), DollyUtils.dip2px(4), DollyUtils.dip2px(2));
                        textView.setBackgroundResource(R.drawable.shape_f7f7f7_2);
                        textView.setLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, DollyUtils.dip2px(4), DollyUtils.dip2px(4));
                        textView.setLayoutParams(layoutParams);
                        return textView;
                    }
                });
            }
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_risk_recycler_view;
        }
    };
    /**
     * Whether the don't-ask-again option of the notice dialog is ticked. key_filter_not_ask is
     * saved only if this is true at the moment of confirming.
     */
    private boolean filterNotNotice;
    /**
     * Rows of the filter dialog. After dealSkuMap runs, index 0 is the birthday-and-sex row,
     * followed by one row for each SKU condition type.
     */
    private List<RiskFilterBean> filterBeans = new ArrayList<>();

    /**
     * Matches filter beans whose title is empty. filterNormalItem uses the opposite test, so every
     * bean gets exactly one of the two styles.
     */
    private RViewItem<RiskFilterBean> birthdayAndSexItem = new BaseRViewItem<RiskFilterBean>() {
        @Override
        public boolean isItemView(RiskFilterBean model, int position) {
            return TextUtils.isEmpty(model.getTitle());
        }

        @Override
        public void convert(RViewHolder holder, RiskFilterBean o, int position) {

            ImageView ivBirthdayCheck = (ImageView) holder.getView(R.id.iv_birthday_check);
            LinearLayout llSelectBirthday = (LinearLayout) holder.getView(R.id.ll_select_birthday);
            TextView tvBirthday = (TextView) holder.getView(R.id.tv_birthday);
            // A selected birthday of 0 means none has been chosen; the row then shows a grey
            // prompt and hides the check mark.
            if (currentProductBean.getSelectedBirthday() == 0) {
                tvBirthday.setText("请选择生日");
                tvBirthday.setTextColor(Color.parseColor("#cccccc"));
                llSelectBirthday.setSelected(false);
                ivBirthdayCheck.setVisibility(View.GONE);
            } else {
                tvBirthday.setText(DateTimeUtil.getInstance().transform(currentProductBean.getSelectedBirthday()));
                tvBirthday.setTextColor(Color.parseColor("#00A9FF"));
                llSelectBirthday.setSelected(true);
                ivBirthdayCheck.setVisibility(View.VISIBLE);
            }

            llSelectBirthday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });

            FilterButton filterButtonMan = (FilterButton) holder.getView(R.id.sex_male);
            FilterButton filterButtonWomen = (FilterButton) holder.getView(R.id.sex_female);
            filterButtonMan.setFilterName(MALE);
            filterButtonWomen.setFilterName(FEMALE);
            // A limit to one sex disables the button for the other sex; any other limit value
            // enables both buttons.
            int genderLimit = currentProductBean.getGenderLimit();
            //判断性别限制
            if (genderLimit == RiskProductBean.LIMIT_FEMALE) { // 2 女 1 男
                filterButtonMan.setEnabled(false);
                filterButtonWomen.setEnabled(true);
            } else if (genderLimit == RiskProductBean.LIMIT_MALE) {
                filterButtonMan.setEnabled(true);
                filterButtonWomen.setEnabled(false);
            } else {
                filterButtonMan.setEnabled(true);
                filterButtonWomen.setEnabled(true);
            }

            // Selection is applied only to enabled buttons, so a button disabled by the limit
            // keeps the selected state it already had.
            if (filterButtonMan.isEnabled()) {
                filterButtonMan.setSelected(MALE.equals(currentProductBean.getSelectedSex()));
            }
            if (filterButtonWomen.isEnabled()) {
                filterButtonWomen.setSelected(FEMALE.equals(currentProductBean.getSelectedSex()));
            }

            filterButtonMan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected sex clears it, and tapping the other sex selects that
                    // one instead. The SKU conditions are then fetched again for the new sex with
                    // the current birthday.
                    String selectedSex = currentProductBean.getSelectedSex();
                    currentProductBean.setSelectedSex(MALE.equals(selectedSex) ? "" : MALE);
                    filterAdapter.notifyDataSetChanged();
                    requestSkuMap(currentProductBean.getSelectedBirthday());
                }
            });
            filterButtonWomen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String selectedSex = currentProductBean.getSelectedSex();
                    currentProductBean.setSelectedSex(FEMALE.equals(selectedSex) ? "" : FEMALE);
                    filterAdapter.notifyDataSetChanged();
                    requestSkuMap(currentProductBean.getSelectedBirthday());
                }
            });
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_filter_dialog_birthday_recycler_view;
        }
    };
    /**
     * Product whose filter dialog is open. The row click sets it before any dialog binding or SKU
     * request, and all of those read it, so it must be set first.
     */
    private RiskProductBean currentProductBean;
    /**
     * Row style for one SKU condition type: a title, plus a flow layout holding one FilterButton
     * for each ConditionBean.
     */
    private RViewItem<RiskFilterBean> filterNormalItem = new BaseRViewItem<RiskFilterBean>() {

        @Override
        public boolean isItemView(RiskFilterBean model, int position) {
            return !TextUtils.isEmpty(model.getTitle());
        }

        @Override
        public void convert(RViewHolder holder, RiskFilterBean o, int position) {
            TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
            tvTitle.setText(o.getTitle());
            TagFlowLayout filterFlowLayout = (TagFlowLayout) holder.getView(R.id.filter_flow_layout);
            // The filter bean is stored as the tag so that onTagClick can read it back from the
            // parent layout.
            filterFlowLayout.setTag(o);
            filterFlowLayout.setAdapter(new TagAdapter<RiskFilterBean.ConditionBean>(o.getConditionSet()) {
                @Override
                public View getView(FlowLayout parent, int position, RiskFilterBean.ConditionBean conditionBean) {
                    FilterButton button = new FilterButton(mContext);
                    String value = conditionBean.getValue();
                    button.setFilterName(value);
                    // Disabled options keep their selected state untouched; only enabled options
                    // show isSelected.
                    button.setEnabled(conditionBean.isEnable());
                    if (conditionBean.isEnable()) {
                        button.setSelected(conditionBean.isSelected());
                    }
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                            DollyUtils.dp2px(34));
                    layoutParams.setMargins(0, 0, DollyUtils.dip2px(12), DollyUtils.dip2px(12));
                    // Button width is the text width plus dip2px(40), but never less than
                    // dip2px(96). For example, if dip2px(40) is 80 and dip2px(96) is 192, text
                    // measuring 30px gives 110 and is raised to 192, while text measuring 150px
                    // gives 230 and is kept.
                    int textWidth = (int) (button.getPaint().measureText(value) + DollyUtils.dip2px(4 * 10));
                    if (textWidth < DollyUtils.dip2px(32 * 3)) {
                        textWidth = DollyUtils.dip2px(32 * 3);
                    }
                    layoutParams.width = textWidth;
                    button.setLayoutParams(layoutParams);
                    return button;
                }
            });
            filterFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Each condition type allows one choice. Tapping the selected option clears
                    // it, and tapping another option moves the selection there. Taps on disabled
                    // options change nothing but still return true, so the flow layout does not
                    // handle them itself.
                    RiskFilterBean riskFilterBean = (RiskFilterBean) parent.getTag();
                    List<RiskFilterBean.ConditionBean> conditionSet = riskFilterBean.getConditionSet();
                    if (conditionSet != null) {
                        RiskFilterBean.ConditionBean conditionBean = conditionSet.get(position);
                        if (!conditionBean.isEnable()) {
                            return true;
                        }
                        RiskFilterBean.ConditionBean selectedBean = riskFilterBean.getSelectedBean();
                        if (selectedBean == conditionBean) {
                            conditionBean.setSelected(false);
                            riskFilterBean.setSelectedBean(null);
                        } else {
                            if (selectedBean != null) {
                                selectedBean.setSelected(false);
                            }
                            conditionBean.setSelected(true);
                            riskFilterBean.setSelectedBean(conditionBean);
                        }
                    } else {
                        riskFilterBean.setSelectedBean(null);
                    }
                    // After any change, the exclusion state is recomputed across all rows, and
                    // then the dialog list is redrawn.
                    refreshFilterButtons();
                    filterAdapter.notifyDataSetChanged();
                    return true;
                }
            });

        }

        @Override
        public int getItemLayout() {
            return R.layout.item_filter_dialog_recycler_view;
        }
    };
    /**
     * Allowed birthday range from the last SKU response, in the form returned by
     * DateTimeUtil.transform. It limits the date picker and makes dealSkuMap drop a selected
     * birthday that falls outside it.
     */
    private long startBirthday;
    private long endBirthday;
    /**
     * Birthday (0 means none) and sex used for new filter sessions and for product detail links.
     * initView takes them from RiskFragment.currentFamilyBean, and confirmed filters overwrite
     * them with the dialog's picks.
     */
    private long familyBirthday;
    private String familySex;
    private String productType;
    /**
     * Chooses which guide event is posted after a recommend page loads.
     */
    private boolean hasRecord;
    private LayoutInflater layoutInflater;
    private String planNo;
    private String productNo;
    private boolean recommend;//是否已经点击过确定按钮进行过排序
    /**
     * Set once addNoticeFlag has placed the notice on a row, and cleared on every restart from
     * page 1 so the next list can place it again.
     */
    private boolean hasShowNotice;
    /**
     * Product number returned by a confirmed filtered query. Later pages and retries of that query
     * send it back.
     */
    private String requestProductNo;

    /**
     * initView reads these arguments back. Without the productType key, initView builds no views
     * or listeners.
     */
    public static RiskChildFragment newInstance(String productType, String planNo, String productNo, boolean hasRecord) {

        Bundle args = new Bundle();
        args.putString("productType", productType);
        args.putBoolean("hasRecord", hasRecord);
        args.putString("planNo", planNo);
        args.putString("productNo", productNo);
        RiskChildFragment riskChildFragment = new RiskChildFragment();
        riskChildFragment.setArguments(args);
        return riskChildFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context and handler must be set before initView, because the row binders, dialogs
        // and callbacks use them. The first page is requested right away.
        View view = inflater.inflate(R.layout.fragment_risk_child, container, false);
        mContext = getContext();
        // A Handler created with no arguments uses the current thread's looper, which here is the
        // main thread, so Runnables posted from HTTP callbacks run where views may be changed.
        mHandler = new Handler();
        layoutInflater = LayoutInflater.from(mContext);
        initView(view);
        requestRiskList();
        return view;
    }

    /**
     * Posts the unfiltered recommend query for the current page, ten rows at a time, describing
     * the family member from RiskFragment.currentFamilyBean. Missing family values are sent as
     * empty strings.
     */
    private void requestRiskList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("hasRecord", String.valueOf(hasRecord));
        map.put("planNo", planNo == null ? "" : planNo);
        map.put("relation", (RiskFragment.currentFamilyBean == null ? "" : RiskFragment.currentFamilyBean.getRelation()));
        map.put("productNo", productNo == null ? "" : productNo);
        map.put("showCategories", productType);
        map.put("rows", "10");
        map.put("page", String.valueOf(page));
        String birthday = RiskFragment.currentFamilyBean == null ? "" : RiskFragment.currentFamilyBean.getBirthday();
        map.put("birthday", TextUtils.isEmpty(birthday) ? "" : birthday);
        String gender = RiskFragment.currentFamilyBean == null ? "" : RiskFragment.currentFamilyBean.getGender();
        map.put("gender", TextUtils.isEmpty(gender) ? "" : gender);
        String socialSecurity = RiskFragment.currentFamilyBean == null ? "" : RiskFragment.currentFamilyBean.getSocialSecurity();
        map.put("socialSecurity", TextUtils.isEmpty(socialSecurity) ? "" : socialSecurity);
        HttpHelper.getInstance().post("api/queryRecommendView", map, new ICallback() {


            @Override
            public void onSuccess(String result) {
                JSONObject json = JSONObject.parseObject(result).getJSONObject("data");
                boolean hasRefresh = json.getBooleanValue("hasRefresh");
                String refreshDesc = json.getString("refreshDesc");
                // When hasRefresh is set, the server's refreshDesc is shown in a dialog whose
                // confirm asks the whole page to reload.
                if (hasRefresh) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProductChangeDialog(refreshDesc);
                        }
                    });
                }
                hasNextPage = json.getBooleanValue("hasNextPage");
                // The product array is read as a string and parsed into beans. A missing array (a
                // null list) or an empty one takes the no-data path on page 1.
                String productItemDetailVo = json.getString("productItemDetailVo");
                List<RiskProductBean> riskProductBeans = JSONObject.parseArray(productItemDetailVo, RiskProductBean.class);
                // The first page replaces the list. An empty first page shows the no-data row
                // (TYPE_NO_DATA) and turns load-more off. An empty later page only ends load-more
                // and keeps the rows already loaded.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                // page is read when this Runnable runs, which is still before the next post
                // increments it.
                if (page == 1) {
                    productModels.clear();
                    if (riskProductBeans == null || riskProductBeans.size() == 0) {
                        productModels.add(new RiskProductBean(RiskProductBean.TYPE_NO_DATA));
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        productModels.addAll(riskProductBeans);
                        if (hasNextPage) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    if (riskProductBeans == null || riskProductBeans.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        productModels.addAll(riskProductBeans);
                        if (hasNextPage) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
                    }
                });
                // Runs after the list update posted above, since the handler keeps the order of
                // posts. It reveals the list, stops the loading GIF, places the notice and
                // advances page.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setVisibility(View.VISIBLE);
                        ivCommonAnim.setVisibility(View.GONE);
                        ivCommonAnim.setImageDrawable(null);
                        addNoticeFlag(productModels);
                        riskAdapter.notifyDataSetChanged();
                        page++;
                        // The guide event that matches hasRecord is posted on each successful load
                        // until the matching key_record_guide or key_not_record_guide flag reads
                        // true.
                        if (hasRecord) {
                            if (!SPUtils.getInstance().getBoolean("key_record_guide")) {
                                LiveDataBus.get().with("tag.report.show.guide").postValue(null);
                            }
                        } else {
                            if (!SPUtils.getInstance().getBoolean("key_not_record_guide")) {
                                LiveDataBus.get().with("tag.not.report.show.guide").postValue(null);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String error) {
                // Only a failed first page is replaced by the error row (TYPE_LOAD_ERROR). A failed
                // later page keeps the existing rows.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (page == 1) {
                            productModels.clear();
                            productModels.add(new RiskProductBean(RiskProductBean.TYPE_LOAD_ERROR));
                            riskAdapter.notifyDataSetChanged();
                        }
                        // finishLoadMore is called in both cases, so the footer stops spinning and
                        // the user can pull to load again.
                        refreshLayout.finishLoadMore();
                        refreshLayout.setVisibility(View.VISIBLE);
                        ivCommonAnim.setVisibility(View.GONE);
                        ivCommonAnim.setImageDrawable(null);
                    }
                });
            }
        });
    }

    /**
     * Marks the first product that is not background-tagged and follows at least one
     * background-tagged product. For example, tags [true, true, false, false] put the notice on
     * index 2, while [false, true] place none. Once the notice is placed, hasShowNotice makes
     * later calls return at once, so appended pages keep the flag where it is.
     */
    private void addNoticeFlag(ArrayList<RiskProductBean> list) {
        if (hasShowNotice) {
            return;
        }
        // All flags are cleared first, so a reused bean never keeps an earlier notice.
        for (RiskProductBean bean : list) {
            bean.setShowNotice(false);
        }
        int notEvaluationCount = 0;
        for (RiskProductBean bean : list) {
            if (bean.isBackgroundTag()) {
                notEvaluationCount++;
            } else if (notEvaluationCount > 0) {
                hasShowNotice = true;
                bean.setShowNotice(true);
                return;
            }
        }
    }

    /**
     * Reads the arguments and the family member's birthday and sex, then builds the refresh
     * footer, the list, the loading GIF and the refresh observer. The family values are captured
     * only here: later changes to currentFamilyBean reach the request maps but not familyBirthday
     * or familySex.
     */
    private void initView(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("productType")) {
                productType = arguments.getString("productType");
                hasRecord = arguments.getBoolean("hasRecord");
                planNo = arguments.getString("planNo");
                productNo = arguments.getString("productNo");
                if (RiskFragment.currentFamilyBean != null) {
                    // An empty birthday string maps to 0, the value that means no birthday
                    // elsewhere in this class.
                    familyBirthday = TextUtils.isEmpty(RiskFragment.currentFamilyBean.getBirthday()) ? 0 : DateTimeUtil.getInstance().transform(RiskFragment.currentFamilyBean.getBirthday());
                    familySex = showSex(RiskFragment.currentFamilyBean.getGender());
                }
                initRefreshLayout(view);
                initRecyclerView(view);
                initEmptyView(view);
                initObserve();
            }
        }
    }

    /**
     * Bound to this fragment's lifecycle. Each event clears filter mode and the notice, re-arms
     * load-more and reloads page 1 of the recommend query.
     */
    private void initObserve() {
        LiveDataBus.get().with(TAG_REFRESH_RISK_LIST).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.resetNoMoreData();
                hasNextPage = true;
                recommend = false;
                hasShowNotice = false;
                requestRiskList();
            }
        });
    }

    private void initRefreshLayout(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.risk_refresh_layout);
        // Load-more chooses its request by the recommend flag and continues from the current page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (recommend) {
                    requestRiskListByFilter(false);
                } else {
                    requestRiskList();
                }
            }
        });
    }

    private void initEmptyView(View view) {
        ivCommonAnim = (ImageView) view.findViewById(R.id.iv_common_anim);
        // The GIF covers the list until the first response hides it.
        Glide.with(mContext)
                .asGif()
                .load(R.drawable.anim_loading_gif)
                .into(ivCommonAnim);
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.risk_child_recycler_view);

        // The adapter keeps this list as its data, so later changes to it show up after
        // notifyDataSetChanged. The placeholder style is registered before the normal one.
        productModels = new ArrayList<>();

        riskAdapter = new RViewAdapter<>(productModels);
        riskAdapter.addItemStyles(noDataAndErrorItem);
        riskAdapter.addItemStyles(normalItem);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(riskAdapter);

        riskAdapter.setItemListener(new ItemListener<RiskProductBean>() {
            @Override
            public void onItemClick(View view, RiskProductBean o, int position) {
                // Only real product rows open a detail page; the placeholder rows ignore taps
                // here.
                if (o.getItemType() == 0) {
                    clickItemBean(o);
                }
            }
        });

    }

    /**
     * Builds a productDetail route with the product number, the family sex as male or female, and
     * the birthday string; planNo is added only for evaluated products. The route opens through
     * HyUtils with title, share and favourite options. For example, familySex 女 and familyBirthday
     * 0 give gender=female&birthday= with an empty birthday. Non-release builds show these values
     * in a toast first.
     */
    private void clickItemBean(RiskProductBean o) {
        String smallProductNo = o.getSmallProductNo();
        String transformedBirthdayStr = familyBirthday == 0 ? "" : DateTimeUtil.getInstance().transform(familyBirthday);
        if (!DollyApplication.isRelease()) {
            Toast.makeText(mContext, String.format("大产品%s\n性别%s\n生日%s", smallProductNo, familySex, transformedBirthdayStr), Toast.LENGTH_LONG).show();
        }
        String url = o.isEvaluation() ?
                String.format("productDetail?productNo=%s&gender=%s&birthday=%s&planNo=%s", smallProductNo, transformSex(familySex), transformedBirthdayStr, planNo)
                : String.format("productDetail?productNo=%s&gender=%s&birthday=%s", smallProductNo, transformSex(familySex), transformedBirthdayStr);
        ClickBean clickBean = new ClickBean().setUrl(url)
                .setTitle(o.getLargeProductName())
                .showTitle()
                .showShare()
                .setFavorId(o.getSmallProductNo())
                .setFavorType("PRODUCT")
                .showFavor();
        HyUtils.startHyActivity(mContext, clickBean);
    }

    /**
     * Maps the display sex to its request value. Null, empty, 不限 and any other text give an empty
     * string.
     */
    private String transformSex(String familySex) {
        if (TextUtils.isEmpty(familySex)) {
            return "";
        }
        switch (familySex) {
            case MALE://"男"
                return "male";
            case FEMALE:// "女"
                return "female";
            default:
                return "";
        }
    }

    /**
     * Maps the request sex back to display form. null and unknown values give 不限, which matches
     * neither button, so the filter dialog then opens with no sex selected.
     */
    private String showSex(String sex) {
        if (sex == null) {
            return "不限";
        }
        switch (sex) {
            case "male":
                return MALE;
            case "female":
                return FEMALE;
            default:
                return "不限";
        }
    }


    /**
     * Fetches the SKU conditions of currentProductBean for the given birthday, where 0 sends an
     * empty string, and for its selected sex. On success dealSkuMap builds the rows, and its post
     * hides the loading dialog. On failure only the loading dialog is hidden, so filterBeans stay
     * as they were.
     */
    private void requestSkuMap(long birthday) {
        HashMap<String, String> map = new HashMap<>();
        map.put("birthday", birthday == 0 ? "" : DateTimeUtil.getInstance().transform(birthday));
        map.put("gender", transformSex(currentProductBean.getSelectedSex()));
        String smallProductNo = currentProductBean.getSmallProductNo();
        map.put("productNo", smallProductNo == null ? "" : smallProductNo);
        HttpHelper.getInstance().post("api/queryProductSwitchNew", map, new ICallback() {
            @Override
            public void onSuccess(String result) {
                dealSkuMap(result);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Rebuilds filterBeans from the response: the birthday-and-sex row first, then one
     * RiskFilterBean for each key in skuConditionList, in that list's order. It also stores the
     * default exclusions, the gender limit and the hasProduct flag on currentProductBean, and
     * drops a selected sex or birthday that the product does not allow.
     */
    private void dealSkuMap(String result) {
        filterBeans.clear();
        filterBeans.add(new RiskFilterBean(TYPE_BIRTHDAY_SEX));
        JSONObject data = JSONObject.parseObject(result).getJSONObject("data");
        JSONObject skuConditionMap = data.getJSONObject("skuConditionMap");
        JSONArray skuConditionList = data.getJSONArray("skuConditionList");
        JSONObject initExcludeList = data.getJSONObject("initExcludeList");
        JSONObject defaultExcludeList = data.getJSONObject("defaultExcludeList");
        currentProductBean.setDefaultExcludeList(defaultExcludeList);
        currentProductBean.setGenderLimit(data.getIntValue("genderLimit"));
        currentProductBean.setHasProduct(data.getBooleanValue("hasProduct"));

        // A sex forbidden by the limit is cleared, so a disabled button is never the selection.
        // For example, LIMIT_MALE with 女 selected leaves an empty sex.
        String sex = currentProductBean.getSelectedSex();
        //判断性别限制
        if (currentProductBean.getGenderLimit() == RiskProductBean.LIMIT_MALE && FEMALE.equals(sex)) { //女
            currentProductBean.setSelectedSex("");
        } else if (currentProductBean.getGenderLimit() == RiskProductBean.LIMIT_FEMALE && MALE.equals(sex)) {//男
            currentProductBean.setSelectedSex("");
        }

        String startDate = data.getString("startBirthday");
        String endDate = data.getString("endBirthday");

        startBirthday = DateTimeUtil.getInstance().transform(startDate);
        endBirthday = DateTimeUtil.getInstance().transform(endDate);

        long selectedBirthday = currentProductBean.getSelectedBirthday();

        // A birthday outside startBirthday through endBirthday is cleared to 0; both bounds count
        // as inside.
        if (selectedBirthday != 0) {
            if (selectedBirthday < startBirthday || selectedBirthday > endBirthday) {
                currentProductBean.setSelectedBirthday(0);

            }
        }

        JSONObject excludeList = data.getJSONObject("excludeList");
        int size = skuConditionList.size();
        List<RiskFilterBean> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String keyType = skuConditionList.getString(i);//筛选条件的type
            String singleLevel = skuConditionMap.getString(keyType);//单个筛选条件标签
            JSONArray initJSONArray = initExcludeList.getJSONArray(keyType);//默认排除（可能没有）数组
            // Each condition type's label object is parsed on its own, and the bean records its
            // key type and the full condition list.
            RiskFilterBean riskFilterBean = JSONObject.parseObject(singleLevel, RiskFilterBean.class);
            riskFilterBean.setKeyType(keyType);
            riskFilterBean.setSkuConditionList(skuConditionList);


            List<RiskFilterBean.ConditionBean> conditionSet = riskFilterBean.getConditionSet();
            for (RiskFilterBean.ConditionBean conditionBean : conditionSet) {//遍历筛选条件内容
                String value = conditionBean.getValue();//单个筛选条件的内容选项
                conditionBean.setKeyType(keyType);
                //是否在初始默认排除list中
                if (initJSONArray != null) {
                    // An option is enabled only if hasProduct is true and its value is not in this
                    // type's initial exclusion array. When there is no such array, hasProduct
                    // alone decides.
                    conditionBean.setEnable(currentProductBean.isHasProduct() && !initJSONArray.contains(value));
                } else {
                    conditionBean.setEnable(currentProductBean.isHasProduct());
                }
                // The server's selected key preselects the matching option and records it as the
                // row's selectedBean. With no selected key, the options keep their parsed state.
                if (!TextUtils.isEmpty(riskFilterBean.getSelected())) {
                    conditionBean.setSelected(riskFilterBean.getSelected()
                            .equals(conditionBean.getKey()));
                    if (conditionBean.isSelected()) {
                        riskFilterBean.setSelectedBean(conditionBean);
                    }
                }
                //排除列表
                conditionBean.setExcludeList(excludeList.getJSONObject(keyType).getJSONObject(value));
            }
            list.add(riskFilterBean);
        }
        // The same bean objects go to currentProductBean, where addParams reads the selections,
        // and to filterBeans for the dialog, so a pick made in the dialog is seen by both.
        currentProductBean.setRiskFilterBeans(list);
        filterBeans.addAll(list);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                filterAdapter.notifyDataSetChanged();
                hideLoading();
            }
        });
    }

    /**
     * Builds a full-width bottom sheet 80% of the screen high, with a new filterAdapter over the
     * current filterBeans. Close dismisses the sheet. Confirm applies the filters at once when
     * key_filter_not_ask is saved as true, and otherwise asks first through the notice dialog.
     */
    private void showFilterDialog() {
        // Inflated with no parent because DialogProxy receives it as the dialog's layout.
        LinearLayout dialogView = (LinearLayout) layoutInflater.inflate(R.layout.dialog_risk_filter, null);
        ImageView ivDialogProductImageUrl = (ImageView) dialogView.findViewById(R.id.iv_dialog_product_image_url);
        Glide.with(mContext).load(currentProductBean.getProductPicUrl()).into(ivDialogProductImageUrl);
        TextView tvDialogProductName = (TextView) dialogView.findViewById(R.id.tv_dialog_product_name);
        tvDialogProductName.setText(currentProductBean.getLargeProductName());
        RecyclerView filterRecyclerView = (RecyclerView) dialogView.findViewById(R.id.filter_recycler_view);
        filterAdapter = new RViewAdapter<>(filterBeans);
        filterAdapter.addItemStyles(birthdayAndSexItem);
        filterAdapter.addItemStyles(filterNormalItem);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filterRecyclerView.setLayoutManager(layoutManager);
        filterRecyclerView.setAdapter(filterAdapter);

        DialogProxy.builder()
                .context(mContext)
                .layout(dialogView)
                .width(DollyUtils.getScreenWidth(mContext))
                .height((int) (DollyUtils.getScreenHeight(mContext) * 0.8))
                .gravity(Gravity.BOTTOM)
                .anim(R.style.anim_risk_filter_dialog)
                .ids(new int[]{R.id.iv_close_dialog, R.id.tv_filter_reset, R.id.tv_filter_sure})
                .onClickListener(new OnDialogClickListener() {
                    @Override
                    public void onClickView(Dialog dialog, View view) {
                        int vid = view.getId();
                        if (vid == R.id.iv_close_dialog) {
                            dialog.dismiss();
                        } else if (vid == R.id.tv_filter_sure) {
                            if (SPUtils.getInstance().getBoolean("key_filter_not_ask")) {
                                dialog.dismiss();
                                refreshProductListByRecommend();
                            } else {
                                showFilterNoticeDialog(dialog);
                            }
                        }
                    }
                })
                .outsideCancel(true)
                .build()
                .show();
    }

    /**
     * Copies the dialog's birthday and sex into the family values used by later sessions and
     * detail links. It does so only when the dialog has rows, so a dialog that is still loading
     * and empty leaves them unchanged.
     */
    private void localRecordBirthdayAndSex() {
        if (filterBeans != null && filterBeans.size() > 0) {
            familyBirthday = currentProductBean.getSelectedBirthday();
            familySex = currentProductBean.getSelectedSex();
        }
    }

    /**
     * Recomputes which options are enabled. First it gathers, per key, the exclusions of the first
     * selected option in each condition row plus the product's default exclusions. Then an option
     * stays enabled only if hasProduct holds and its value is absent from every gathered non-empty
     * set whose key is not its row's type and is contained in the option's key. For example, an
     * entry 'a' holding {'v'} disables, in a row of another type, each option whose key contains
     * 'a' and whose value is 'v'.
     */
    private void refreshFilterButtons() {
        //已经选中的排除项
        Map<String, HashSet<String>> excludeMap = new ArrayMap<>();
        int size1 = filterBeans.size();
        for (int i = 0; i < size1; i++) {
            RiskFilterBean item1 = filterBeans.get(i);
            String kType = item1.getKeyType();
            if (TextUtils.isEmpty(kType) || TYPE_BIRTHDAY_SEX.equals(kType)) {
                continue;
            }
            List<RiskFilterBean.ConditionBean> conditionSet = item1.getConditionSet();
            for (RiskFilterBean.ConditionBean conditionBean : conditionSet) {
                if (conditionBean.isSelected()) {
                    transJSONArray(excludeMap, conditionBean.getExcludeMap());
                    break;
                }
            }
        }
        transJSONArray(excludeMap, currentProductBean.getDefaultMap());
        //开始判断哪些要置灰
        for (int i = 0; i < size1; i++) {
            RiskFilterBean item1 = filterBeans.get(i);
            String kType = item1.getKeyType();
            if (TextUtils.isEmpty(kType) || TYPE_BIRTHDAY_SEX.equals(kType)) {
                continue;
            }
            List<RiskFilterBean.ConditionBean> conditionSet = item1.getConditionSet();
            for (RiskFilterBean.ConditionBean conditionBean : conditionSet) {
                //conditionBean的内容是否出现在排除列表中
                boolean notInExcluded = true;
                for (Map.Entry<String, HashSet<String>> next : excludeMap.entrySet()) {
                    String s = next.getKey();
                    if (s.equals(kType)) {
                        continue;
                    }
                    if (conditionBean.getKey().contains(s)) {
                        HashSet<String> value = next.getValue();
                        if (value.isEmpty()) {
                            continue;
                        }
                        notInExcluded &= !value.contains(conditionBean.getValue());
                    }
                }
                // Enablement is recomputed from hasProduct and the gathered sets alone; the
                // initial exclusion check from dealSkuMap is not repeated here.
                conditionBean.setEnable(currentProductBean.isHasProduct() && notInExcluded);
            }
        }
    }

    /**
     * Merges each string array into the set stored under the same key, creating the set on first
     * use, so values from several sources combine. For example, {a:[x]} followed by {a:[y,x]}
     * leaves a holding {x, y}.
     */
    private void transJSONArray(Map<String, HashSet<String>> excludeMap, Map<String, JSONArray> transMap) {
        for (Map.Entry<String, JSONArray> stringJSONArrayEntry : transMap.entrySet()) {
            String key = stringJSONArrayEntry.getKey();
            JSONArray value = stringJSONArrayEntry.getValue();
            HashSet<String> set = new HashSet<>();
            if (excludeMap.containsKey(key)) {
                set = excludeMap.get(key);
            }
            int size = value.size();
            for (int j = 0; j < size; j++) {
                set.add(value.getString(j));
            }
            excludeMap.put(key, set);
        }

    }

    /**
     * Saves the dialog's birthday and sex, returns to page 1 with the load-more footer re-armed,
     * and hides the list behind the loading GIF. It then sends the filtered query with
     * isFromSureButton set to true, so that the server assigns a new product number.
     */
    private void refreshProductListByRecommend() {
        //根据已选择的条件刷新产品列表；
        localRecordBirthdayAndSex();
        //刷新列表
        page = 1;
        hasShowNotice = false;
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.resetNoMoreData();
        Glide.with(mContext)
                .asGif()
                .load(R.drawable.anim_loading_gif)
                .into(ivCommonAnim);
        ivCommonAnim.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        requestRiskListByFilter(true);
    }

    /**
     * Confirmation shown before filters are applied. The don't-ask toggle only updates
     * filterNotNotice, and the preference is saved on confirm, which also closes both dialogs and
     * applies the filters. Closing with the icon leaves the filter dialog open.
     */
    private void showFilterNoticeDialog(Dialog filterDialog) {
        View noticeDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_notice_one_button, null);
        DialogProxy.builder().layout(noticeDialogView)
                .context(mContext)
                .title("提示")
                .notice("产品列表将会重新排序，小贝AI会根据您的选项推荐最合适的产品并智能报价")
                .ids(new int[]{R.id.tv_not_notice, R.id.tv_confirm, R.id.iv_close})
                .outsideCancel(false)
                .onClickListener(new OnDialogClickListener() {
                    @Override
                    public void onClickView(Dialog noticeDialog, View view) {
                        int vid = view.getId();
                        if (vid == R.id.tv_not_notice) {
                            view.setSelected(!view.isSelected());
                            filterNotNotice = view.isSelected();
                        } else if (vid == R.id.iv_close) {
                            noticeDialog.dismiss();
                        } else if (vid == R.id.tv_confirm) {
                            filterDialog.dismiss();
                            noticeDialog.dismiss();
                            if (filterNotNotice) {
                                SPUtils.getInstance().save("key_filter_not_ask", true);
                            }
                            refreshProductListByRecommend();

                        }
                    }
                }).build().show();
    }


    /**
     * Request map for api/queryByUserInfo. When a product was chosen, it adds that product's
     * birthday, sex and each condition row's selected real value, keyed by the row's type:
     * coverage, period and payment map to named fields, and period and payment also send a type.
     * socialSecurity overrides the family value, any other type is sent under its own key, and an
     * unselected row sends an empty string.
     */
    private HashMap<String, String> addParams(boolean isFromSureButton) {
        HashMap<String, String> map = new HashMap<>();
        map.put("showCategories", productType);
        map.put("hasRecord", String.valueOf(hasRecord));
        map.put("relation", RiskFragment.currentFamilyBean == null ? "" : RiskFragment.currentFamilyBean.getRelation());
        map.put("socialSecurity", RiskFragment.currentFamilyBean == null ? "" : RiskFragment.currentFamilyBean.getSocialSecurity());
        if (currentProductBean != null) {
            map.put("planNo", planNo == null ? "" : planNo);
            map.put("productNo", isFromSureButton ? "" : requestProductNo);// isFromSureButton 是否是点击了确定按钮，点击后需要重新分配productNo
            map.put("largeProductNo", currentProductBean.getLargeProductNo());
            List<RiskFilterBean> riskFilterBeans = currentProductBean.getRiskFilterBeans();
            long birthday = currentProductBean.getSelectedBirthday();
            map.put("birthday", birthday == 0 ? "" : DateTimeUtil.getInstance().transform(birthday));
            map.put("gender", transformSex(currentProductBean.getSelectedSex()));
            if (riskFilterBeans != null) {
                int size = riskFilterBeans.size();
                for (int i = 0; i < size; i++) {
                    RiskFilterBean riskFilterBean = riskFilterBeans.get(i);
                    RiskFilterBean.ConditionBean selectedBean = riskFilterBean.getSelectedBean();
                    String keyType = riskFilterBean.getKeyType();
                    switch (keyType) {
                        case "coverage":
                            map.put("insuredAmount", selectedBean == null ? "" : String.valueOf(selectedBean.getRealVal()));
                            break;
                        case "period":
                            map.put("protectionPeriod", selectedBean == null ? "" : String.valueOf(selectedBean.getRealVal()));
                            map.put("protectionPeriodType", selectedBean == null ? "" : selectedBean.getType());
                            break;
                        case "payment":
                            map.put("payPeriod", selectedBean == null ? "" : String.valueOf(selectedBean.getRealVal()));
                            map.put("payPeriodType", selectedBean == null ? "" : selectedBean.getType());
                            break;
                        case "socialSecurity":
                            map.put("socialSecurity", selectedBean == null ? "" : transformSocial(selectedBean.getValue()));
                            break;
                        default:
                            map.put(keyType, selectedBean == null ? "" : String.valueOf(selectedBean.getRealVal()));
                            break;
                    }
                }
            }
        }
        map.put("rows", "10");
        map.put("page", String.valueOf(page));
        return map;
    }

    /**
     * Maps the social-security option text to its request code; any other text, and empty input,
     * give an empty string.
     */
    private String transformSocial(String socialVal) {
        if (TextUtils.isEmpty(socialVal)) {
            return "";
        }
        switch (socialVal) {
            case "有社保":
                return "has_social_security";
            case "无社保":
                return "no_social_security";
            default:
                return "";
        }
    }

    /**
     * Opens a picker limited to the range from the last SKU response. It starts at the selected
     * birthday, or at the earliest allowed date when none is set.
     */
    private void showDatePicker() {
        long startTime = startBirthday;
        long endTime = endBirthday;
        long birthday = currentProductBean.getSelectedBirthday();
        long moment = birthday == 0 ? startTime : birthday;
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The picked time is converted to a date string and back, so the stored
                        // value is what transform yields for that day. The rows are then cleared,
                        // and the conditions are fetched again for the new birthday behind the
                        // loading dialog.
                        String s = DateTimeUtil.getInstance().transform(millseconds);
                        if (!DollyApplication.isRelease()) {
                            Toast.makeText(mContext, "选择时间" + s, Toast.LENGTH_SHORT).show();
                        }
                        currentProductBean.setSelectedBirthday(DateTimeUtil.getInstance().transform(s));
                        filterBeans.clear();
                        filterAdapter.notifyDataSetChanged();
                        showLoading();
                        requestSkuMap(currentProductBean.getSelectedBirthday());
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId(" ")
                .setCyclic(false)
                .setType(Type.YEAR_MONTH_DAY)
                .setYearText("")
                .setMonthText("")
                .setDayText("")
                .setThemeColor(getResources().getColor(R.color.main_blue))
                .setMinMillseconds(startTime)
                .setMaxMillseconds(endTime)
                .setCurrentMillseconds(moment)
                .setWheelItemTextSize(14)
                .build();
        mDialogAll.show(getChildFragmentManager(), "time");
    }

    /**
     * Screen rectangle of the first visible row's filter shortcut, with the status bar height
     * taken off the top and dip2px(6) added on every side. It returns null when there is no
     * adapter, no data, no laid-out child, or a child without that view, such as a placeholder
     * row. For example, a view at (20, 300) sized 100x40, with a status bar of 60 and dip2px(6)
     * equal to 12, gives Rect(8, 228, 132, 292).
     */
    public Rect getFirstItemRect() {
        if (riskAdapter == null) {
            return null;
        }
        List<RiskProductBean> datas = riskAdapter.getDatas();
        if (datas == null || datas.size() == 0) {
            return null;
        }
        View firstItem = recyclerView.getChildAt(0);
        if (firstItem == null) {
            return null;
        }
        View showFilterDialog = firstItem.findViewById(R.id.ll_show_filter_dialog);
        if (showFilterDialog == null) {
            return null;
        }
        int[] location1 = new int[2];
        showFilterDialog.getLocationOnScreen(location1);
        int left = location1[0];
        int top = location1[1] - DollyUtils.getStatusBarHeight();
        int right = left + showFilterDialog.getMeasuredWidth();
        int bottom = top + showFilterDialog.getMeasuredHeight();
        return new Rect(left - DollyUtils.dip2px(6), top - DollyUtils.dip2px(6), right + DollyUtils.dip2px(6), bottom + DollyUtils.dip2px(6));
    }

    /**
     * Creates a single loading dialog on first use and reuses it afterwards; a tap outside cancels
     * it.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            View loadingView = LayoutInflater.from(mContext).inflate(R.layout.dialog_filter_loading, null);
            loadingDialog = new Dialog(mContext, R.style.filter_loading_dialog);
            loadingDialog.setContentView(loadingView);
            loadingDialog.setCanceledOnTouchOutside(true);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Filtered query built by addParams. On success it sets recommend, so later load-more and
     * retries stay in filter mode until the refresh event clears it. After a confirm it also keeps
     * the returned productNo for later pages.
     */
    private void requestRiskListByFilter(boolean isFromSureButton) {
        HashMap<String, String> map = addParams(isFromSureButton);
        HttpHelper.getInstance().post("api/queryByUserInfo", map, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSONObject.parseObject(result).getJSONObject("data");
                hasNextPage = json.getBooleanValue("hasNextPage");
                if (isFromSureButton) {
                    requestProductNo = json.getString("productNo");
                }
                boolean hasRefresh = json.getBooleanValue("hasRefresh");
                String refreshDesc = json.getString("refreshDesc");
                if (hasRefresh) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProductChangeDialog(refreshDesc);
                        }
                    });
                }
                String jsonArray = json.getString("productItemDetailVo");
                List<RiskProductBean> riskProductBeans = JSONObject.parseArray(jsonArray, RiskProductBean.class);
                recommend = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                if (page == 1) {
                    productModels.clear();
                    if (riskProductBeans == null || riskProductBeans.size() == 0) {
                        productModels.add(new RiskProductBean(RiskProductBean.TYPE_NO_DATA));
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        productModels.addAll(riskProductBeans);
                        if (hasNextPage) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    if (riskProductBeans == null || riskProductBeans.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        productModels.addAll(riskProductBeans);
                        if (hasNextPage) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
                    }
                });
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setVisibility(View.VISIBLE);
                        ivCommonAnim.setVisibility(View.GONE);
                        ivCommonAnim.setImageDrawable(null);
                        addNoticeFlag(productModels);
                        riskAdapter.notifyDataSetChanged();
                        // Only a first page scrolls back to the top, since the order has changed;
                        // appended pages keep the scroll position.
                        if (page == 1) {
                            recyclerView.smoothScrollToPosition(0);
                        }
                        page++;
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String error) {
                // On failure it shows the error text and restores the list but keeps the current
                // rows and page. Unlike the recommend query, it adds no error row on page 1.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        refreshLayout.setVisibility(View.VISIBLE);
                        ivCommonAnim.setVisibility(View.GONE);
                        ivCommonAnim.setImageDrawable(null);
                        refreshLayout.finishLoadMore();
                    }
                });
            }
        });
    }

    /**
     * Non-cancelable prompt showing the server's message; its confirm dismisses the prompt and
     * posts an empty value on the tag_refresh_risk_page channel.
     */
    public void showProductChangeDialog(String message) {
        DialogUtil.show(mContext, "提示", message, "", "确定", false, new com.obroto.utils.dialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int type) {
                // 400: 点击确定按钮
                if (type == SimpleDialog.BUTTON_CONFIRM) {
                    dialog.dismiss();
                    LiveDataBus.get().with("tag_refresh_risk_page").postValue(null);
                }
            }
        });
    }
}
