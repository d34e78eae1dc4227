/*
 * Renders a free-text question card in the ask conversation and turns the typed text into an
 * answer. The list picks this renderer through isItemView, and convert binds the header, the skip
 * button, a freshly built single-line EditText and the confirm button to the card's
 * QuestionCardBean. The text watcher writes every edit back into the bean's input. The confirm
 * handler reads the answer from that bean field rather than from the view, so the bean's input is
 * the only link between the two.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.MemberBean;
import com.obroto.bean.QuestionPropsBean;
import com.obroto.dolly.R;
import com.bumptech.glide.Glide;
import com.im.bean.AskAnswer;
import com.im.bean.AskMessage;
import com.im.bean.QuestionCardBean;

import java.util.List;

public class QuestionInputItem extends BaseQuestionItem<Object> {

    private Context mContext;

    public QuestionInputItem(Context context) {
        mContext = context;
    }

    @Override
    public boolean isItemView(Object item, int layoutPosition) {
        // Matches only AskMessage items that carry a card whose question type is exactly "input";
        // items with a null card or another type fall through to other renderers.
        return item instanceof AskMessage && ((AskMessage) item).getQuestionCardBean() != null && "input".equals(((AskMessage) item).getQuestionCardBean().getQuestionType());
    }

    @Override
    public void convert(RViewHolder holder, Object item, int layoutPosition) {
        AskMessage askMessage = (AskMessage) item;
        TextView nickNameView = holder.getView(R.id.tv_nick_name);
        ImageView aiHead = holder.getView(R.id.iv_ai_head);
        nickNameView.setText(askMessage.getNickName());
        Glide.with(mContext).load(askMessage.getHeadUrl()).into(aiHead);

        QuestionCardBean questionCardBean = askMessage.getQuestionCardBean();

        TextView skipView = holder.getView(R.id.tv_skip);
        skipView.setVisibility(questionCardBean.isSkipable() ? View.VISIBLE : View.GONE);
        // The listener reads the card from this tag when clicked, so it always acts on the card
        // last bound to this view.
        skipView.setTag(questionCardBean);
        skipView.setEnabled(!questionCardBean.isFreeze());
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionCardBean questionCardBean = (QuestionCardBean) v.getTag();
                // A frozen card ignores taps even if the button is still enabled.
                if (questionCardBean.isFreeze()) {
                    return;
                }
                // Disabling the button first keeps a second tap from sending another skip.
                v.setEnabled(false);
                // A skip records an empty answer and flags the card as skipped before the answer
                // object is built from it.
                questionCardBean.setAnswer("");
                questionCardBean.setClickSkip(true);
                AskAnswer askAnswer = questionCardBean.getAskAnswer("跳过");
                sendAnswer(askAnswer);
            }
        });


        TextView questionTextView = holder.getView(R.id.tv_input_question);
        TextView questionNumberView = holder.getView(R.id.tv_input_number);

        questionTextView.setText(questionCardBean.getQuestionText());
        // For question 3 of 10 this shows the fixed prefix followed by 3/10.
        questionNumberView.setText(String.format("问题%s/%s", questionCardBean.getQuestionNo(), questionCardBean.getQuestionTotalNumber()));

        QuestionPropsBean questionProps = questionCardBean.getQuestionProps();
        LinearLayout editContainer = holder.getView(R.id.ll_edit_container);


        // 设置头像
        ImageView imageView = holder.getView(R.id.iv_member_image);
        TextView memberNameView = holder.getView(R.id.tv_member_name);
        List<MemberBean> memberBeans = questionCardBean.getMemberList();
        // Only the first member whose relation is "self" supplies the picture; with no list or no
        // such member, nothing is loaded into the image view here.
        if (memberBeans != null && memberBeans.size() > 0) {
            for (MemberBean memberBean : memberBeans) {
                if ("self".equals(memberBean.getRelation())) {
                    Glide.with(mContext).load(memberBean.getImg()).into(imageView);
                    break;
                }
            }
        }
        memberNameView.setBackgroundResource(R.drawable.shape_orange_gradient_1dp);
        memberNameView.setText("本人");

        // A new EditText is built on every bind, and the container is emptied first, so a recycled
        // row never keeps the previous card's field or its watcher.
        EditText editText = new EditText(mContext);
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setBackground(null);
        editText.setLines(1);
        editContainer.removeAllViews();
        editContainer.addView(editText);
        String input = questionCardBean.getInput();
        // An empty saved input shows a hint, falling back to a fixed default when the props give
        // no placeholder. A saved input is restored with the cursor after its last character.
        if (TextUtils.isEmpty(input)) {
            if (questionProps != null) {
                String placeholder = questionProps.getPlaceholder();
                if (TextUtils.isEmpty(placeholder)) placeholder = "请输入";
                editText.setHint(placeholder);
                editText.setMaxEms(questionProps.getMaxLength());
            }
        } else {
            editText.setText(input);
            editText.setSelection(editText.length());
        }
        editText.setEnabled(!questionCardBean.isFreeze());
        // Each change copies the current text into the card, which is where the confirm handler
        // reads it.
        editText.addTextChangedListener(new InputTextWatcher(questionCardBean));


        TextView confirmView = holder.getView(R.id.tv_input_confirm);
        boolean showConfirmButton = questionCardBean.isShowConfirmButton();
        confirmView.setVisibility(showConfirmButton ? View.VISIBLE : View.GONE);

        confirmView.setText(questionCardBean.getButtonText());
        confirmView.setTag(questionCardBean);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                QuestionCardBean questionBean = (QuestionCardBean) v.getTag();
                // Frozen cards send nothing.
                if (questionBean.isFreeze()) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                String input = questionBean.getInput();

                // An empty input shows a toast naming the question and sends nothing, leaving the
                // answer unset.
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(mContext, String.format("请输入%s", questionBean.getQuestionName()), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The answer is JSON keyed by the self relation, so typing abc stores
                // {"self":"abc"}. The shown text puts a bracketed self tag before the input.
                jsonObject.put("self", input);
                questionBean.setAnswer(jsonObject.toJSONString());
                String answerText = String.format("[本人] %s", input);
                AskAnswer askAnswer = questionBean.getAskAnswer(answerText);
                sendAnswer(askAnswer);

            }
        });
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_question_input;
    }

    /**
     * Holds the card it writes into; convert attaches one watcher to each EditText it builds.
     */
    public static class InputTextWatcher implements TextWatcher {
        private QuestionCardBean questionCardBean;

        public InputTextWatcher(QuestionCardBean questionCardBean) {
            this.questionCardBean = questionCardBean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Stores the full current text after each change, not just the changed range.
            questionCardBean.setInput(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
