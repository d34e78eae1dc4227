/*
 * Runs the settings screen: initUI binds the SettingView rows, setClick gives each row a handler
 * that records analytics and opens a sub-screen, and onResume hides the account and notice rows
 * when the user is not logged in. The update check goes from requestLatestVersion to
 * checkUpdateByJson, which uses checkNeedUpdate against the built-in 4.2.6, and then to
 * showUpdateDialog and startDownApk for download and install. Network callbacks pass UI work to
 * the inherited handler, and the dialog views are kept in fields so the download callbacks can
 * update them. Logout posts to api/logout and, on status 0, resets the login state and notifies
 * the rest of the app.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.JPush.DollyPushManager;
import com.obroto.aop.SingleClick;
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.sync.JanusManager;
import com.obroto.sync.SyncData;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.DownloadUtil;
import com.obroto.utils.FileUtils;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.SPUtils;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;
import com.obroto.utils.interfaces.OnDownloadListener;
import com.obroto.view.ProgressView;
import com.obroto.view.SettingView;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：设置页面
 */
public class SettingActivity extends BaseActivity {

    /**
     * Target of the current download, read again by the install tap so that a later tap installs
     * the same file.
     */
    private File downloadApkFile;
    /**
     * Set by showUpdateDialog and updated by the download callbacks; startDownApk needs the dialog
     * to have been shown, which holds because only the dialog's confirm button calls it.
     */
    private ProgressView homeProgressView;
    private TextView tvUpdateConfirm;


    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, SettingActivity.class));
    }

    private SettingView svAccountSecurity;
    private SettingView svAboutUs;
    private SettingView svAppScore;
    private SettingView svCheckUpdate;
    private SettingView svNoticeRemind;
    TextView tvLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_setting);
        initUI();
        setClick();
    }

    /**
     * The notice, app-score, about and feedback rows each record one event id three times, through
     * UMAgent, EsLog and StandardLog with PointManager's current and previous page, before
     * navigating.
     */
    private void setClick() {
        svNoticeRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMAgent.builder()
                        .context(mContext)
                        .eventId("setup_notice_CLICK")
                        .send();
                EsLog
                        .builder()
                        .target("setup_notice_CLICK")
                        .eventTypeName("设置_通知与提醒_点击")
                        .click()
                        .save();
                StandardLog
                        .click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("setup_notice_CLICK")
                        .eventTypeName("设置_通知与提醒_点击")
                        .save();

                NoticeRemindActivity.start(mContext);
            }
        });

        svAccountSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSecurityActivity.start(SettingActivity.this.mContext);
            }
        });

        svCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLatestVersion();
            }
        });

        svAppScore.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                UMAgent.builder()
                        .context(mContext)
                        .eventId("setup_appscore_CLICK")
                        .send();
                EsLog
                        .builder()
                        .target("setup_appscore_CLICK")
                        .eventTypeName("设置_给app评分_点击")
                        .click()
                        .save();
                StandardLog
                        .click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("setup_appscore_CLICK")
                        .eventTypeName("设置_给app评分_点击")
                        .save();
                // Opens the market URI for this package; if no app can handle it, startActivity
                // throws ActivityNotFoundException, which is caught and shown as a toast.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    DollyToast.showToast("您的手机没有安装Android应用市场", Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
            }
        });

        svAboutUs.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                UMAgent.builder()
                        .context(mContext)
                        .eventId("setup_about_CLICK")
                        .send();
                EsLog
                        .builder()
                        .target("setup_about_CLICK")
                        .eventTypeName("设置_关于_点击")
                        .click()
                        .save();
                StandardLog
                        .click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("setup_about_CLICK")
                        .eventTypeName("设置_关于_点击")
                        .save();
                startActivity(new Intent(SettingActivity.this, SubSettingActivity.class));

            }
        });

        findViewById(R.id.sv_feed_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder()
                        .context(mContext)
                        .eventId("setup_feedback_CLICK")
                        .send();
                EsLog
                        .builder()
                        .target("setup_feedback_CLICK")
                        .eventTypeName("设置_意见反馈_点击")
                        .click()
                        .save();
                StandardLog
                        .click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("setup_feedback_CLICK")
                        .eventTypeName("设置_意见反馈_点击")
                        .save();
                AskActivity.start(mContext,"advice_feedback","意见反馈");
            }
        });

        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button sends the logout request, and the dialog is dismissed
                // whichever button is pressed.
                DialogUtil.show(mContext, "", "确认退出登录？", new OnDialogClickListener() {
                    @Override
                    public void onDialogClick(IDialog dialog, int index) {
                        if (index == SimpleDialog.BUTTON_CONFIRM) {
                            requestLogout();
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 获取最新的版本号
     */
    private void requestLatestVersion() {
        // Asks for the newest Android version; on failure, the JSON cached under key_update_json
        // the last time a newer version was found is checked instead, so the dialog can still
        // appear without a response.
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        HttpHelper.getInstance().post("api/client/version", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                // Only the data object is passed on; when it is absent, checkUpdateByJson gets
                // null and reports the app as current.
                JSONObject jsonObject = JSONObject.parseObject(result).getJSONObject("data");
                checkUpdateByJson(jsonObject);
            }

            @Override
            public void onFailure(int code, String message) {
                String jsonUpdate = SPUtils.getInstance().getString("key_update_json");
                checkUpdateByJson(JSONObject.parseObject(jsonUpdate));
            }
        });
    }

    /**
     * 根据json检查更新
     */
    private void checkUpdateByJson(JSONObject updateJson) {
        // Null JSON, a missing newestVersion, or a version that is not newer than the built-in one
        // all lead to the up-to-date toast.
        if (updateJson == null || !updateJson.containsKey("newestVersion") || !checkNeedUpdate(updateJson.getString("newestVersion"))) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "当前版本为最新版本", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The JSON is cached only when an update is offered, and it is this JSON that
                    // the failure path of requestLatestVersion reads back.
                    SPUtils.getInstance().save("key_update_json", updateJson.toJSONString());
                    showUpdateDialog(updateJson.getString("newestVersion"), updateJson.getString("updateDesc"), updateJson.getString("downloadUrl"));
                }
            });
        }
    }

    /**
     * 显示更新弹窗
     */
    public void showUpdateDialog(String newestVersion, String updateDesc, String downloadUrl) {
        // Each call inflates a new layout and overwrites homeProgressView and tvUpdateConfirm, so
        // the download callbacks always touch the latest dialog.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_update, null);
        ((TextView) view.findViewById(R.id.tv_new_version)).setText("V" + newestVersion);
        TextView tvUpdateDesc = view.findViewById(R.id.tv_update_desc);
        homeProgressView = view.findViewById(R.id.home_progress_view);
        // updateDesc is rendered as HTML, so markup sent by the server shows as formatting.
        tvUpdateDesc.setText(Html.fromHtml(updateDesc));
        tvUpdateConfirm = view.findViewById(R.id.tv_update_confirm);
        tvUpdateConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownApk(downloadUrl);
            }
        });
        // The width is 270 dp converted to pixels, and the dialog can be cancelled with back or
        // with a tap outside it.
        DialogProxy.builder().context(mContext).layout(view).width(DollyUtils.dp2px(270)).outsideCancel(true).canCancel(true).build().show();
    }

    /**
     * 下载apk
     */
    private void startDownApk(String url) {
        // A random UUID file name in the app temp folder gives every download attempt a fresh
        // file.
        downloadApkFile = new File(FileUtils.getAppTempPath(mContext), UUID.randomUUID().toString());
        DownloadUtil.getInstance().download(url, downloadApkFile.getAbsolutePath(), new OnDownloadListener() {

            @Override
            public void onDownloadSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        homeProgressView.updateShowText("点击安装", 1);
                        homeProgressView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Lets the user start the install again from the progress bar
                                // after the first prompt.
                                DollyUtils.installApk(mContext, downloadApkFile.getAbsolutePath());
                            }
                        });
                        // Installation also starts at once; the listener above covers only later
                        // taps.
                        DollyUtils.installApk(mContext, downloadApkFile.getAbsolutePath());
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvUpdateConfirm.setVisibility(View.GONE);
                        homeProgressView.setVisibility(View.VISIBLE);
                        // progress is a whole percent: 45 gives the label 下载 45%, where %% prints
                        // a literal percent sign, and the bar fraction 0.45.
                        homeProgressView.updateShowText(String.format("下载 %s%%", progress), progress * 0.01f);
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the confirm button comes back, so a retry starts a new
                        // download into a new file.
                        tvUpdateConfirm.setVisibility(View.VISIBLE);
                        homeProgressView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * 检测是否需要更新
     */
    private boolean checkNeedUpdate(String version) {
        // Empty values and values with no dot count as not newer, so a bare 5 returns false.
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        if (!version.contains(".")) {
            return false;
        }
        try {
            // Segments are compared as integers from the left against the built-in 4.2.6, and the
            // first differing one decides: 4.3.0 gives true at the second segment, 4.10.0 also
            // gives true because 10 > 2, and 4.2.5 gives false.
            String versionArray[] = version.split("\\.");
            String currentArray[] = "4.2.6".split("\\.");
            int length = Math.min(versionArray.length, currentArray.length);
            for (int i = 0; i < length; i++) {
                if (Integer.parseInt(versionArray[i]) > Integer.parseInt(currentArray[i])) {
                    return true;
                } else if (Integer.parseInt(versionArray[i]) < Integer.parseInt(currentArray[i])) {
                    return false;
                }
            }
        } catch (Exception e) {
            // A segment that is not a number throws NumberFormatException, which ends here and
            // yields false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * TODO：退出登录发生网络错误，用户状态无法改变
     */
    private void requestLogout() {
        // No parameters are sent; a response whose status is not 0, or a failed request, leaves
        // the user logged in and the screen open.
        HttpHelper.getInstance().post("api/logout", null, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getIntValue("status") == 0) {

                    // Clears the in-memory flag and the stored user number first, then rebinds
                    // push, notifies LiveDataBus and EventBus listeners of the logout, and closes
                    // this screen.
                    DollyApplication.isLogin = false;
                    SPUtils.getInstance().save("KEY_USER_NO", "");
                    DollyPushManager.getInstance().bindServer();
                    LiveDataBus.get().with("tag_login_out").postValue(null);
                    EventBus.getDefault().post(new BaseEvent("key_logout", null));
                    SettingActivity.this.finish();
                    // Both checks read static flags: an active Janus link is hung up, and if an
                    // audio room was joined, a room-destroy event is posted.
                    if (SyncData.sSyncLinkSuccess) {
                        JanusManager.getInstance().oneKeyHangup("requestLogout");
                    }

                    if (AudioRoomData.sJoinRoomSuccess) {
                        EventBus.getDefault().post(new BaseEvent("key_text_room_destroy_before", null));
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void initUI() {
        tvLogout = findViewById(R.id.tv_logout);
        // Logout visibility is set only once, here, while the rows below are refreshed again in
        // onResume.
        tvLogout.setVisibility(DollyApplication.isLogin ? View.VISIBLE : View.GONE);

        svAccountSecurity = findViewById(R.id.sv_account_security);
        svAboutUs = findViewById(R.id.sv_about_us);
        svCheckUpdate = findViewById(R.id.sv_check_update);
        svAppScore = findViewById(R.id.sv_app_score);
        svNoticeRemind = findViewById(R.id.sv_notice_remind);

        // Shows the same version that checkNeedUpdate compares against.
        svCheckUpdate.setTailName("V4.2.6");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same me_setting_VISIT id.
        UMAgent.onPageStart("me_setting_VISIT");

        EsLog
                .builder()
                .target("me_setting_VISIT")
                .eventTypeName("我的_设置_访问")
                .visit()
                .save();
        StandardLog
                .visit()
                .setRefer(PointManager.previousPage)
                .setUrl(PointManager.currentPage)
                .target("me_setting_VISIT")
                .eventTypeName("我的_设置_访问")
                .save();
        //如果未登录不显示帐号安全页面
        svAccountSecurity.setVisibility(DollyApplication.isLogin ? View.VISIBLE : View.GONE);

        //如果未登录不显示通知与提醒模块
        svNoticeRemind.setVisibility(DollyApplication.isLogin?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMAgent.onPageEnd("me_setting_VISIT");
    }


    @Override
    public String recordPageName() {
        return "mine_setting";
    }
}
