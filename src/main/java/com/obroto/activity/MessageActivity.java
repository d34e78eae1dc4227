/*
 * Hosts a MessageCenterFragment for one chat type, taking the title and type from the launching
 * intent. start builds that intent, and onCreate reads it back and puts the fragment in
 * message_container. onResume and onPause report the page visit to the analytics loggers.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obroto.dolly.R;
import com.obroto.fragment.MessageCenterFragment;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;

public class MessageActivity extends BaseActivity {

    public static final String PARAMS_CHAT_TYPE = "chatType";
    public static final String PARAMS_CHAT_TITLE = "chatTitle";

    /**
     * onCreate reads back the extras written here under PARAMS_CHAT_TITLE and PARAMS_CHAT_TYPE.
     */
    public static void start(Context context, String title, int chatType) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(MessageActivity.PARAMS_CHAT_TITLE, title);
        intent.putExtra(MessageActivity.PARAMS_CHAT_TYPE, chatType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        TextView tvMessageTitle = findViewById(R.id.tv_message_title);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Without a chat type extra, the title keeps whatever the layout sets and no fragment is
        // added, so the container stays empty.
        if (intent.hasExtra(PARAMS_CHAT_TYPE)) {
            int chatType = intent.getIntExtra(PARAMS_CHAT_TYPE, -1);
            String chatTitle = intent.getStringExtra(PARAMS_CHAT_TITLE);
            tvMessageTitle.setText(chatTitle);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = new MessageCenterFragment();
            Bundle bundle = new Bundle();
            // The fragment receives the type under the key "chatType", which is the same string as
            // PARAMS_CHAT_TYPE.
            bundle.putInt("chatType", chatType);
            fragment.setArguments(bundle);
            // replace removes any fragment already in the container before adding this one.
            ft.replace(R.id.message_container, fragment);
            ft.commit();
        }
    }

    @Override
    protected void onResume() {
        // The page-start call here pairs with the page-end call in onPause under the same
        // "home_message_VISIT" key. The visit is also logged through EsLog and StandardLog on
        // every resume, not only the first.
        super.onResume();
        //友盟埋点
        UMAgent.onPageStart("home_message_VISIT");
        //Elk埋点
        EsLog.builder().target("home_message_VISIT")
                .eventTypeName("首页_消息_访问")
                .visit()
                .save();
        StandardLog.visit().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                .target("home_message_VISIT").eventTypeName("首页_消息_访问").save();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟埋点，Activity页面统计
        UMAgent.onPageEnd("home_message_VISIT");
    }
}
