/*
 * Truncates content to about two lines. The first line fills a width derived from the screen, and
 * the second stops 90dp shorter, which leaves room for a clickable " ...全文" suffix. setContent
 * stores the text and runs resizeContent. That either sets the full text or builds the shortened
 * string and hands it to setFinalText for the span.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.obroto.bean.HomeMainCardBean;
import com.obroto.log.DLog;
import com.obroto.utils.DollyUtils;

/**
 * 说明 : 定制TextView
 */
public class SpecialTextView extends AppCompatTextView {
    private String content;
    private String showResult;

    public SpecialTextView(Context context) {
        this(context, null);
    }

    public SpecialTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Line width is the screen width minus 55dp, taken from the screen so it is known before
        // layout.
        viewWidth= DollyUtils.getScreenWidth(context)-DollyUtils.dp2px(55);
    }

    public void setContent(String content) {
        this.content=content;
        resizeContent();
    }

    private int viewWidth;
    private void resizeContent() {
        if (TextUtils.isEmpty(content)) return;
        StringBuilder mAppendStr=new StringBuilder();
        StringBuilder mAppendStr2 = new StringBuilder();
        TextPaint mPaint=getPaint();
        boolean isOvertop2=false;
        int contentLength = content.length();
        // Grows a prefix until it measures at least viewWidth, then drops the char that crossed
        // it. If the 21st char reaches the width, 20 remain. If the whole text fits, all of it
        // stays and the second loop adds nothing.
        for (int i = 0; i<contentLength; i++) {
            mAppendStr.append(content.charAt(i));
            if (mPaint.measureText(mAppendStr.toString())>=viewWidth) {
                mAppendStr.deleteCharAt(i);
                break;
            }
        }
        int textWidth2 = viewWidth - DollyUtils.dp2px(90);
        // Second line resumes where the first ended. In mAppendStr2 the char just added sits at i
        // minus the first line's length, which is what deleteCharAt removes.
        for (int i = mAppendStr.length(); i<contentLength; i++) {
            mAppendStr2.append(content.charAt(i));
            if (mPaint.measureText(mAppendStr2.toString())>=textWidth2) {
                mAppendStr2.deleteCharAt(i-mAppendStr.length());
                isOvertop2 = true;
                break;
            }
        }
        // The second line did not overflow, so the whole content is shown, set through post on the
        // view's queue.
        if (!isOvertop2) {
            post(new Runnable() {
                @Override
                public void run() {
                    setText(content);
                }
            });
            return;
        }

        // The suffix is only added when the second line kept at least one char.
        if (mAppendStr2.length() > 0) {
            mAppendStr2.append(" ...全文");
        }
        showResult = mAppendStr.toString() + mAppendStr2.toString();
        DLog.d("===>Special",String.format("设置文本 = %s",showResult));
        setFinalText();
    }

    private void setFinalText() {

        SpannableString mSpannableString = new SpannableString(showResult);
        // Makes the suffix clickable in the span's colour. The click handler casts the view's tag,
        // so the tag must be a HomeMainCardBean or null.
        SpannableString spannableString = DollyUtils.setTextClickableSpan(mSpannableString, showResult, "...全文", new OnlyClickSpan(Color.parseColor("#00A9FF"), false) {
            @Override
            public void onClick(@NonNull View widget) {
                HomeMainCardBean cardBean = (HomeMainCardBean) SpecialTextView.this.getTag();

            }
        });
        // A transparent highlight keeps a tapped span from showing a coloured background.
        setHighlightColor(Color.TRANSPARENT);
        setText(spannableString);

    }
}
