/*
 * Adapts the raw-string ICallback into a typed callback. Gson parses the response envelope,
 * converts its data part to the subclass's type argument and delivers the result on the main
 * thread; failures are shown as a Toast.
 */
package com.obroto.http.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

//网络请求回调
public abstract class ModelCallback<T> implements ICallback {

    protected Type resultType;
    protected Context context;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    //设置最基本的type类型
    public ModelCallback(Context context) {
        this.context = context;
        // T is read from the direct generic superclass, e.g. new ModelCallback<User>(ctx){} gives
        // User; a raw subclass has no ParameterizedType and falls back to Object.
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {//通过继承才行
            Type[] typeArgs = ((ParameterizedType) superClass).getActualTypeArguments();
            resultType = typeArgs[0];
        } else {
            resultType = Object.class;//设置为最基本的pojo
        }
    }
    public abstract void onSuccess(T model);
    @Override
    public void onSuccess(String body) {
        Gson gson = new Gson();
        //对返回结果进行二次解释
        BaseModel data = gson.fromJson(body, BaseModel.class);
        // Status 0 is success; any other status goes to onFailure with the whole body as message,
        // so the Toast shows raw JSON.
        if (data.getStatus() == 0) {
            //返回的数据进行强转
            T t = gson.fromJson(data.getData().toString(), resultType);
            // This method runs on OkHttp's worker thread, so the typed result is posted to the
            // main looper; a Gson parse exception propagates to OkHttp3Processor, which reports it
            // as code 110.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(t);
                }
            });
        } else {
            onFailure(data.getStatus(), body);
        }
    }
    @Override
    public void onFailure(int errorCode, String errorMsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
