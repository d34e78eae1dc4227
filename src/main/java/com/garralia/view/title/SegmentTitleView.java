/*
 * Builds a title bar from a JSON description: a back button on the left, an optional button on the
 * right, and a row of radio buttons in the middle that acts as a segmented control. setParam
 * inflates the layout, keeps its views in fields and styles them, then parses the shared colors,
 * the left part, the title and the right part, in that order. refresh runs the same parsing on the
 * object under "data". Clicks on segments and on the right button reach the TitleListener as a
 * JSON object naming the button, while clicks on the left container call the activity's back
 * handling.
 */
package com.garralia.view.title;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.dolly.R;
import com.garralia.util.DrawableUtil;
import com.hy.ProjectManager;

public class SegmentTitleView implements ITitleView {
    private TextView leftText = null;
    private TextView rightText = null;
    private RadioGroup group = null;
    private TitleListener listener = null;
    private LinearLayout mLeftLinear = null;
    private LinearLayout mRightLinear = null;
    private Typeface mTypeface = null;
    private View titleView = null;
    private Activity activity = null;
    private RelativeLayout layout = null;

    private int textColor = -1;

    /**
     * Corner radius and border width in pixels; they stay -1 until setParam converts them from dp,
     * and the segment drawables and margins read them, so setParam must run before any parsing.
     */
    private int cornerRadius = -1;

    private int strokeWidth = -1;

    @SuppressWarnings("ResourceType")
    @Override
    public void setParam(final Activity activity, JSONObject jso, Typeface typeface) {
        mTypeface = typeface;
        this.activity = activity;
        // For example, at density 2.0 the 4dp radius becomes 8 px.
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics());
        // The int cast truncates, so at density 1.5 the 1dp border becomes 1 px rather than 1.5.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
        // Inflated without a parent, so nothing is attached here; getTitleView hands the view out
        // for placement.
        titleView = LayoutInflater.from(activity).inflate(R.layout.atom_browser_layout_title_segment, null);

        layout = (RelativeLayout) titleView.findViewById(R.id.browser_titleBar);

        leftText = (TextView) titleView.findViewById(R.id.browser_left_text);
        rightText = (TextView) titleView.findViewById(R.id.browser_right_text);
        mLeftLinear = (LinearLayout) titleView.findViewById(R.id.browser_left);
        mRightLinear = (LinearLayout) titleView.findViewById(R.id.browser_right);

        group = (RadioGroup) titleView.findViewById(R.id.browser_radio_group);

        // This white rounded group background shows through the strokeWidth margins around each
        // segment as the outer border and the separators; parseTitleInfo replaces it when a
        // selected background color is given.
        GradientDrawable bgDrawable = DrawableUtil.getCornerGradientDrawable(Color.WHITE, cornerRadius);

        group.setBackgroundDrawable(bgDrawable);

        textColor = activity.getResources().getColor(R.color.atom_browser_text_color);
        leftText.setTextColor(textColor);
        rightText.setTextColor(textColor);
        // Back navigation is bound to the whole left container and ignores any name in the left
        // JSON, so it never reaches the TitleListener.
        mLeftLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        // The shared color block must be applied first, because parseLeftInfo and parseRightInfo
        // then set their own per-side colors, and running it later would overwrite those.
        parserDefaultColor(jso);//注意 ，这个函数需要放在前面

