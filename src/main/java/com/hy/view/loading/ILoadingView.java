package com.hy.view.loading;

import android.content.Context;

//加载LoadingView
public interface ILoadingView {

    //获取ViewLoading参数
    LoadingViewParam createLoadingView(Context mContext);

}
