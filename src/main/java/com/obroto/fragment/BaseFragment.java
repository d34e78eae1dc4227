/*
 * Base fragment: it inflates getLayoutId, hands the view to initView, and keeps mContext and
 * mHandler for subclasses. It registers with EventBus in onCreate and unregisters in onDestroy.
 * Each BaseEvent is forwarded to onReceiveEvent on the main thread.
 */
package com.obroto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obroto.bean.BaseEvent;
import com.obroto.monitor.umeng.UMAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * fragment 基类
 */
public abstract class BaseFragment extends Fragment {

    public Context mContext;
    /**
     * Created on the lifecycle thread, so its posts run on the main thread.
     */
    public Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mHandler = new Handler();
        // EventBus refuses a second registration of the same subscriber, so the check avoids that
        // error when onCreate runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View itemView = inflater.inflate(getLayoutId(), container, false);
        mContext = getContext();
        // mHandler is set before initView, because subclasses start requests there whose callbacks
        // post to it.
        mHandler = new Handler();
        initView(itemView);
        return itemView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View itemView);

    /**
     * Page tracking is off unless a subclass overrides this.
     */
    protected boolean needStatistics() {
        return false;
    }

    protected abstract String getUMPageName();

    @Override
    public void onResume() {
        super.onResume();
        if (needStatistics()) {
            UMAgent.onPageStart(getUMPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (needStatistics()) {
            UMAgent.onPageEnd(getUMPageName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(BaseEvent event) {
        try {
            // Exceptions from subclasses are printed and swallowed, so one failing handler does
            // not break event delivery.
            onReceiveEvent(event.getKey(), event.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onReceiveEvent(String eventTag, Object data) {

    }
}
