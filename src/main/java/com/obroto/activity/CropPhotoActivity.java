/*
 * Displays the photo at the path passed in the intent inside a crop view, then either returns to
 * the caller or saves the cropped bitmap as a PNG and uploads it. The outcome is reported through
 * setResult codes: 3000 to retake or repick, 5000 to cancel or fail, and 4000 with the uploaded
 * URL under UPLOAD_IMAGE_URL. Upload callbacks reach the UI through a Handler created in onCreate.
 */
package com.obroto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obroto.dolly.R;
import com.obroto.http.core.ICallback;
import com.obroto.sync.KeepJanusService;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.FileUtils;
import com.obroto.view.CropPhotoView;
import com.hy.util.UploadUtil;

import java.io.File;
import java.util.HashMap;

public class CropPhotoActivity extends Activity {

    private Context mContext;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the main looper.
     */
    private Handler handler;

    public static final String PHOTO_FILE_PATH = "photo_path";
    public static final String IS_PICK_PHOTO = "is_pick_photo";
    public static final String UPLOAD_IMAGE_URL = "upload_image_url";
    public static final String NEED_CIRCLE_CROP = "needCircleCrop";
    public static final int FINISH_PHOTO_RESULT_CODE = 5000;
    public static final int RESTART_PHOTO_RESULT_CODE = 3000;
    public static final int CONFIRM_PHOTO_RESULT_CODE = 4000;

    private CropPhotoView cropImageView;

    private boolean needCircleCrop;

    /**
     * Uses startActivity rather than startActivityForResult, so the result codes set by this
     * activity are not delivered to the context that launched it.
     */
    public static void start(Context context, String photoPath) {
        Intent intent = new Intent(context, CropPhotoActivity.class);
        intent.putExtra(PHOTO_FILE_PATH,photoPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_text);

        mContext = this;
        handler = new Handler();

        cropImageView = this.findViewById(R.id.crop_image_view);
        TextView tvLeftButton=this.findViewById(R.id.tv_left_button);

        Intent intent=this.getIntent();
        // Without a PHOTO_FILE_PATH extra, the crop view gets no bitmap or radius, and the left
        // button keeps its layout text.
        if(intent!=null&&intent.hasExtra(PHOTO_FILE_PATH)){
             // Defaults to a circular crop when the caller omits the flag.
             needCircleCrop = intent.getBooleanExtra(NEED_CIRCLE_CROP,true);
             // Radius is half of the screen width minus dip2px(64); with a 1080 px width and
             // dip2px returning 192, the radius is 444.
             cropImageView.setRadius((DollyUtils.getScreenWidth(this)- DollyUtils.dip2px(64.0F)) / 2, needCircleCrop);
             String photoPath= intent.getStringExtra(PHOTO_FILE_PATH);
             cropImageView.setBitmap(photoPath);
             boolean isPickPhoto=intent.getBooleanExtra(IS_PICK_PHOTO,false);//是否为选择照片返回的图片
             tvLeftButton.setText(isPickPhoto?"重选":"重拍");
        }
    }

    public void restart(View view) {
        Intent data=new Intent();
        setResult(RESTART_PHOTO_RESULT_CODE,data);
        this.finish();
    }

    /**
     * Shared cancel and failure exit, used by the back key and by both upload-failure paths; the
     * result intent carries no extras.
     */
    public void over(){
        Intent data=new Intent();
        setResult(FINISH_PHOTO_RESULT_CODE,data);
        this.finish();
    }

    /**
     * 监听物理返回按键
     */
    @Override
    public void onBackPressed() {
        this.over();
    }

    public void sure(View view) {
        //裁剪的图片
        Bitmap bitmap= cropImageView.getCropBitmap();

        // Always writes to the same file name, so each confirm overwrites the previous crop.
        String filePath=FileUtils.saveBitmap(this,bitmap,"tmp_dolly_head.png");

        HashMap<String, String> params = new HashMap<>();
        params.put("uploadType", "avatar");
        params.put("uploadSource", "obroto");

        UploadUtil.upload(DollyUtils.wrapBaseUrl("honeycomb/usercenter/file/upload"), params, "uploadFile", new File(filePath), new ICallback() {
            @Override
            public void onSuccess(String result) {
                // A missing or empty "data" field is handled the same way as a transport failure.
                String url = JSONObject.parseObject(result).getString("data");
                if (TextUtils.isEmpty(url)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
                            over();
                        }
                    });
                } else {
                    // On success, the URL goes back under UPLOAD_IMAGE_URL with code 4000; this
                    // branch calls setResult and finish directly instead of posting them.
                    Intent data = new Intent();
                    data.putExtra(UPLOAD_IMAGE_URL, url);
                    setResult(CONFIRM_PHOTO_RESULT_CODE, data);
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Posted to the handler so the Toast and finish run on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
                        over();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whichever result code was set.
        KeepJanusService.stop(this);
    }
}
