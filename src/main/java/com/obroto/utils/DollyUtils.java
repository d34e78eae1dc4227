/*
 * Static helpers with no shared state except the public isMustLogin flag. The pixel helpers read
 * the display density or system dimens. The URL helpers strip blanks and put HttpConfig.BASE_URL
 * before relative paths. The identity helpers read an OAID saved in the com.obroto.dolly
 * preferences, fall back to the IMEI, and then to the Android id. The rest cover channel names,
 * process names, the overlay check, APK install intents, image download, URL extraction, span
 * delegation and tester toasts.
 */
package com.obroto.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.meituan.android.walle.WalleChannelReader;
import com.obroto.basectx.QApplication;
import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App helpers: sizes, the base URL, device and channel ids, spans, install and overlay checks.
 */
public class DollyUtils {

    /**
     * Set when the server answers that a login is needed (status 404).
     */
    public static boolean isMustLogin = false;

    private static final Pattern URL_PATTERN = Pattern.compile("(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, so 28 rather than 27. The system resources need no context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dip2px((float) dp);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics includes the status and navigation bars, so width and height are those of
        // the whole physical display, not of the app's window.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getStatusBarHeight() {
        return getSystemDimen(Resources.getSystem(), "status_bar_height");
    }

    public static int getNavigatorHeight(Context context) {
        return getSystemDimen(context.getResources(), "navigation_bar_height");
    }

    private static int getSystemDimen(Resources resources, String name) {
        // Looks the dimen up by name in the platform package. An unknown name gives id 0, so the
        // result is 0 rather than an exception.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Drops the blanks and line breaks a pasted or configured URL may carry.
     */
    public static String deleteUselessChar(String url) {
        if (url == null) {
            return null;
        }
        // \s removes every whitespace character anywhere in the string, including inside it: " a
        // b\n" becomes "ab".
        return url.replaceAll("\\s", "");
    }

    /**
     * A relative path becomes an address on HttpConfig.BASE_URL; a full address stays as it is.
     */
    public static String wrapBaseUrl(String url) {
        // Null, empty, and absolute http or https URLs come back unchanged. Any other scheme is
        // treated as a relative path.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = HttpConfig.BASE_URL;
        // Exactly one slash joins base and path. When both have one, the path's slash is dropped;
        // when neither has one, a slash is added; when only one side has it, they are simply
        // joined.
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        if (!base.endsWith("/") && !url.startsWith("/")) {
            return base + "/" + url;
        }
        return base + url;
    }

    /**
     * Appends the device's OAID (saved as key_device_oaid) and IMEI to a cookie string.
     */
    public static String addOaidAndIMEI(String cookie) {
        Context context = QApplication.getContext();
        String oaid = context.getSharedPreferences("com.obroto.dolly", Context.MODE_PRIVATE)
                .getString("key_device_oaid", "");
        StringBuilder builder = new StringBuilder(cookie == null ? "" : cookie);
        // builder.length() is checked first, so a null cookie never reaches cookie.trim(). A ';'
        // is added only after existing text that does not already end in one (trailing blanks
        // ignored).
        if (builder.length() > 0 && !cookie.trim().endsWith(";")) {
            builder.append(";");
        }
        // An OAID that was never saved is written as an empty value, e.g. "a=1;oaid=;imei=<id>".
        builder.append("oaid=").append(oaid).append(";imei=").append(getIMEI(context));
        return builder.toString();
    }

    /**
     * The web view's default user agent, the one the splash reads from a WebView.
     */
    public static String getUserAgent() {
        return WebSettings.getDefaultUserAgent(QApplication.getContext());
    }

    /**
     * The OAID when the device gave one, else the IMEI.
     */
    public static String getDeviceId() {
        Context context = QApplication.getContext();
        String oaid = context.getSharedPreferences("com.obroto.dolly", Context.MODE_PRIVATE)
                .getString("key_device_oaid", "");
        return TextUtils.isEmpty(oaid) ? getIMEI(context) : oaid;
    }

    /**
     * The IMEI where the system still hands it out, else the Android id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A thrown exception and a null result both fall through to the Android id.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            // no permission, or not allowed since Android 10
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null: an id that can't be read becomes "".
        return imei == null ? "" : imei;
    }

    public static String getChannel() {
        // Reads the channel that the Walle packer wrote into the APK, or "other" when none is
        // present.
        return WalleChannelReader.getChannel(QApplication.getContext(), "other");
    }

    /**
     * The store a channel name stands for, e.g. "huawei_store" gives "huawei".
     */
    public static String getChannelMap(String walleChannel) {
        if (TextUtils.isEmpty(walleChannel)) {
            return "";
        }
        // Locale.ROOT keeps the lower-casing independent of the device language. The first store
        // in array order whose name appears anywhere in the channel wins. A channel matching none
        // is returned lower-cased, e.g. "Other" gives "other".
        String channel = walleChannel.toLowerCase(Locale.ROOT);
        String[] stores = {"huawei", "honor", "xiaomi", "oppo", "vivo", "meizu", "samsung", "tencent", "baidu", "qihoo360"};
        for (String store : stores) {
            if (channel.contains(store)) {
                return store;
            }
        }
        return channel;
    }

    public static String getProcessName(int pid) {
        Context context = QApplication.getContext();
        android.app.ActivityManager manager = context == null ? null
                : (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The running-process list is tried first; a pid not listed there falls back to reading
        // /proc.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // cmdline holds NUL-separated arguments, so the loop stops at the first NUL and keeps only
        // the process name, at most 256 bytes. An empty file gives len -1 and the result "". A
        // file that can't be opened gives null.
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end).trim();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether the app may draw over other apps.
     */
    public static boolean commonROMPermissionCheck(Context context) {
        // Below API 23 there is no runtime overlay check, so the answer is always true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context, such as the application, start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Downloads and decodes an image; call it off the main thread. Null when it fails.
     */
    public static Bitmap getBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10-second connect and read timeouts bound how long the calling thread can wait.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data that is not an image, which the caller sees
                // the same as a failed download.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                // The connection is released whether decoding returned or threw.
                connection.disconnect();
            }
        }
    }

