/*
 * Shows a chat question card that asks for the user's usual place of residence and collects it
 * through a province and city wheel dialog. The constructor starts loading the province and city
 * tree into provinceBeans. Tapping the card's city area opens a bottom dialog in which each
 * province change refills the city wheel. Confirming in the dialog stores a JSON answer on the
 * card and refreshes the adapter so the card shows the choice, and the card's own confirm button
 * then sends it with sendAnswer. The skip button sends an empty answer instead.
 */
package com.obroto.fragment.items;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.CityBean;
import com.obroto.bean.MemberBean;
import com.obroto.bean.ProvinceBean;
import com.obroto.bean.QuestionPropsBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyUtils;
import com.bumptech.glide.Glide;
import com.im.bean.AskAnswer;
import com.im.bean.AskMessage;
import com.im.bean.QuestionCardBean;
import com.jzxiang.pickerview.adapters.ArrayWheelAdapter;
import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.wheel.OnWheelChangedListener;
import com.jzxiang.pickerview.wheel.WheelView;

import java.util.List;

public class QuestionLocationItem extends BaseQuestionItem<Object> {
    private Context            mContext;
    private RViewAdapter<Object> askAdapter;
    /**
     * Stays null until the city request succeeds, and is left unchanged when it fails.
     */
    private List<ProvinceBean> provinceBeans;
    private Dialog             cityDialog;
    /**
     * Both wheels are reassigned each time the dialog opens; the dialog's confirm handler reads
     * their current positions.
     */
    private WheelView          cityWheel;

    private WheelView provinceWheel;

    public QuestionLocationItem(Context context, RViewAdapter<Object> askAdapter) {
        mContext = context;
        this.askAdapter = askAdapter;
        // The request starts at construction so the data is usually loaded before the user first
        // taps the city area.
        getCity();
    }

