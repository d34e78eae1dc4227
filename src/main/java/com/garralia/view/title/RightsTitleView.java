/*
 * Builds a title bar with one left button and up to two right buttons from a navigation JSON;
 * ParseTitleView uses it for the navibar-transparent type. setParam inflates the layout, looks up
 * the views, applies the left and right configuration and attaches click handlers. refresh later
 * reapplies parts of the configuration to those same views, so setParam has to run first. A left
 * tap calls the activity's back handling, and a right tap sends the button's name to the
 * registered TitleListener. Each button is a TextView showing either plain text or a glyph drawn
 * with the icon typeface.
 */
package com.garralia.view.title;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.dolly.R;
import com.hy.ProjectManager;

public class RightsTitleView implements ITitleView {
    private View titleView = null;
    /**
     * Icon font supplied by setParam, used for the icon style and for the left fallback glyph.
     */
    private Typeface mTypeface = null;

    private TextView leftText = null;
    private TextView rightText = null;
    private TextView rightText2 = null;
    private RelativeLayout mRelativeTitle;
    private LinearLayout mLeftLinear;
    private LinearLayout mRightLinear;
    /**
     * Replaced by a non-empty left name from the configuration. An empty or missing name keeps the
     * current value.
     */
    private String leftButtonName = "left";
    /**
     * Set by parseRightInfo, which uses right when the entry's name is empty. The click handlers
     * read these at tap time, so a refresh changes the name that is sent.
     */
    private String rightName = "";
    private String rightName2 = "";

    private TitleListener listener = null;

