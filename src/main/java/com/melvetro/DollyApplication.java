/*
 * Starts the app process: it configures the hybrid web environment, registers the built-in web
 * plugins, and then starts crash reporting, push and the WeChat API, in that order inside
 * onCreate. attachBaseContext runs first and installs MultiDex before any of this code runs. Two
 * static helpers feed the crash-reporting strategy: getChannel supplies the channel name and
 * getProcessName tells whether this is the main process.
 */
package com.melvetro;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.melvetro.plugins.BindPhonePlugin;
import com.melvetro.plugins.GetAppInfoPlugin;
import com.melvetro.plugins.LogInPlugin;
import com.melvetro.plugins.SetCurrentPagePlugin;
import com.melvetro.plugins.SetTabStatus;
import com.melvetro.plugins.UserLogInPlugin;
import com.melvetro.plugins.WxLoginPlugin;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.browser.plugin.location.Position;
import com.lantalio.hy.selleren.SelleRenInit;
import com.lantalio.hy.env.IHyEnv;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.share.XShare;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DollyApplication  extends QApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // The builder only collects the share handler, context and environment; nothing takes
        // effect until build() is called below, so every setter must run before that call.
        SelleRenInit.Build build = new SelleRenInit.Build();

        build.setShare(new XShare());

        // The environment reports the scheme "dolly" and a dev build, not beta or release, with
        // version code "0", version name "0.0.0" and a null atom version.
        build.setContext(getApplicationContext()).setHyEnv(new IHyEnv() {
            @Override
            public String getScheme() {
                return "dolly";
            }

            @Override
            public boolean isBeta() {
                return false;
            }

            @Override
            public boolean isRelease() {
                return false;
            }

            @Override
            public boolean isDev() {
                return true;
            }

            @Override
            public String getAtomVersion() {
                return null;
            }

            @Override
            public String getVersionCode() {
                return "0";
            }

            @Override
            public String getVersionName() {
                return "0.0.0";
            }
        });
        build.build();
        HyResInitializer.getInstance(this);

        // The leading space keeps the added token separate from the text it is appended to.
        ProjectManager.getInstance().appendUserAgent(" beeinsuranceAphone");
        //内置插件的注册流在这里哈
        List<String> pluginList = new ArrayList<>();
        // Plugins are registered by fully qualified class name from Class.getName(), so renaming
        // or moving a plugin class keeps its entry correct.
        pluginList.add(LogInPlugin.class.getName());
        pluginList.add(WxLoginPlugin.class.getName());
        pluginList.add(UserLogInPlugin.class.getName());
        pluginList.add(BindPhonePlugin.class.getName());
        pluginList.add(SetCurrentPagePlugin.class.getName());
        pluginList.add(SetTabStatus.class.getName());
        pluginList.add(Position.class.getName());
        pluginList.add(GetAppInfoPlugin.class.getName());
        ProjectManager.getInstance().addGlobalPlugins(pluginList);

        //接入bugly
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // Null here means the process name could not be read from /proc.
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);

        strategy.setAppChannel(getChannel(this));
        // Crash reports are uploaded only from the main process, whose name equals the package
        // name. A null name is also treated as the main process, so reports are not dropped when
        // /proc cannot be read.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        Bugly.init(context, "YOUR_BUGLY_APP_ID", false, strategy);

        //开启 JPush 调试日志
        JPushInterface.setDebugMode(true);
        //初始化 JPush
        JPushInterface.init(this);
        // The WeChat API is registered last, after push setup; only a successful registration is
        // logged.
        regToWx();
        Log.d("gtygty", "onCreate: gtygty  cookies present == "
                + !TextUtils.isEmpty(HyWebSynCookieUtil.getCookie("dolly.example")));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded by the startup code.
        MultiDex.install(this);
    }

    /**
     * 获取appinfo中的metaData
     *
     * @param context 上下文
     * @return channel
     */
    public static String getChannel(Context context) {
        // Reads the CHANNEL entry from the application meta-data. The result is "" when the
        // package lookup fails, and null when the key is absent, because Bundle.getString returns
        // null for a missing key.
        String channel = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.getString("CHANNEL");//获取渠道名
        } catch (PackageManager.NameNotFoundException e) {
            channel = "";
        }

        return channel;
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        String processName;
        try {
            // The cmdline file holds the process name padded with NUL bytes, and readLine does not
            // stop at them. trim() removes them, because String.trim strips every character at or
            // below U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                line = line.trim();
            }
            processName = line;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            processName = null;
        } finally {
            // The reader is closed in finally, so the file is released even when reading throws.
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return processName;
    }

    private void regToWx() {
        // The same app id is passed both when creating the API object and when registering it.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        if (api.registerApp("YOUR_WX_APP_ID")) {
            Log.d("gtygty", "gtygty:  \u5fae\u4fe1\u6ce8\u518c\u6210\u529f");
        }
    }
}