    /**
     * The file extension of a URL, used to name a downloaded file; "jpg" when it has none.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // An empty extension, which getFileExtensionFromUrl gives when it finds none, maps to
        // "jpg".
        return TextUtils.isEmpty(extension) ? "jpg" : extension;
    }

    public static List<String> getUrlFromText(String text) {
        List<String> urls = new ArrayList<>();
        if (text == null) {
            return urls;
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        // Collects every match in order, duplicates included. Null text gives an empty list, never
        // null.
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * The local icon of a small function entry by its index (icon_small_&lt;index&gt;), else icon_small_1.
     */
    public static int getSmallIconRes(int index) {
        Context context = QApplication.getContext();
        // The drawable is found by name at run time. For an index without an icon, e.g. 99,
        // getIdentifier gives 0 and icon_small_1 is used.
        int id = context.getResources().getIdentifier("icon_small_" + index, "drawable", context.getPackageName());
        return id != 0 ? id : R.drawable.icon_small_1;
    }

    public static void setDrawableLeft(Context context, TextView textView, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing for a drawable without bounds, so its minimum size is
        // set first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public static SpannableString setTextClickableSpan(SpannableString spannableString, String finalString,
                                                       String regexTargetText, ClickableSpan textClickSpan) {
        return SpanUtil.setTextClickableSpan(spannableString, finalString, regexTargetText, textClickSpan);
    }

    public static SpannableString setTextBoldSpan(SpannableString spannableString, String finalString,
                                                  String regexTargetText) {
        return SpanUtil.setTextBoldSpan(spannableString, finalString, regexTargetText);
    }

    /**
     * A toast for testers, shown only when HttpConfig.SHOW_TOAST is on.
     */
    public static void CToast(String msg) {
        if (HttpConfig.SHOW_TOAST) {
            // Unlike DollyToast, this shows directly on the calling thread and does not skip empty
            // messages.
            Toast.makeText(QApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
