/*
 * Shows a list of text lines for one category, chosen by the int extra "type" in the launching
 * intent. The static addString and setTitle fill process-wide maps keyed by that category, so
 * lines added before the activity opens appear when it does. The list is read once, in onCreate.
 */
package com.hy.debug.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.obroto.dolly.R;
import com.hy.debug.fragment.adapter.DePluginAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DebugInfoActivity extends DebugBaseActivity {
    public static final int DE_LOG = 0;// Log
    public static final int DE_MESSAGE = 1;// 消息
    public static final String TYPE = "type";// 保存消息类型
    private int mCuPosition;// 当前位置
    private static Map<Integer, List<String>> sMapContent = new HashMap<>();
    private static Map<Integer,String> sMapTitle = new HashMap<>();

    public static void addString(int key,String value){
        List<String> list = new ArrayList<>();
        if(sMapContent.containsKey(key)){
            list = sMapContent.get(key);
            list.add(value);
            while (list.size() > 200) {
                list.remove(0);
            }
        }else{
            list.add(value);
            sMapContent.put(key,list);
        }
    }

    /**
     * Null or empty titles are ignored, so an earlier title for the key stays.
     */
    public static void setTitle(int key,String value){
        if(!TextUtils.isEmpty(value)){
            sMapTitle.put(key,value);
        }

    }
    //  parent：根view
    private View mRootView;
    // 显示表单
    private ListView mLvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mCuPosition = intent.getIntExtra(TYPE, -1);
        //设置布局
        mRootView = getLayoutInflater().inflate(R.layout.pub_hy_fragment_debug_info, rootLinear, true);
        setContentView(mRootView);
        //初始化
        mLvContent = (ListView) mRootView.findViewById(R.id.pub_hy_lv_fra_debug_info);
        initData();
    }

    private void initData() {
        if (!TextUtils.isEmpty(sMapTitle.get(mCuPosition))) {
            setTitleText(sMapTitle.get(mCuPosition).toString());
        }
        List<String> content = sMapContent.get(mCuPosition);
        // A category with no lines yet shows an empty list.
        if (content == null) {
            content = new ArrayList<>();
        }
        mLvContent.setAdapter(new DePluginAdapter(this, content));
    }
}
