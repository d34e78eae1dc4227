/*
 * Routes an incoming deep-link Uri to the hybrid page stack and decides whether this pass-through
 * activity closes afterwards. onCreate hands the intent's data and extras to dispatchUri, which
 * accepts only "http" or the project scheme and then picks a branch by host. The hy branch copies
 * the nested url's hytype into the outer Uri's "type" parameter, lets ParseScheme compute a flag,
 * and stores the Uri string in extras under "params". Flags 0 and 1 both start HyActivityManager
 * with those extras, but only flag 1 also finishes; any other flag finishes without starting
 * anything.
 */
package com.garralia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.obroto.log.DLog;
import com.garralia.patch.schemeparse.BnbScheme;
import com.garralia.patch.schemeparse.PayScheme;
import com.garralia.patch.schemeparse.SightoverseaScheme;
import com.garralia.util.ParseScheme;
import com.hy.ProjectManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HyMainActivity extends FragmentActivity {

    /**
     * Query key read from the nested url; it matches case-insensitively because getUriParams
     * lowercases keys.
     */
    private static final String HYTYPE = "hytype";

    /**
     * Only these hytype values are copied into the outer Uri's type parameter; any other value
     * leaves the Uri unchanged.
     */
    private List<String> hyTypes = new ArrayList<>(Arrays.asList(
            "navibar-normal",
            "navibar-none",
            "browser",
            "navibar-transparent"));

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A recreated instance with restored state closes at once instead of dispatching the same
        // link a second time.
        if (null != savedInstanceState) {
            finish();
            return;
        }
        // A true result means finish now; false keeps the activity open.
        if (dispatchUri(getIntent().getData(), getIntent().getExtras())) {
            finish();
        }
    }

    /**
     * 处理uri
     *
     * @param data      external Uri
     * @param extras    extras for arguments used by the jump start activity.
     * @return  status
     */
    public boolean dispatchUri(Uri data, Bundle extras) {
        // true is the default answer, so missing data or an unsupported scheme finishes without
        // starting anything.
        boolean isFinish = true;
        // A fresh Bundle lets the branches below write arguments without a null check.
        if (extras == null) {
            extras = new Bundle();
        }
        if (null == data) {
            return isFinish;
        }
        String scheme = data.getScheme();

        // 0 means start and stay open, 1 means start and finish, and any other value (such as -1
        // from a failed hy parse) means finish only.
        int flag = 0;

        // An "http" link to a host other than the bnb host, or a project-scheme link with an
        // unlisted host, falls through every branch and keeps flag 0.
        if ("http".equals(scheme) || ProjectManager.getInstance().getScheme().equals(scheme)) {
            //外部scheme跳转目前支持http和自定义scheme

            if (ProjectManager.getInstance().getScheme().equals(scheme) && "hy".equalsIgnoreCase(data.getHost())) {
                //自定义的hy协议
                flag = dispatchHyUri(data, extras);
            } else if (("http".equals(scheme) && data.getHost().equalsIgnoreCase("bnb.qunar.com")) || (ProjectManager.getInstance().getScheme().equals(scheme) && "bnb".equalsIgnoreCase(data.getHost()))) {
                //bnb中间页
                new BnbScheme(data, extras);
                // The middle-page handlers take the Uri and extras directly; setting 1 makes this
                // activity close after starting the page.
                flag = 1;
            } else if (ProjectManager.getInstance().getScheme().equals(scheme) && "sightoversea".equalsIgnoreCase(data.getHost())) {
                //景点门票中间页
                new SightoverseaScheme(data, extras);
                flag = 1;
            } else if (ProjectManager.getInstance().getScheme().equals(scheme) && "wagonpay".equalsIgnoreCase(data.getHost())) {
                //支付中间页
                new PayScheme(data, extras);
                flag = 1;
            }
        } else {
            return isFinish;
        }

        DLog.d("===>main", String.format("flag = %s 中间页(%s)", flag, flag == 0 ? "不关闭" : "关闭"));

        // Example: a project-scheme link with host "sightoversea" gives flag 1, so the page is
        // started and the method returns true.
        if (flag == 0) {
            HyActivityManager.getInstance().startActivity(this, extras);
            isFinish = false;
        } else if (flag == 1) {
            HyActivityManager.getInstance().startActivity(this, extras);
        }

        return isFinish;
    }

    /**
     * 调用的是hy协议打开h5使用该方式
     * @param data  external Uri
     * @param extras    extras for arguments used by the jump start activity.
     * @return  status
     */
    public int dispatchHyUri(Uri data, Bundle extras) {
        // flag stays whatever ParseScheme returns; any exception, including one from the type
        // rewrite, becomes -1.
        int flag = 0;
        try {
            // getQueryParameter returns the decoded value, so the nested url's own query string is
            // visible to getUriParams.
            String url = data.getQueryParameter("url");
            if (!TextUtils.isEmpty(url)) {
                String hytype = getUrlValueByName(url, HYTYPE);
                if (!TextUtils.isEmpty(hytype)) {
                    if (hyTypes.contains(hytype)) {
                        data = Uri.parse(changeUriParameterValue(data, "type", hytype));
                    }
                }
            }
            flag = new ParseScheme(this).parser(data);
            // The whole Uri string, after any type rewrite, is what
            // HyWebBaseActivity.getProcessorKey later parses from "params".
            extras.putString("params", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
            flag = -1;
        }
        return flag;
    }
    private int dispatchAdUri(Uri data, Bundle extras){
        // Starts at -1 so a thrown parse keeps -1; unlike dispatchHyUri it skips the hytype
        // rewrite and calls parserNoCheck.
        int flag = -1;
        try {
            flag = new ParseScheme(this).parserNoCheck(data);
            extras.putString("params",data.toString());
        } catch (Exception e) {
            e.printStackTrace();
            flag = -1;
        }
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity itself closes it.
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays the started page's result code and data to this activity's caller, then closes.
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 根据name，拿到urls里面对应的key的value
     * @param url   url
     * @param name  url parameter eg. hytype
     * @return  url parameter value
     */
    private String getUrlValueByName(String url, String name) {
        Map<String, String> map = getUriParams(url);

        // A missing key gives "", which dispatchHyUri treats the same as no hytype.
        return map.containsKey(name) ? map.get(name) : "";
    }

    /**
     * 从url中分析参数，并放到map中格式化，其中key值转换成小写返回
     *
     * @param url 需要解析的url
     * @return  Map
     */
    private Map<String, String> getUriParams(String url) {
        Map<String, String> map = new HashMap<String, String>();
        // A url without "?" has no query, so the map stays empty.
        int i = url.indexOf("?");

        if (i == -1) {
            return map;
        } else {
            url = url.substring(i + 1);
        }

        if (TextUtils.isEmpty(url)) {
            return map;
        } else {
            String[] params = url.split("&");
            for(String str : params){
                String[] values = str.split("=");
                // Keys are lowercased while values stay raw and end at a second "=":
                // "a?HyType=x&k" gives {hytype=x, k=""}, and a repeated key keeps its last value.
                map.put(values[0].toLowerCase() , values.length > 1 ? values[1] : "");
            }
        }

        return map;
    }


    /**
     *  改变uri中参数的值。为keyName 赋值为value，且如果存在多个的话，替换第一个,
     *  其他的忽略，并且返回新的uri字符串
     *  <p/>
     *  当传递的keyName在uri中不存在的时候，就在uri的最后添加该参数
     *
     * @param uri uri
     * @param keyName 需要替换的参数key
     * @param value 需要替换的参数value值
     * @return  字符串
     */
    private String changeUriParameterValue(Uri uri, String keyName, String value){
        String uriStr = uri.toString();
        StringBuffer sb = new StringBuffer();
        String[] params = uriStr.substring(uriStr.indexOf("?") + 1).split("&");
        // A missing or empty keyName is appended at the end, e.g. "...?url=u" becomes
        // "...?url=u&type=browser"; the uri must carry a url parameter, since the loop compares
        // each pair against it.
        if (TextUtils.isEmpty(uri.getQueryParameter(keyName))) {
            return uri.toString() + "&" + keyName + "=" +value;
        }

        for (String str : params) {
            //为避免url参数错误，添加判断 url中拼装了keyName字段，使分割有误
            if (Uri.decode(str).contains(uri.getQueryParameter("url"))) {
                continue;
            }
            String[] values = str.split("=");
            if (keyName.equals(values[0].toLowerCase())) {
                // Replaces the first matching pair in place by joining the text before it, the new
                // pair, and the text after it.
                int index = uriStr.indexOf(str);
                int tempLength = str.length();
                sb.append(uriStr.substring(0, index));
                sb.append(keyName).append("=").append(value);
                sb.append(uriStr.substring(tempLength + index));
                break;
            }
        }
        return sb.toString();
    }

}