    private void getCity() {
        HttpHelper.getInstance().post("api/getCity", null, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject res = JSONObject.parseObject(result);
                // Expects the list under data.provinceCity and replaces the whole province list on
                // each success.
                JSONArray  array = res.getJSONObject("data").getJSONArray("provinceCity");
                provinceBeans = JSONObject.parseArray(array.toJSONString(), ProvinceBean.class);
            }

            // A failure leaves provinceBeans as it was; the next tap on the city area requests it
            // again.
            @Override
            public void onFailure(int errorNo, String message) {

            }
        });
    }


    @Override
    public boolean isItemView(Object o, int position) {

        // Claims only AskMessage rows whose card has question type "location"; every other item
        // goes to other item types.
        if (o instanceof AskMessage){
            QuestionCardBean bean = ((AskMessage) o).getQuestionCardBean();
            return bean != null && "location".equals(bean.getQuestionType());
        }

        return false;
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_question_location;
    }

    @Override
    public void convert(RViewHolder holder, Object o, int position) {

        // 加载昵称和AI头像

        AskMessage data = (AskMessage) o;
        TextView tvNickName = (TextView) holder.getView(R.id.tv_nick_name);
        ImageView ivHeadImage = (ImageView) holder.getView(R.id.iv_ai_head);
        tvNickName.setText(data.getNickName());
        Glide.with(mContext).load(data.getHeadUrl()).into(ivHeadImage);

        // 加载问题卡片

        final QuestionCardBean questionCardBean = data.getQuestionCardBean();

        //跳过按钮
        TextView tvSkip = (TextView) holder.getView(R.id.tv_skip);
        // Skip is shown only for skippable cards and is disabled while the card is frozen.
        tvSkip.setVisibility(questionCardBean.isSkipable() ? View.VISIBLE : View.GONE);
        // The tag holds the card bound at render time, so the listener acts on the current card
        // even when the row view is recycled.
        tvSkip.setTag(questionCardBean);
        tvSkip.setEnabled(!questionCardBean.isFreeze());
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionCardBean bean = (QuestionCardBean) v.getTag();
                if (bean.isFreeze()){
                    return;
                }
                // Disabling the button keeps a second tap from sending the skip twice; the answer
                // is cleared and "跳过" is sent as the shown text.
                v.setEnabled(false);
                bean.setAnswer("");
                bean.setClickSkip(true);
                AskAnswer askAnswer = bean.getAskAnswer("跳过");
                sendAnswer(askAnswer);
            }
        });


        //问题
        TextView tvLocationQuestion = (TextView) holder.getView(R.id.tv_location_question);
        tvLocationQuestion.setText(questionCardBean.getQuestionText());

        //问题编号
        TextView tvLocationNumber = (TextView) holder.getView(R.id.tv_location_number);
        tvLocationNumber.setText(String.format("问题%s/%s", questionCardBean.getQuestionNo(), questionCardBean.getQuestionTotalNumber()));

        //占位
        TextView tvLocationPlaceholder = (TextView) holder.getView(R.id.tv_location_placeholder);
        QuestionPropsBean questionProps = questionCardBean.getQuestionProps();
        String          answer         = questionCardBean.getAnswer();

        // An empty answer shows the grey placeholder. Otherwise the answer is the JSON written by
        // the dialog, so {"self":"A:,B:"} is shown as "A,B" once the colons are removed.
        if (TextUtils.isEmpty(answer)){
            tvLocationPlaceholder.setText(questionProps != null ? questionProps.getPlaceholder() : "");
            tvLocationPlaceholder.setTextColor(Color.parseColor("#d8d8d8"));
        } else {
            JSONObject object = JSONObject.parseObject(answer);
            tvLocationPlaceholder.setText(object.getString("self").replace(":", ""));
            tvLocationPlaceholder.setTextColor(Color.parseColor("#333333"));
        }

        //本人头像
        ImageView ivMemberImage = (ImageView) holder.getView(R.id.iv_member_image);
        //本人名称
        TextView tvMemberName = (TextView) holder.getView(R.id.tv_member_name);
        List<MemberBean> memberList = questionCardBean.getMemberList();
        // Only the first member with relation "self" supplies the head image; with no such member,
        // nothing is loaded into that view here.
        if (memberList != null && memberList.size() > 0){
            for (MemberBean memberBean : memberList) {
                if ("self".equals(memberBean.getRelation())) {
                    Glide.with(mContext).load(memberBean.getImg()).into(ivMemberImage);
                    break;
                }
            }
        }
        tvMemberName.setBackgroundResource(R.drawable.shape_orange_gradient_1dp);
        tvMemberName.setText("本人");


        // 选择城市
        LinearLayout llCityLayout = (LinearLayout) holder.getView(R.id.ll_city_layout);
        llCityLayout.setTag(questionCardBean);
        llCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionCardBean bean = (QuestionCardBean) v.getTag();
                // A frozen card ignores taps, so an answered card cannot be changed.
                if (bean.isFreeze()){
                    return;
                }
                showCitySelectDialog(bean);
            }
        });

        //确认按钮
        TextView tvLocationConfirm = (TextView) holder.getView(R.id.tv_location_confirm);
        tvLocationConfirm.setVisibility(questionCardBean.isShowConfirmButton() ? View.VISIBLE : View.GONE);
        tvLocationConfirm.setText(questionCardBean.getButtonText());
        tvLocationConfirm.setTag(questionCardBean);
        tvLocationConfirm.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                QuestionCardBean bean = (QuestionCardBean) v.getTag();
                if (bean.isFreeze()){
                    return;
                }
                String answer = bean.getAnswer();
                // With no city chosen yet, a toast asks for one; otherwise "[本人] A,B" is sent,
                // built the same way as the placeholder text.
                if (TextUtils.isEmpty(answer)) {
                    Toast.makeText(mContext, "请选择常驻地", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject object = JSONObject.parseObject(answer);
                    AskAnswer askAnswer = bean.getAskAnswer(String.format("[本人] %s", object.getString("self").replace(":", "")));
                    sendAnswer(askAnswer);
                }
            }
        });

    }

    private void hideCitySelctDialog(){
        // Dismisses only a dialog that exists and is showing, so cancel and confirm can both call
        // this without checks.
        if (cityDialog != null && cityDialog.isShowing()){
            cityDialog.dismiss();
        }
    }

    private void showCitySelectDialog(final QuestionCardBean questionCardBean) {
        // With no data loaded, this only requests it again and opens no dialog, so the user must
        // tap again after the load finishes.
        if (provinceBeans == null || provinceBeans.size() == 0) {
            getCity();
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_ask_question_select_city, null);
        TextView tvCancel = view.findViewById(R.id.tv_city_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCitySelctDialog();
            }
        });
        TextView tvComfirm = view.findViewById(R.id.tv_city_confirm);
        tvComfirm.setTag(questionCardBean);
        tvComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionCardBean bean = (QuestionCardBean) v.getTag();
                // The province index comes from a wheel built from the same provinceBeans list, so
                // it indexes that list.
                int             provinceWheelCurrentItem = provinceWheel.getCurrentItem();
                ProvinceBean    provinceBean             = provinceBeans.get(provinceWheelCurrentItem);
                String          province                 = provinceBean.getValue();

                int      index = cityWheel.getCurrentItem();
                List<CityBean> cities = provinceBean.getChildren();
                // A province with no cities, or an out-of-range city index, returns silently and
                // leaves the dialog open.
                if (cities == null || index < 0 || index >= cities.size()) {
                    return;
                }
                CityBean city  = cities.get(index);
                String   c     = city.getValue();

                JSONObject object = new JSONObject();
                // Stored as "province:,city:"; the display and send paths both remove the colons.
                object.put("self", province + ":," + c + ":");
                bean.setAnswer(object.toJSONString());
                hideCitySelctDialog();
                // Refreshing the adapter runs convert again, which turns the placeholder into the
                // chosen place.
                askAdapter.notifyDataSetChanged();
            }
        });

        //初始化省
        initProvinceWheelView(view);

        //更新城市
        cityWheel = view.findViewById(R.id.city_wheel_view);
        cityWheel.setVisibleItems(7); // 设置显示行数
        cityWheel.setCyclic(false); // 不可循环滚动
        // Fills the city wheel with the cities of the first province.
        updateCityWheelView(0);

        // The dialog spans the screen width at the bottom and is kept in cityDialog so
        // hideCitySelctDialog can dismiss it.
        cityDialog =
                DialogProxy.builder().layout(view).width(DollyUtils.getScreenWidth(mContext)).gravity(Gravity.BOTTOM).context(mContext).build().show();
    }

    private void updateCityWheelView(int index) {
        List<CityBean> children         = provinceBeans.get(index).getChildren();
        // A province with null children gives an empty city wheel.
        int            length           = children == null ? 0 : children.size();
        CityBean[]     cityArrays       = new CityBean[length];
        for (int i = 0; i < length; i++) {
            cityArrays[i] = children.get(i);
        }
        ArrayWheelAdapter cityAdapter = new ArrayWheelAdapter<CityBean>(mContext, cityArrays);
        PickerConfig      config1     = new PickerConfig();
        config1.mThemeColor = Color.parseColor("#e5e5e5");
        config1.mWheelTVSize = 16;
        cityAdapter.setConfig(config1);
        cityWheel.setConfig(config1);
        // Resetting to the first city keeps an index from the previous province from pointing past
        // the end of a shorter list.
        cityWheel.setCurrentItem(0);
        cityWheel.setViewAdapter(cityAdapter);
    }

    private void initProvinceWheelView(View view) {
        provinceWheel = view.findViewById(R.id.province_wheel_view);
        provinceWheel.setVisibleItems(7); // 设置显示行数
        provinceWheel.setCyclic(false); // 不可循环滚动

        int          length       = provinceBeans == null ? 0 : provinceBeans.size();
        ProvinceBean[] provinceArrays = new ProvinceBean[length];
        for (int i = 0;
             i < length;
             i++) {
            provinceArrays[i] = provinceBeans.get(i);
        }
        ArrayWheelAdapter provinceAdapter = new ArrayWheelAdapter<ProvinceBean>(mContext, provinceArrays);
        PickerConfig      config          = new PickerConfig();
        config.mThemeColor = Color.parseColor("#e5e5e5");
        config.mWheelTVSize = 16;
        provinceAdapter.setConfig(config);
        provinceWheel.setConfig(config);
        provinceWheel.setViewAdapter(provinceAdapter);

        // Each province change rebuilds the city adapter for the new province index.
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCityWheelView(newValue);
            }
        });
    }

}
