/*
 * Registers a list row type for question cards of type "diseaseSelect": isItemView claims
 * AskMessage items carrying such a card, getItemLayout supplies its layout, and convert binds no
 * data, so the row shows the layout as inflated.
 */
package com.obroto.fragment.items;

import android.app.Dialog;
import android.content.Context;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.MemberBean;
import com.obroto.dolly.R;
import com.im.bean.AskMessage;
import com.im.bean.QuestionCardBean;
import com.jzxiang.pickerview.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class QuestionDiseaseSelectItem extends BaseRViewItem<Object> {
    private List<MemberBean> mDatas = new ArrayList<>();

    private Context mContext;
    private RViewAdapter<Object> askAdapter;
    private Dialog dropDownDialog;
    private WheelView wheelView;

    public QuestionDiseaseSelectItem(Context context, RViewAdapter<Object> askAdapter) {
        mContext = context;
        this.askAdapter = askAdapter;
    }

    @Override
    public boolean isItemView(Object item, int position) {
        // A null card, another question type or a non-AskMessage item returns false, leaving the
        // row to another item type.
        if (item instanceof AskMessage) {
            QuestionCardBean questionCardBean = ((AskMessage) item).getQuestionCardBean();
            return questionCardBean != null && "diseaseSelect".equals(questionCardBean.getQuestionType());
        }
        return false;
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_question_disease_select;
    }

    @Override
    public void convert(RViewHolder holder, Object item, int position) {

    }
}
