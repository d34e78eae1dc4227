package com.obroto.plugins;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.log.DLog;
import com.obroto.utils.permission.PermissionCallback;
import com.obroto.utils.permission.PermissionUtil;
import com.hy.contacts.NBBasePlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.im.DollyIMManager;

import java.util.List;

public class ReadContactsPlugin extends NBBasePlugin {
    public final static String TAG = "ReadContactsPlugin";
    private Context context;
    private JSONArray simpleArray;
    private JSResponse localJsResponse;
    private long simpleReadEndPoint;
    private long simpleStartPoint;

    @Override
    @PluginAnnotation(name = "insur.getContacts")
    public void receiveJsMsg(JSResponse jsResponse, String handlerName) {
        super.receiveJsMsg(jsResponse, handlerName);
        localJsResponse = jsResponse;
        context = jsResponse.getContextParam().hyView.getContext();
        PermissionUtil.builder()
                .context(context)
                .permission(Manifest.permission.READ_CONTACTS)
                .permission(Manifest.permission.WRITE_CONTACTS)
                .build()
                .request(new PermissionCallback() {
                    @Override
                    public void allow() {
                        executeTask();
                    }

                    @Override
                    public void deny(List<String> deniedPermissions) {
                        localJsResponse.error(88888, "用户未授权，读取通讯录失败", null);
                    }
                });
    }

    private void executeTask() {
        DollyIMManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    getSimpleContactsV2(context);
                } catch (Throwable throwable) {
                    localJsResponse.error(88888, "读取通讯录异常", null);
                }
            }
        });
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }



    /**
     * 提供简易的方法读取通讯录
     */
    public void getSimpleContactsV2(Context context) {
        DLog.d(TAG, "开始导入简化联系人");
        simpleStartPoint = System.currentTimeMillis();

        ContentResolver resolver = context.getContentResolver();
        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        //查询的字段
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.TYPE};
        simpleArray = new JSONArray();
        //查询
        Cursor phoneCursor = resolver.query(phoneUri, projection, null, null, null);
        if (phoneCursor != null) {
            if (phoneCursor.getCount() > 0) {
                while (phoneCursor.moveToNext()) {
                    //获取联系人Id
                    String contactId = phoneCursor.getString(0);
                    //联系人的电话号码
                    String number = phoneCursor.getString(1);
                    //联系人的姓名
                    String name = phoneCursor.getString(2);
                    //电话类型：home、company .etc
                    String type = getPhoneTypeDesc(phoneCursor.getInt(3));
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", name);
                    jsonObject.put("mobile", number.replace(" ", "").replace("-", ""));
                    simpleArray.add(jsonObject);
                }
            }
            phoneCursor.close();
        }

        DLog.d("===>contacts", simpleArray.toJSONString());
        simpleReadEndPoint = System.currentTimeMillis();
        DLog.d(TAG, "联系人读取总耗时:" + (simpleReadEndPoint - simpleStartPoint) + "ms 处理条数：" + simpleArray.size());
        JSONObject addressBookArrayObject = new JSONObject();
        addressBookArrayObject.put("addressBookArrayString", simpleArray.toJSONString());
        if (localJsResponse != null) {
            localJsResponse.success(addressBookArrayObject);
        }
    }

    /**
     * 获取手机号码类型的描述
     */
    private String getPhoneTypeDesc(int numberType) {
        String typeDesc = "other";
        switch (numberType) {
            //住宅电话
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                typeDesc = "residence";
                break;
            //手机
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                typeDesc = "cellphone";
                break;
            //单位电话
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                typeDesc = "work";
                break;
            //单位传真
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                typeDesc = "workFax";
                break;
            //住宅传真
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                typeDesc = "residenceFax";
                break;
            //寻呼机
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                typeDesc = "bleeper";
                break;
            //其它
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                typeDesc = "other";
                break;
            //回拨号码
            case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                typeDesc = "other";
                break;
            //车载电话
            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                typeDesc = "work";
                break;
            //公司总机
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                typeDesc = "work";
                break;
            //ISDN
            case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                typeDesc = "workFax";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                typeDesc = "cellphone";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                typeDesc = "bleeper";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                typeDesc = "other";
                break;
        }
        return typeDesc;
    }
}
