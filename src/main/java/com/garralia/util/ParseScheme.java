/*
 * Reads a scheme Uri whose url parameter names a page. It registers the plugins listed in the
 * plugins parameter on the project for that url's hybrid id. parser first checks the url against
 * Hosts and the debug settings, and a url that fails the check is handed to the system as an
 * intent. parserNoCheck skips the check. The Uri and url are kept in fields, so getType and
 * getPlugins read the last parsed Uri.
 */
package com.garralia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.hy.ProjectManager;
import com.hy.constants.Hosts;
import com.hy.debug.DebugSettingHelper;
import com.hy.util.LogUtil;
import com.hy.util.URLHelper;

import java.util.ArrayList;
import java.util.List;

public class ParseScheme {
    private Uri uri = null;
    private Activity act;
    private String url = "";

    public ParseScheme(Activity act) {
        this.act = act;
    }

    public int parser(Uri uri) {
        this.uri = uri;
        url = getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        // A url that fails the check but has type browser still takes the registration path, as if
        // it had passed.
        if (!checkUrl(url) && !"browser".equals(getType())) {
            try {
                Intent intent = Intent.parseUri(url, 0);
                // The intent is limited to browsable targets, and clearing its component and
                // selector leaves the choice of handler to the system.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                act.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // -1 is returned whether or not the activity started; a failure is only printed.
            return -1;
        } else {
            String id = URLHelper.getHybridId(url);


            ProjectManager.getInstance().getProject(id).addPlugins(getPlugins());
        }
        return 0;
    }

    /**
     * 不校验url直接解析
     **/
    public int parserNoCheck(Uri uri) {
        if (uri == null) {
            return -1;
        }
        this.uri = uri;
        url = getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            return -1;
        } else {
            String id = URLHelper.getHybridId(url);


            ProjectManager.getInstance().getProject(id).addPlugins(getPlugins());
        }
        return 0;
    }

    /**
     * 验证url是否合法
     *
     * @param url
     */
    private boolean checkUrl(String url) {
        //支持列表中的域名
        if (Hosts.hasHost(Uri.parse(url).getHost())) {
            return true;
        }
        //非release版本且打开调试时支持其他域名
        try {
            // Outside release builds, with debug on and the domain restriction off in
            // DebugSettingHelper, any host is accepted and a toast shows the url.
            if (!ProjectManager.getInstance().isRelease() && DebugSettingHelper.isDebugOpen() && !DebugSettingHelper.isQunarDomen()) {
                Toast.makeText(act, "调试支持的非qunar域名url:" + url, Toast.LENGTH_LONG).show();
                return true;
            }
        } catch (Exception e) {
            LogUtil.e(ParseScheme.class.getName(), "debug工具qunar域名支持异常,请依赖正确的hy分支", e);
        }
        return false;
    }

    public String getType() {
        return getQueryParameter("type");
    }

    public List<String> getPlugins() {
        // A missing or unparsable plugins parameter gives an empty list, not null.
        return jsonArray2List(str2JSONArray(getQueryParameter("plugins")));
    }

    private String getQueryParameter(String key) {
        if (uri == null) {
            // Before any parse every parameter reads as an empty string; after one, a missing key
            // gives null.
            return "";
        }
        return uri.getQueryParameter(key);
    }

    private JSONObject str2JSONObject(String str) {

        JSONObject jsonObject = null;

        try {
            jsonObject = (JSONObject) JSONObject.parse(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    private JSONArray str2JSONArray(String str) {

        JSONArray jsonArray = null;
        try {
            jsonArray = JSONArray.parseArray(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;

    }

    private List<String> jsonArray2List(JSONArray jsonArray) {
        List<String> list = new ArrayList<>();
        if (jsonArray != null) {
            int len = jsonArray.size();
            for (int i = 0; i < len; i++) {
                list.add(jsonArray.getString(i));
            }
        }

        return list;
    }
}
