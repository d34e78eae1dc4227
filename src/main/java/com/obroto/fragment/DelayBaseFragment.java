/*
 * Base fragment that turns resume, pause and hide/show changes into userVisible and userInvisible
 * calls, and forwards EventBus BaseEvents to onReceiveEvent. onCreateView inflates the subclass
 * layout and sets mContext and mHandler before it calls initView, so both fields can be used
 * there. The fragment stays registered on the bus from onCreate until onDestroy.
 */
package com.obroto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obroto.bean.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class DelayBaseFragment extends Fragment {
    public Context mContext;
    public Handler mHandler;
    /**
     * firstIn suppresses userVisible on the first resume. pageHidden starts as true and is cleared
     * once the view has been created.
     */
    public boolean firstIn = true;
    public boolean pageHidden = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);

        mContext = getContext();
        // new Handler() binds to the looper of the calling thread, which for fragment lifecycle
        // callbacks is the main thread.
        mHandler = new Handler();

        initView(rootView);
        pageHidden = false;
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show report visibility directly, whether or not this is the first time.
        pageHidden = hidden;
        if (!pageHidden){
            userVisible();
        }else {
            userInvisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageEnd();
    }

    private void onPageStart() {
        if (!pageHidden) {
            // The first resume after creation calls nothing, but later resumes of a shown page
            // call userVisible. For example, create then resume gives nothing, and pause then
            // resume gives userInvisible then userVisible.
            if (!firstIn) {
                userVisible();
            }
        }
        firstIn = false;
    }

    private void onPageEnd() {
        // firstIn is not checked here, so every pause of a shown page calls userInvisible.
        if (!pageHidden) {
                userInvisible();
        }
    }

    /**
     * 布局文件id
     */
    protected abstract int getLayoutId();

    // 用户可见时,执行加载数据
    protected abstract void userVisible();
    //用户不可见时,执行不加载数据
    protected abstract void userInvisible();

    /**
     * view的处理
     */
    protected abstract void initView(View rootView);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(BaseEvent event) {
        // An exception from a subclass handler is printed and swallowed rather than thrown back
        // into the bus.
        try {
            onReceiveEvent(event.getKey(), event.getData());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onReceiveEvent(String key, Object data) {

    }

}
