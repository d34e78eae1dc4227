/*
 * Base activity that gives subclasses an RxJava transformer and a broadcast receiver for
 * login-related actions. setThread() moves upstream work to the IO scheduler and delivers results
 * on the main thread. The receiver built in registerBroadcast() reacts to four string actions:
 * three of them open HomeActivity, and the fourth calls onBackPressed. The lifecycle overrides
 * only log.
 */
package com.melvetro.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lantalio.hy.util.HyWebSynCookieUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BaseActivity extends AppCompatActivity {

    /**
     * Holds the instance created in registerBroadcast, so the object passed to registerReceiver
     * stays reachable from this activity.
     */
    private BroadcastReceiver broadcastReceiver;

    //切换线程
    public <T> ObservableTransformer<T, T> setThread() {
        // Each call returns a new transformer, used as observable.compose(setThread()):
        // subscribeOn runs the subscription and upstream emissions on the IO pool, and observeOn
        // hands each item to downstream observers on the main thread so they can touch views.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseActivity", "gtygty onCreate");
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // Receivers registered without a Handler get onReceive on the main thread, so starting
        // activities here is allowed.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A switch on a null String throws NullPointerException, so intents without an
                // action are dropped first.
                if (action == null) {
                    return;
                }
                switch (action) {

                    case "test_test_close":
                        Log.d("BaseActivity", "gtygty onReceive:  action = test_test_close");
                        // test_test_close opens HomeActivity with no extras.
                        Intent intent1 = new Intent(BaseActivity.this, HomeActivity.class);
                        startActivity(intent1);
                        break;
                    case "user_log_in":
                        Log.d("BaseActivity", "gtygty onReceive:  action = ACTION_USER_LOG_IN");
                        // Login and logout both open HomeActivity with currentPage set to 4.
                        Intent intent2 = new Intent(BaseActivity.this, HomeActivity.class);
                        intent2.putExtra("currentPage", 4);
                        startActivity(intent2);
                        break;

                    case "user_log_out":
                        Log.d("BaseActivity", "gtygty onReceive:  action = ACTION_USER_LOG_OUT");
                        // Logout clears the web cookies first, so later requests that read the
                        // cookie for the server URL send an empty Cookie header.
                        HyWebSynCookieUtil.removeAllCookie();
                        Intent intent3 = new Intent(BaseActivity.this, HomeActivity.class);
                        intent3.putExtra("currentPage", 4);
                        startActivity(intent3);
                        break;


                    case "user_log_in_close_wx":
                        Log.d("BaseActivity", "gtygty onReceive:  action = ACTION_USER_LOG_IN_CLOSE_WX");
                        // Closing after a login here just calls onBackPressed, which by default
                        // finishes this activity.
                        onBackPressed();
                        break;
                }

            }
        };

        // The filter lists exactly the actions the switch handles, so an action added to one must
        // be added to the other.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("test_test_close");
        intentFilter.addAction("user_log_in");
        intentFilter.addAction("user_log_out");
        intentFilter.addAction("user_log_in_close_wx");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it; older versions take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d("BaseActivity", "gtygty onDestroy");
    }

}