        // Each section is parsed in its own try block, so a malformed left part still lets the
        // title and right parts be applied; errors are only printed.
        try {
            parseLeftInfo(jso);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            parseTitleInfo(jso);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            parseRightInfo(jso);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the top-level "color" block to the bar background and to both side texts; a null
     * object or a missing key leaves the current colors untouched.
     */
    private void parserDefaultColor(JSONObject jso) {
        if (jso == null) {
            return;
        }

        if (jso.containsKey("color")) {
            JSONObject colorJSO = jso.getJSONObject("color");
            ParserColorUtil.setBackGroundColor(colorJSO, layout);
            ParserColorUtil.setTextColor(colorJSO, leftText);
            ParserColorUtil.setTextColor(colorJSO, rightText);
        }
    }

    /**
     * Builds the first segment with the left-edge drawable; the state list takes the selected
     * variant first and the normal one second, the same order used for the text colors.
     */
    private RadioButton getLeftRadioButtonStyle(Activity activity,
                                                @ColorInt int nomalBgColor, @ColorInt int selectedBgColor,
                                                @ColorInt int nomalTextColor, @ColorInt int selectedTextColor) {
        RadioButton rbLeftBtn = new RadioButton(new ContextThemeWrapper(activity, R.style.pub_hy_ios7Style_TabLeft), null, 0);
        rbLeftBtn.setSingleLine();
        // Every segment gets the same weight of 1, so their share of the group does not depend on
        // text length.
        RadioGroup.LayoutParams layoutParam = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Only the first segment has a left margin; the segments after it rely on the previous
        // segment's right margin, so each gap is exactly one strokeWidth.
        layoutParam.setMargins(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        rbLeftBtn.setLayoutParams(layoutParam);
        //检查按钮背景色，样式
        GradientDrawable bgNormal = DrawableUtil.getLeftGradientDrawable(nomalBgColor, cornerRadius);
        Drawable dl = DrawableUtil.getStateListDrawable(DrawableUtil.getLeftGradientDrawable(selectedBgColor, cornerRadius), bgNormal);
        rbLeftBtn.setBackgroundDrawable(dl);
        //检查按钮文字色，样式
        rbLeftBtn.setTextColor(DrawableUtil.getColorStateList(selectedTextColor, nomalTextColor));
        return rbLeftBtn;
    }

    /**
     * Middle segments drop the left margin for the reason given above, and their drawable is built
     * without cornerRadius.
     */
    private RadioButton getCenterRadioButtonStyle(Activity activity,
                                                  @ColorInt int nomalBgColor, @ColorInt int selectedBgColor,
                                                  @ColorInt int nomalTextColor, @ColorInt int selectedTextColor) {

        RadioButton rbMiddleBtn = new RadioButton(new ContextThemeWrapper(activity, R.style.pub_hy_ios7Style_TabCenter), null, 0);
        rbMiddleBtn.setSingleLine();
        RadioGroup.LayoutParams layoutParam = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParam.setMargins(0, strokeWidth, strokeWidth, strokeWidth);
        rbMiddleBtn.setLayoutParams(layoutParam);
        GradientDrawable bgNormal = DrawableUtil.getCenterGradientDrawable(nomalBgColor);
        Drawable dl = DrawableUtil.getStateListDrawable(DrawableUtil.getCenterGradientDrawable(selectedBgColor), bgNormal);
        rbMiddleBtn.setBackgroundDrawable(dl);
        rbMiddleBtn.setTextColor(DrawableUtil.getColorStateList(selectedTextColor, nomalTextColor));
        return rbMiddleBtn;
    }

    /**
     * Builds the last segment with the right-edge drawable, using cornerRadius and the same
     * margins as the middle segments.
     */
    private RadioButton getRightRadioButtonStyle(Activity activity,
                                                 @ColorInt int nomalBgColor, @ColorInt int selectedBgColor,
                                                 @ColorInt int nomalTextColor, @ColorInt int selectedTextColor) {
        RadioButton rbRightBtn = new RadioButton(new ContextThemeWrapper(activity, R.style.pub_hy_ios7Style_TabRight), null, 0);
        rbRightBtn.setSingleLine();
        RadioGroup.LayoutParams layoutParam = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParam.setMargins(0, strokeWidth, strokeWidth, strokeWidth);
        rbRightBtn.setLayoutParams(layoutParam);
        GradientDrawable bgNormal = DrawableUtil.getRightGradientDrawable(nomalBgColor, cornerRadius);
        Drawable gradientBgSelected = DrawableUtil.getRightGradientDrawable(selectedBgColor, cornerRadius);
        Drawable drawable = DrawableUtil.getStateListDrawable(gradientBgSelected, bgNormal);
        rbRightBtn.setBackgroundDrawable(drawable);

        rbRightBtn.setTextColor(DrawableUtil.getColorStateList(selectedTextColor, nomalTextColor));
        return rbRightBtn;

    }

    /**
     * Wraps the name as {"button": name} and forwards it; clicks that arrive before
     * setTitleListener, or while the listener is null, are dropped.
     */
    private void itemClick(String name) {
        JSONObject jso = new JSONObject();
        jso.put("button", name);
        if (listener != null) {
            listener.onClick(jso);
        }
    }

    @Override
    public View getTitleView() {
        return titleView;
    }

    /**
     * Expects the new description under "data". If that key is missing, json is null:
     * parserDefaultColor skips it, and the other parsers throw inside their try blocks before
     * changing anything, so the bar stays as it was.
     */
    @Override
    public void refresh(JSONObject jso) {
        JSONObject json = jso.getJSONObject("data");
        parserDefaultColor(json);//注意 ，这个函数需要放在前面

        try {
            parseLeftInfo(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            parseTitleInfo(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            parseRightInfo(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitleListener(TitleListener listener) {
        this.listener = listener;
    }

    /**
     * titleView is set only in setParam, so this must not be called before it.
     */
    @Override
    public void setVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    /**
     * 解析segment色值的信息
     */
    private void parseTitleInfo(JSONObject jso) {

        // By default the unselected segments use the title bar color as background with text color
        // -1, and the selected one uses -1 as background with title-bar-colored text. As an ARGB
        // int, -1 is opaque white (Color.WHITE), so the two states swap white and the bar color.
        int tmpActivitBg = activity.getResources().getColor(R.color.atom_browser_titlebar_background_color);
        int tmpBg = -1;//(因为没有传selected的颜色【就会默认为-1】，)

        int nomalTextColor = -1;
        int selectedTextColor = activity.getResources().getColor(R.color.atom_browser_titlebar_background_color);

        if (jso.containsKey("title")) {
            JSONObject titleJson = jso.getJSONObject("title");

            if (titleJson.containsKey("color")) {
                JSONObject colorObject = titleJson.getJSONObject("color");
                if (colorObject.containsKey("backgroundColor")) {
                    JSONObject backgroundJSO = colorObject.getJSONObject("backgroundColor");
                    if (backgroundJSO.containsKey("normal")) {
                        if (ParserColorUtil.isColorTrue(backgroundJSO.getString("normal"))) {
                            tmpActivitBg = ParserColorUtil.getColorInt(backgroundJSO.getString("normal"));
                        }
                    }
                    if (backgroundJSO.containsKey("selected")) {
                        if (ParserColorUtil.isColorTrue(backgroundJSO.getString("selected"))) {
                            // A selected background also repaints the group behind the segments,
                            // so the border and the separator lines take the selected color
                            // instead of white.
                            tmpBg = ParserColorUtil.getColorInt(backgroundJSO.getString("selected"));
                            GradientDrawable bgDrawable = DrawableUtil.getCornerGradientDrawable(tmpBg, cornerRadius);
                            group.setBackgroundDrawable(bgDrawable);
                        }
                    }

                }
                if (colorObject.containsKey("textColor")) {
                    JSONObject textColorJSO = colorObject.getJSONObject("textColor");
                    if (textColorJSO.containsKey("normal")) {
                        if (ParserColorUtil.isColorTrue(textColorJSO.getString("normal"))) {
                            nomalTextColor = ParserColorUtil.getColorInt(textColorJSO.getString("normal"));
                        }
                    }
                    if (textColorJSO.containsKey("selected")) {
                        if (ParserColorUtil.isColorTrue(textColorJSO.getString("selected"))) {
                            selectedTextColor = ParserColorUtil.getColorInt(textColorJSO.getString("selected"));
                        }
                    }
                }

            }

            // Without a "segments" array the existing buttons are kept, so a refresh can change
            // only the side buttons.
            JSONArray segmentsArray = titleJson.getJSONArray("segments");

            if (segmentsArray == null) {
                return;
            }

            RadioButton checkRadioButton = null;
            RadioButton lastRadioButton = null;

            // Every rebuild starts from an empty group with no checked id, so only one button can
            // hold the fixed checked id used below.
            group.clearCheck();
            group.removeAllViews();

            int size = segmentsArray.size();
            // This check runs after the group has already been emptied, so the control is left
            // with no buttons; the exception is caught and printed by setParam or refresh.
            if (size < 2) {
                throw new RuntimeException("参数异常，至少两个tab");
            }

            for (int i = 0; i < size; i++) {
                RadioButton rb;
                // The position picks the shape: index 0 is the left edge, the last index is the
                // right edge, and anything between is a center segment; with exactly two segments
                // there is no center segment.
                if (i == 0) {
                    rb = getLeftRadioButtonStyle(this.activity, tmpActivitBg, tmpBg, nomalTextColor, selectedTextColor);
                } else if (i == size - 1) {
                    rb = getRightRadioButtonStyle(this.activity, tmpActivitBg, tmpBg, nomalTextColor, selectedTextColor);
                } else {
                    rb = getCenterRadioButtonStyle(this.activity, tmpActivitBg, tmpBg, nomalTextColor, selectedTextColor);
                }


                JSONObject parseObj = segmentsArray.getJSONObject(i);

                String style = parseObj.getString("style");

                // A missing or empty style is treated as text; "icon" draws the icon string in the
                // supplied typeface, and any other style leaves the button without text.
                if ("text".equalsIgnoreCase(style) || TextUtils.isEmpty(style)) {

                    String text = parseObj.getString("text");

                    rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb.setSingleLine();

                    rb.setText(text);

                } else if (style.equalsIgnoreCase("icon")) {
                    // icon
                    rb.setTypeface(mTypeface);
                    String icon = parseObj.getString("icon");
                    rb.setText(icon);
                }

                // A missing name is captured as null and passed to itemClick unchanged.
                final String name = parseObj.getString("name");
                rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SingleClick
                    public void onClick(View v) {
                        itemClick(name);
                    }
                });


                // lastRadioButton only ever holds the first segment, kept as the fallback
                // selection.
                if (i == 0) {
                    lastRadioButton = rb;
                }

                // Only the first segment whose isChecked is true is chosen, and later flags are
                // ignored; with three segments and none flagged, the check at i == 2 falls back to
                // segment 0.
                if (checkRadioButton == null) {
                    boolean isChecked = parseObj.containsKey("isChecked") ? parseObj.getBoolean("isChecked") : false;
                    if (isChecked){
                        checkRadioButton = rb;
                    }
                }

                // no segment marked as checked: fall back to the first one
                if (checkRadioButton == null && i == size - 1) {
                    checkRadioButton = lastRadioButton;
                }

                group.addView(rb);
            }

            // The chosen button gets a fixed id so that RadioGroup.check can select it by id; the
            // other buttons keep their default ids.
            checkRadioButton.setId(R.id.atom_browser_header_segment_checeked);
            group.check(R.id.atom_browser_header_segment_checeked);
        }

    }

    @Override
    public void showShareIcon(boolean isShow) {
    }

    /**
     * With a "left" object the color block is applied first, then the style picks text (default
     * typeface, operate text size) or icon (custom typeface, icon size); without one, a fixed
     * glyph in the custom typeface is shown.
     */
    private void parseLeftInfo(JSONObject jso) {

        if (jso.containsKey("left")) {
            JSONObject leftJson = jso.getJSONObject("left");
            if (leftJson.containsKey("color")) {
                ParserColorUtil.setTextAndBackColor(leftJson.getJSONObject("color"), leftText, mLeftLinear);
            }
            String style = leftJson.getString("style");
            if (style.equalsIgnoreCase("text")) {
                leftText.setTypeface(Typeface.DEFAULT);
                String text = leftJson.getString("text");
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_header_operate_text_size));
                leftText.setText(text);
            } else if (style.equalsIgnoreCase("icon")) {
                leftText.setTypeface(mTypeface);
                String icon = leftJson.getString("icon");
                leftText.setText(icon);
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
            }
            leftText.setVisibility(View.VISIBLE);
            if (leftJson.containsKey("name")) {
                leftJson.getString("name");
            }
        } else {
            leftText.setTypeface(mTypeface);
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
            leftText.setText("\uf07d");
            leftText.setVisibility(View.VISIBLE);
        }
    }

    private void parseRightInfo(JSONObject jso) {
        if (jso.containsKey("right")) {
            JSONObject rightJson = jso.getJSONObject("right");
            if (rightJson.containsKey("color")) {
                ParserColorUtil.setTextAndBackColor(rightJson.getJSONObject("color"), rightText, mRightLinear);
            }
            String style = rightJson.getString("style");
            // Visibility is set before the style is read, so the button shows even if a later step
            // throws.
            rightText.setVisibility(View.VISIBLE);
            if (style.equalsIgnoreCase("text")) {
                rightText.setTypeface(Typeface.DEFAULT);
                String text = rightJson.getString("text");
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_header_operate_text_size));
                rightText.setText(text);
            } else if (style.equalsIgnoreCase("icon")) {
                rightText.setTypeface(mTypeface);
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
                String icon = rightJson.getString("icon");
                rightText.setText(icon);
                // foregroundColor applies only to the icon style, and because it comes after the
                // color block it overrides that text color.
                if (rightJson.containsKey("foregroundColor")) {
                    String foregroundColor = rightJson.getString("foregroundColor");
                    if (ParserColorUtil.isColorTrue(foregroundColor)) {
                        rightText.setTextColor(ParserColorUtil.getColorInt(foregroundColor));
                    }
                }
            }
            // Defaults to "right" when no name is given; the click listener is replaced on every
            // parse, so it reports the latest name.
            final String name = rightJson.containsKey("name") ? rightJson.getString("name") : "right";
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    itemClick(name);
                }
            });
        } else {
            // INVISIBLE hides the right text but keeps its layout space.
            rightText.setVisibility(View.INVISIBLE);
        }
    }


}
