package com.hy.view.loading;

import android.content.Context;

//加载LoadingView
public interface IAdLoadingView {

    //获取ViewLoading参数
    AdViewParam createAdLoadingView(Context mContext);

}