    @Override
    public void setParam(final Activity activity, JSONObject info, Typeface typeface) {
        mTypeface = typeface;
        // Inflated without a parent. The caller places the view returned by getTitleView.
        this.titleView = LayoutInflater.from(activity).inflate(R.layout.atom_browser_layout_title_rights, null);

        //默认显示返回按钮
        leftText = (TextView) titleView.findViewById(R.id.browser_left_text);
        leftText.setVisibility(View.VISIBLE);

        mRelativeTitle = (RelativeLayout) titleView.findViewById(R.id.browser_titleBar);
        rightText = (TextView) titleView.findViewById(R.id.browser_right_text);
        rightText2 = (TextView) titleView.findViewById(R.id.browser_right_text2);

        mLeftLinear = (LinearLayout) titleView.findViewById(R.id.browser_left);
        mRightLinear = (LinearLayout) titleView.findViewById(R.id.browser_right);

        // Each parse is wrapped on its own, so a malformed left or right entry still leaves the
        // click handlers attached and the rest of the bar usable.
        try{
            parseLeftInfo(info);
        }catch (Exception e){
            e.printStackTrace();
        }

        mLeftLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick //防止多次点击
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        try{
            parseRightInfo(info);
        }catch (Exception e){
            e.printStackTrace();
        }

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                String name = rightName;
                rightClick(name);
            }
        });

        rightText2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                String name = rightName2;
                rightClick(name);
            }
        });
    }

    @Override
    public View getTitleView() {
        return titleView;
    }

    @Override
    public void refresh(JSONObject object) {
        // Expects the new configuration under data, and a missing data object makes the next line
        // throw. A missing left keeps the current left button, while a missing right hides both
        // right buttons.
        JSONObject data = object.getJSONObject("data");
        if (data.containsKey("left")){
            parseLeftInfo(data);
        }


        if (data.containsKey("right")){
            parseRightInfo(data);
        }else{
            rightText.setVisibility(View.GONE);
            rightText2.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleListener(TitleListener listener) {
        this.listener = listener;
    }

    @Override
    public void showShareIcon(boolean isShow) {

    }

    @Override
    public void setVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    private void parseLeftInfo(JSONObject info){
        // With no left entry, the left button shows the fallback glyph in the icon font at the
        // icon size.
        if (info == null || !info.containsKey("left")){
            leftText.setTypeface(mTypeface);
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
            leftText.setText("\uf07d");
            return;
        }

        // left must be an array. Only its first entry is read, and an empty array throws.
        JSONArray mLeftArray = info.getJSONArray("left");
        JSONObject mLeft = mLeftArray.getJSONObject(0);
        String leftStyle = mLeft.getString("style");
        String leftName = "";

        // Colors are applied before the style is checked, whatever the style is.
        parserColor(mLeft,leftText);

        // A missing style throws. Styles other than "text" and "icon" change only colors and the
        // name. The text style sets the default typeface, so no icon font is left over.
        if (leftStyle.equalsIgnoreCase("text")){
            leftText.setTypeface(Typeface.DEFAULT);
            String leftTextShow = mLeft.getString("text");
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            leftText.setText(leftTextShow);
        }else if (leftStyle.equalsIgnoreCase("icon")){
            leftText.setTypeface(mTypeface);
            String leftTextShow = mLeft.getString("icon");
            // An empty icon falls back to the same glyph as the no-left case.
            if (!TextUtils.isEmpty(leftTextShow)){
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
                leftText.setText(leftTextShow);
            }else{
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
                leftText.setText("\uf07d");
            }
        }

        leftName = mLeft.getString("name");
        if (!TextUtils.isEmpty(leftName)){
            leftButtonName = leftName;
        }
    }

    /**
     * Sets the text color, fill and border of a view from the entry's colors, each only when
     * present and parseable. The fill and border casts require the view's background to be a
     * GradientDrawable, and the border is a 2-pixel stroke.
     */
    private void parserColor(JSONObject mInfo,TextView view){
        if (mInfo.containsKey("foregroundColor")){
            String color = mInfo.getString("foregroundColor");
            if (ParserColorUtil.isColorTrue(color)){
                view.setTextColor(ParserColorUtil.getColorInt(color));
            }
        }

        if (mInfo.containsKey("backgroundColor")){
            String backgroundColor = mInfo.getString("backgroundColor");
            if (ParserColorUtil.isColorTrue(backgroundColor)){
                GradientDrawable drawable = (GradientDrawable)view.getBackground();
                drawable.setColor(ParserColorUtil.getColorInt(backgroundColor));
            }
        }

        if (mInfo.containsKey("borderColor")){
            String borderColor = mInfo.getString("borderColor");
            if (ParserColorUtil.isColorTrue(borderColor)){
                GradientDrawable drawable = (GradientDrawable)view.getBackground();
                drawable.setStroke(2,ParserColorUtil.getColorInt(borderColor));
            }
        }
    }

    private void parseRightInfo(JSONObject info){
        // Both right buttons start hidden, so an array of any size other than 1 or 2, for example
        // 0 or 3 entries, leaves both hidden. A missing right key makes the size call below throw.
        rightText.setVisibility(View.GONE);
        rightText2.setVisibility(View.GONE);

        JSONArray mRightInfo = info.getJSONArray("right");
        int size = mRightInfo.size();
        if (size == 1 || size == 2){
            JSONObject mRight = mRightInfo.getJSONObject(0);
            String style = mRight.getString("style");
            rightText.setVisibility(View.VISIBLE);

            parserColor(mRight,rightText);

            String rightNames = mRight.getString("name");
            rightName = TextUtils.isEmpty(rightNames) ? "right" : rightNames;

            if (style.equalsIgnoreCase("text")){
                rightText.setTypeface(Typeface.DEFAULT);
                String leftTextShow = mRight.getString("text");
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                rightText.setText(leftTextShow);
            }else if (style.equalsIgnoreCase("icon")){
                rightText.setTypeface(mTypeface);
                String leftTextShow = mRight.getString("icon");
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
                rightText.setText(leftTextShow);
                // Only the first right icon gets this white default. The second keeps whatever
                // color its view already had.
                if (!mRight.containsKey("foregroundColor") || !ParserColorUtil.isColorTrue(mRight.getString("foregroundColor"))){
                    rightText.setTextColor(Color.WHITE);
                }
            }

            // rightName2 is only updated here, so after a refresh down to one entry it keeps its
            // old name while its button is hidden.
            if (size == 2){
                rightText2.setVisibility(View.VISIBLE);
                mRight = mRightInfo.getJSONObject(1);
                parserColor(mRight,rightText2);

                style = mRight.getString("style");
                String rightNames2 = mRight.getString("name");
                rightName2 = TextUtils.isEmpty(rightNames2) ? "right" : rightNames2;
                if (style.equalsIgnoreCase("text")){
                    rightText2.setTypeface(Typeface.DEFAULT);
                    String leftTextShow = mRight.getString("text");
                    rightText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                    rightText2.setText(leftTextShow);
                }else if (style.equalsIgnoreCase("icon")){
                    rightText2.setTypeface(mTypeface);
                    String leftTextShow = mRight.getString("icon");
                    rightText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
                    rightText2.setText(leftTextShow);
                }
            }
        }
    }

    /**
     * Sends an object whose button key holds the name. With no listener registered, the tap is
     * dropped.
     */
    private void rightClick(String name){
        JSONObject data = new JSONObject();
        try{
            data.put("button", name);
        }catch (JSONException e){
            e.printStackTrace();
        }

        if (listener != null){
            listener.onClick(data);
        }
    }

}
