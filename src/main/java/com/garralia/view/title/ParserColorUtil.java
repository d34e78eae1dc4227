/*
 * Checks color strings and applies them to views, passing each string first through
 * ParseColorTool.parseColor and then through Color.parseColor. isColorTrue is the guard used
 * before getColorInt, which throws on a string it cannot parse. setTextAndBackColor combines the
 * two to set a background color and either a single text color or a pressed/normal color list.
 */
package com.garralia.view.title;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hy.util.LogUtil;
import com.hy.util.ParseColorTool;

public class ParserColorUtil {

    public static void setTextColor(JSONObject data,TextView view){
        setTextAndBackColor(data,view,null);
    }

    public static void setBackGroundColor(JSONObject data,View view){
        setTextAndBackColor(data,null,view);
    }

    /**
     * A null view skips its part, which is how the two wrappers above share this method. A null
     * data does nothing.
     */
    public static void setTextAndBackColor(JSONObject data,TextView textView,View view){
        if (data == null){
            return;
        }

        if (data.containsKey("backgroundColor") && view != null){
            String temp = data.getString("backgroundColor");
            if (isColorTrue(temp)){
                view.setBackgroundColor(getColorInt(temp));
            }
        }

        if (data.containsKey("textColor") && textView != null){
            JSONObject textColor = data.getJSONObject("textColor");
            // Both normal and selected must be valid to build the state list. If only selected is
            // valid, no text color is set at all.
            if (textColor.containsKey("normal") && textColor.containsKey("selected")
                    && isColorTrue(textColor.getString("normal")) && isColorTrue(textColor.getString("selected"))){
                String mNormalColor = textColor.getString("normal");
                String mSelectColor = textColor.getString("selected");
                // ColorStateList takes the first row whose states match, so the pressed row must
                // come before the enabled-only row, which would otherwise also match a pressed
                // view.
                int[][] stateArray = new int[][]{
                        {android.R.attr.state_pressed, android.R.attr.state_enabled},  // pressed
                        {android.R.attr.state_enabled} // default

                };
                int[] colorArray = new int[]{
                        getColorInt(mSelectColor),
                        getColorInt(mNormalColor),};

                ColorStateList colorStateList = new ColorStateList(stateArray,colorArray);
                textView.setTextColor(colorStateList);
            }else if (textColor.containsKey("normal") && isColorTrue(textColor.getString("normal"))){
                String mNormalColor = textColor.getString("normal");
                textView.setTextColor(getColorInt(mNormalColor));
            }
        }
    }

    /**
     * Empty or unparsable strings give false. Parse failures are logged, not thrown.
     */
    public static boolean isColorTrue(String color){
        if (TextUtils.isEmpty(color)){
            return false;
        }

        boolean mResult = false;
        try{
            Color.parseColor(ParseColorTool.parseColor(color));
            mResult = true;
        }catch (Exception e){
            LogUtil.e(ParserColorUtil.class.getName(),"颜色解析失败",e);
        }

        return mResult;
    }

    public static int getColorInt(String temp){
        return Color.parseColor(ParseColorTool.parseColor(temp));
    }
}
