/*
 * Turns RxJava Observer events for BaseEntity responses into simpler callbacks. onSubscribe
 * triggers onRequestStart; then onNext or onError first calls onRequestEnd and routes the result.
 * A successful entity goes to onSuccess, an unsuccessful one to onCodeError, and an error to
 * onFailure, flagged as network-related or not. Exceptions thrown by the subclass callbacks are
 * caught and printed, so they never propagate back into the stream.
 */
package com.melvetro.http.base;

import android.accounts.NetworkErrorException;
import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * Base Observer
 */

public abstract class BaseObserver<T> implements Observer<BaseEntity<T>> {
    /**
     * Stays null when the no-argument constructor is used.
     */
    protected Context mContext;

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    public BaseObserver() {
    }

    @Override
    public void onError(Throwable e) {
        onRequestEnd();
        try {
            // Only these four exception types and their subclasses set isNetWorkError to true;
            // every other Throwable reaches onFailure with false.
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                onFailure(e, true);
            } else {
                onFailure(e, false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onNext(BaseEntity<T> response) {
        // onRequestEnd runs before the success or code-error callback, so end-of-request work
        // happens even if that callback throws.
        onRequestEnd();
        if (response.isSuccess()) {
            try {
                onSuccess(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                onCodeError(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    @Override
    public void onComplete() {

    }

    /**
     * 请求失败相应
     *
     * @param e
     * @param isNetWorkError 是否是网络问题导致的失败  true表示网络问题（包括连接异常，超时等问题），false为其他
     * @throws Exception
     */
    protected abstract void onFailure(Throwable e, boolean isNetWorkError) throws Exception;

    /**
     * 请求成功时的回调
     */
    protected abstract void onSuccess(BaseEntity<T> response) throws Exception;

    /**
     * 请求返回但未成功时的回调，用户根据需要可重写当发生该情况时，如何处理。
     */
    protected void onCodeError(BaseEntity<T> response) throws Exception {
    }

    /**
     * 请求开始的时候回调
     */
    protected void onRequestStart() {
    }

    /**
     * 请求结束后回调，无论成败。
     */
    protected void onRequestEnd() {
    }

    public void showProgressDialog() {

    }

    public void closeProgressDialog() {

    }
}
