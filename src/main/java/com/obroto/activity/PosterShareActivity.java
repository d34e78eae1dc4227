/*
 * Shows one or more poster images over a dimmed background, loads the list of share channels from
 * the server, and carries out whichever channel the user taps. onCreate reads the serialized
 * PosterShareBean and picks either a single scrollable image or a ViewPager, depending on how many
 * URLs it holds. It then fetches the channels that fill a horizontal RecyclerView. The imageUrl
 * field is the shared state: it is set at start and on page selection, and every share path reads
 * it. A tap logs the click, broadcasts it, then hands the image to StationFriendsActivity, posts a
 * user activity, or gets storage permission, downloads the image to a temp file and saves or
 * shares it.
 */
package com.obroto.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.PosterShareBean;
import com.obroto.bean.ShareChannelBean;
import com.obroto.dolly.R;
import com.obroto.dolly.share.ShareData;
import com.obroto.dolly.share.constant.ShareChannel;
import com.obroto.dolly.share.constant.ShareType;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.DownloadUtil;
import com.obroto.utils.FileUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.interfaces.OnDownloadListener;
import com.obroto.utils.permission.DefaultDenyCallback;
import com.obroto.utils.permission.PermissionUtil;
import com.obroto.view.IndicatorView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.cydarex.common.utils.CommonUtil;
import com.hy.contacts.HyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class PosterShareActivity extends BaseActivity {
    /**
     * Extra key for the bean: start() writes it and onCreate reads it back.
     */
    public static final String PARAM_POSTER_SHARE_BEAN = "POSTER_SHARE_BEAN";

    private ScrollView singleScrollView;
    private ImageView ivPosterImage;
    private LinearLayout llPicturesBox;
    private ViewPager picturesViewPager;
    private IndicatorView picturesIndicator;
    /**
     * URL that every share action uses; in pager mode it follows the selected page.
     */
    private String imageUrl;
    /**
     * Pager width in pixels, 70% of the screen width; initView sets it before any page is built.
     */
    private int viewPagerWidth;
    /**
     * Display size worked out in showPicture and reused by onReceiveEvent; both stay 0 until that
     * image callback has run.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Code of the last tapped channel; downloadImages reads it again after the asynchronous
     * download to choose save or share.
     */
    private String channelCode;
    private ProgressDialog progressDialog;
    /**
     * Finished downloads for the current batch; downloadImages resets it, and the share runs once
     * it reaches totalImagesSize.
     */
    private int successCount = 0;
    /**
     * Maps each source URL to its temp file path, so the final list can be rebuilt in the original
     * URL order.
     */
    private HashMap<String, String> filePathMap;
    private int totalImagesSize;
    private RViewAdapter<ShareChannelBean> shareRecyclerAdapter;
    /**
     * Backing list passed to the adapter at construction; it stays empty until queryShareChannels
     * delivers data.
     */
    private List<ShareChannelBean> shareChannelModels = new ArrayList<>();
    private List<ShareChannelBean> shareChannelBeans;
    private PosterShareBean posterShareBean;
    /**
     * URLs parsed from the bean's JSON array text; null or a single entry selects the single-image
     * layout.
     */
    private List<String> imageUrls;

    /**
     * Callers outside an Activity need their own context; the bean travels as a Serializable
     * extra.
     */
    public static void start(Context context, PosterShareBean bean) {
        Intent intent = new Intent(context, PosterShareActivity.class);
        intent.putExtra(PARAM_POSTER_SHARE_BEAN, bean);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up views in it.
        setContentView(R.layout.activity_full_screen_share);

        // 1.初始化基础控件
        initView();

        // 2.解析传参数据
        Intent intent = getIntent();
        // initView has already run at this point, because both display paths use its views and
        // viewPagerWidth.
        if (intent != null) {
            if (intent.hasExtra(PARAM_POSTER_SHARE_BEAN)) {
                posterShareBean = (PosterShareBean) intent.getSerializableExtra(PARAM_POSTER_SHARE_BEAN);
                //图片处理，多张用viewPager
                imageUrls = JSON.parseArray(posterShareBean.imageUrlList, String.class);
                // Example: three URLs give the pager with imageUrl set to the first one; one URL
                // gives the single view; a null list or an empty array falls back to the bean's
                // own imageUrl field.
                if (imageUrls != null && imageUrls.size() > 1) {
                    imageUrl = imageUrls.get(0);
                    showPictureViewPager();
                } else if (imageUrls != null && imageUrls.size() == 1) {
                    imageUrl = imageUrls.get(0);
                    showPicture();
                } else {
                    imageUrl = posterShareBean.imageUrl;
                    showPicture();
                }
            }
        }
        // Runs even when no bean was passed; the request is then sent without shareSource.
        queryShareChannels();
        // Tapping the shaded area outside the content closes the screen.
        findViewById(R.id.ll_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Single-image mode: hides the pager box, shows the scroll view and sizes the image to fit the
     * screen width.
     */
    private void showPicture() {
        singleScrollView.setVisibility(View.VISIBLE);
        llPicturesBox.setVisibility(View.GONE);

        if (TextUtils.isEmpty(imageUrl)) {
            // Resource id 0 clears the view when there is no URL.
            ivPosterImage.setImageResource(0);
        } else {
            Glide.with(mContext)
                    .load(imageUrl)
                    .downloadOnly(new ImageViewTarget<File>(ivPosterImage) {
                        @Override
                        protected void setResource(@Nullable File resource) {
                            if (resource != null) {
                                Bitmap bm = BitmapFactory.decodeFile(resource.getAbsolutePath());
                                if (bm != null) {
                                    int orgImageWidth = bm.getWidth();
                                    int orgImageHeight = bm.getHeight();

                                    int screenWidth = DollyUtils.getScreenWidth(mContext);
                                    // Example: a 1080 px screen at density 3 loses 210 px (70 dp),
                                    // leaving 870; a 1000×2000 source then gets height
                                    // 2000×870/1000 = 1740.
                                    imageWidth = screenWidth - DollyUtils.dip2px(70);
                                    // The 1.0 switches the arithmetic to double before the
                                    // division, so the ratio is not cut off by integer division.
                                    imageHeight = (int) (orgImageHeight * imageWidth * 1.0 / orgImageWidth);

                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                                    layoutParams.topMargin = DollyUtils.dip2px(35);
                                    layoutParams.bottomMargin = DollyUtils.dip2px(35);

                                    ivPosterImage.setLayoutParams(layoutParams);
                                    // The decoded bitmap is set directly, so Glide's own sizing is
                                    // bypassed.
                                    ivPosterImage.setImageBitmap(bm);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Multi-image mode: shows a narrow ViewPager with a page indicator and hides the single scroll
     * view.
     */
    private void showPictureViewPager() {
        singleScrollView.setVisibility(View.GONE);
        llPicturesBox.setVisibility(View.VISIBLE);

        picturesViewPager.setPageMargin(CommonUtil.dp2px(20));
        // With a limit of count minus one every page stays alive; three images give a limit of 2,
        // so each poster is inflated and loaded only once.
        picturesViewPager.setOffscreenPageLimit(imageUrls.size() - 1);
        // 禁用滑动越界效果
        picturesViewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        // Pages are built on demand by createSinglePoster and are keyed by their own root view.
        picturesViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = createSinglePoster(position);

                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem returns the view itself, so a plain identity check matches a
                // page to its key.
                return view == o;
            }
        });
        picturesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps imageUrl on the visible page, so sharing acts on what the user sees; page
                // 0 already matches the value set in onCreate.
                imageUrl = imageUrls.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The indicator is bound after the adapter is set, so it can read the page count.
        picturesIndicator.bindViewPager(picturesViewPager);
    }

    /**
     * Builds one pager page and starts its image load, which resizes the ImageView once the file
     * is ready.
     */
    private View createSinglePoster(int position) {
        // Inflated with no parent; layout params are set later in the load callback.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_pictures_single_poster_view, null);
        ImageView ivViewPagerImage = (ImageView) convertView.findViewById(R.id.pictures_poster_image);
        // Returns the bare page without starting a Glide load while the activity is finishing.
        if (((Activity) mContext).isFinishing()) {
            return convertView;
        }
        Glide.with(mContext)
                .load(imageUrls.get(position))
                .downloadOnly(new ImageViewTarget<File>(ivViewPagerImage) {
                    @Override
                    protected void setResource(@Nullable File resource) {
                        if (resource != null) {
                            Bitmap bm = BitmapFactory.decodeFile(resource.getAbsolutePath());
                            if (bm != null) {
                                int orgImageWidth = bm.getWidth();
                                int orgImageHeight = bm.getHeight();
                                Log.d("POSTER_IMAGE", String.format("图片原始宽 = %s | 高 = %s", orgImageWidth, orgImageHeight));

                                // This local imageHeight shadows the field, so pager pages never
                                // change the size used by onReceiveEvent. Example: a 756 px pager
                                // and a 1000×2000 source give a height of 1512.
                                int imageHeight = (int) (orgImageHeight * viewPagerWidth * 1.0 / orgImageWidth);
                                Log.d("POSTER_IMAGE", String.format("图片缩放宽 = %s | 高 = %s", viewPagerWidth, imageHeight));

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewPagerWidth, imageHeight);
                                ivViewPagerImage.setLayoutParams(layoutParams);
                                ivViewPagerImage.setImageBitmap(bm);
                            }
                        }
                    }
                });
        return convertView;
    }

    /**
     * 接收event事件
     */
    @Override
    public void onReceiveEvent(String action, Object params) {
        // On this event the current URL is reloaded into the single ImageView through Glide, with
        // the size from showPicture as the override.
        if ("key_resize_image_view".equals(action)) {
            Glide.with(mContext)
                    .load(imageUrl)
                    .apply(new RequestOptions().override(imageWidth, imageHeight))
                    .into(ivPosterImage);
        }
    }

    @Override
    public boolean supportSyncFloatButton() {
        return false;
    }

    /**
     * 查询分享渠道列表
     */
    private void queryShareChannels() {
        // Empty params when no bean was passed; otherwise the bean's source is sent as
        // shareSource.
        HashMap<String, String> params = new HashMap<>();
        if (posterShareBean != null) {
            params.put("shareSource", posterShareBean.source);
        }
        String shareUrl = "api/queryPosterShareList";

        HttpHelper.getInstance().post(shareUrl, params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                // Expected shape: data.posterShareChannel is an array. It is serialized again to
                // text and then parsed into ShareChannelBean objects.
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject dataJSON = jsonObject.getJSONObject("data");

                JSONArray jsonArray = dataJSON.getJSONArray("posterShareChannel");
                shareChannelBeans = JSONObject.parseArray(jsonArray.toJSONString(), ShareChannelBean.class);

                // The adapter update is posted through the base activity's handler instead of
                // running inside the HTTP callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shareRecyclerAdapter.updateDatas(shareChannelBeans);
                    }
                });
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    /**
     * Looks up the views, fixes the pager width and wires the cancel button and the channel list.
     */
    private void initView() {
        singleScrollView = findViewById(R.id.single_scroll_view);
        ivPosterImage = findViewById(R.id.iv_poster_image);
        llPicturesBox = findViewById(R.id.ll_pictures_box);
        picturesViewPager = findViewById(R.id.pictures_view_pager);
        // Example: a 1080 px wide screen gives a 756 px pager.
        viewPagerWidth = (int) (CommonUtil.getScreenWidth(mContext) * 0.7f);
        // The params type assumes the pager sits inside a LinearLayout; the height fills the
        // parent.
        picturesViewPager.setLayoutParams(new LinearLayout.LayoutParams(viewPagerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        picturesIndicator = findViewById(R.id.pictures_indicator_view);

        //关闭按钮点击事件
        findViewById(R.id.tv_full_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

                // The overridden finish() sets no transition; this later call replaces that with
                // fades, so only the cancel button closes with an animation.
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        });

        //recyclerView
        RecyclerView recyclerView = findViewById(R.id.rv_full_share);
        initRecyclerView(recyclerView);
    }

    /**
     * One horizontal list, one item style, and all click handling for the channels.
     */
    private void initRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is built before any data exists; queryShareChannels fills it later through
        // updateDatas.
        shareRecyclerAdapter = new RViewAdapter<ShareChannelBean>(shareChannelModels);
        shareRecyclerAdapter.addItemStyles(new BaseRViewItem<ShareChannelBean>() {
            @Override
            public boolean isItemView(ShareChannelBean item, int position) {
                // Every item uses the same layout.
                return true;
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_common_share_channel_view;
            }

            @Override
            public void convert(RViewHolder holder, ShareChannelBean item, int position) {
                LinearLayout labelView = holder.getView(R.id.ll_share_label);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) labelView.getLayoutParams();
                // Only the first item gets a 16 dp left inset; the others are set to 0 explicitly,
                // so recycled holders do not keep the inset.
                marginLayoutParams.leftMargin = position == 0 ? DollyUtils.dip2px(16) : 0;
                labelView.setLayoutParams(marginLayoutParams);

                ImageView imageView = holder.getView(R.id.iv_share_logo);
                TextView textView = holder.getView(R.id.tv_share_name);
                String channel = item.getChannelName();
                textView.setText(channel);
                // Three channels matched by their display name use bundled drawables; any other
                // channel loads its icon from iconUrl.
                if ("分享海报".equals(channel)) {
                    imageView.setImageResource(R.drawable.icon_share_poster);
                } else if ("复制链接".equals(channel)) {
                    imageView.setImageResource(R.drawable.icon_share_link);
                } else if ("保存到相册".equals(channel)) {
                    imageView.setImageResource(R.drawable.common_share_save);
                } else {
                    Glide.with(mContext).load(item.getIconUrl()).into(imageView);
                }

                // The bean is stored as a tag on the icon, so the click reads the item bound at
                // click time and not a captured position.
                imageView.setTag(R.id.ll_share_label, item);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareChannelBean channelBean = (ShareChannelBean) v.getTag(R.id.ll_share_label);
                        // Kept in a field because the permission callback and the download
                        // listener read it later.
                        channelCode = channelBean.getChannelCode();
                        setLog(channelCode);
                        //管我通知的分享点击事件
                        HyUtils.BroadcastSender.newBroadcast()
                                .put("shareChannelClick", channelCode)
                                .sendTopHyView("insur.onNotificationShareClick");
                        // 站内分享直接进入选择好友界面
                        if ("Website_Friends".equals(channelCode)) {
                            // 保存图片信息
                            StationFriendsActivity.sShareImageInfo = imageUrl;
                            // The image URL is handed over through a static field before the
                            // friend picker starts; this screen then closes.
                            StationFriendsActivity.start(mContext);
                            finish();
                        } else if ("XiaoBei_Share".equals(channelCode)) {
                            requestShareActivity();
                            finish();
                        } else {
                            // The remaining channels write a temp file first, so storage read and
                            // write permission is requested; prepareShare runs only when both are
                            // allowed.
                            PermissionUtil.builder()
                                    .context(mContext)
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .build()
                                    .request(new DefaultDenyCallback((Activity) mContext) {
                                        @Override
                                        public void allow() {
                                            prepareShare();
                                        }
                                    });
                        }
                    }
                });
            }
        });

        recyclerView.setAdapter(shareRecyclerAdapter);
    }

    /**
     * 上报分享到小贝动态
     */
    private void requestShareActivity() {
        // Without a bean there is nothing to relate the activity to, so no request is sent.
        if (posterShareBean == null) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("relateContentType", posterShareBean.relateContentType);
        params.put("relateDataSourceId", posterShareBean.relateDataSourceId);
        params.put("activityAction", posterShareBean.activityAction);
        // The screen finishes right after this call, so the result arrives after close; the
        // success toast is shown only when status is 0.
        HttpHelper.getInstance().post("api/sendUserAct", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject != null && jsonObject.containsKey("status")) {
                    if (jsonObject.getIntValue("status") == 0) {
                        DollyToast.showToast("分享到小贝动态成功");
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });

    }

    /**
     * 准备分享
     */
    private void prepareShare() {
        // Builds an image share of the current imageUrl alone, with an empty description and the
        // channel resolved from channelCode.
        ArrayList<String> uris = new ArrayList<String>();
        uris.add(imageUrl);
        ShareData shareData = ShareData.builder()
                .uris(uris)
                .description("")
                .shareChannel(ShareChannel.getShareChannelByCode(channelCode))
                .shareType(ShareType.SHARE_TYPE_IMAGE)
                .build();

        downloadImages((Activity) mContext, shareData);
    }

    /**
     * 开始下载图片，下载完成后分享
     *
     * @param shareData 分享的数据
     */
    private void downloadImages(Activity context, ShareData shareData) {
        // May be null if the activity is finishing; dismissProgressDialog checks for that.
        progressDialog = showProgressDialog(context);

        List<String> uris = shareData.getUris();
        filePathMap = new HashMap<>();
        // 总图片数
        totalImagesSize = uris.size();
        // 成功图片的数量
        successCount = 0;

        // Each URL gets a random UUID file name plus an extension from getMimeType, so parallel
        // downloads never write to the same file.
        for (int i = 0; i < totalImagesSize; i++) {
            String uri = uris.get(i);
            String extension = DollyUtils.getMimeType(uri);
            //下载图片保存到temp路径
            String tempPath = new File(FileUtils.getAppTempPath(context), String.format("%s.%s", UUID.randomUUID().toString(), extension)).getAbsolutePath();
            filePathMap.put(uri, tempPath);

            DownloadUtil.getInstance().download(uri, tempPath, new OnDownloadListener() {
                @Override
                public void onDownloadSuccess() {
                    // The share step runs only in the callback that brings the count up to the
                    // total.
                    successCount++;
                    if (successCount >= totalImagesSize) {
                        List<String> newUris = new ArrayList<>();
                        List<String> saveUris = shareData.getUris();
                        for (int j = 0; j < totalImagesSize; j++) {
                            // Rebuilds the list in the original order through the map. Example:
                            // [urlA, urlB] becomes [tempA, tempB], whatever order the downloads
                            // finished in.
                            newUris.add(filePathMap.get(saveUris.get(j)));
                        }
                        shareData.setUris(newUris);

                        dismissProgressDialog();
                        // The screen closes before the save or share starts; the captured context
                        // is still used after that.
                        finish();

                        // Save-to-album decodes the first temp file and stores it under a
                        // time-stamped jpg name; every other channel passes the local paths to
                        // ShareData.share.
                        if ("Local_Download".equals(channelCode)) {
                            Bitmap bitmap = BitmapFactory.decodeFile(shareData.getUris().get(0));
                            ImageUtils.saveBitmap(context, bitmap, String.format("dolly-%s.jpg", System.currentTimeMillis()));
                            DollyToast.showToast("保存到相册成功");
                        } else {
                            shareData.share(context);
                        }
                    }
                }

                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadFailed() {
                    // A failure does not raise successCount, so the batch never reaches the share
                    // step; only the toast and the dismissal run, on the UI thread.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "图片下载失败", Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                        }
                    });
                }
            });
        }
    }

    /**
     * Safe to call when the dialog was never created or has already closed.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 展示进度条框
     */
    public static ProgressDialog showProgressDialog(Activity context) {
        // Returns null for a missing or finishing activity. The dialog can be closed with Back but
        // not by tapping outside it.
        if (context == null || context.isFinishing()) {
            return null;
        }
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("下载中...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    @Override
    public boolean supportAudioRoomFloatButton() {
        return false;
    }

    /**
     * Turns a channel code into a numeric case, then into an event id and name, and reports them
     * to three loggers. Example: Local_Download gives 0, then share_posterSavePicture_CLICK.
     */
    public void setLog(String channelCode) {
        if (TextUtils.isEmpty(channelCode)) return;
        //分享点击日志
        String eventid = "";
        // An unknown code keeps code at -1, so all three loggers still run, but with empty id and
        // name.
        String eventName = "";
        String eventNameZh = "";
        String target = "";
        int code = -1;
        switch (channelCode) {
            case "WeChat":
                code = 2;//微信分享
                break;
            case "WeChat_Moments":
                code = 3;//朋友圈分享
                break;
            case "QQ":
                code = 4;//QQ分享
                break;
            case "Wei_bo":
                code = 5;//微博分享
                break;
            case "Q_Zone":
                code = 6;//QQ空间分享
                break;
            case "Website_Friends":
                code = 1;//站内分享
                break;
            case "Local_Download":
                code = 0;//保存到相册
                break;
            default:
                break;
        }

        switch (code) {
            case 0:
                eventid = "share_posterSavePicture_CLICK";
                eventName = "分享_海报_保存到相册_点击";
                break;
            case 1:
                eventid = "share_posterStationShare_CLICK";
                eventName = "分享_海报_站内好友_点击";
                break;
            case 2:
                eventid = "share_posterWechatShare_CLICK";
                eventName = "分享_海报_微信_点击";
                break;
            case 3:
                eventid = "share_posterMomentsShare_CLICK";
                eventName = "分享_海报_朋友圈_点击";
                break;
            case 4:
                eventid = "share_posterQQShare_CLICK";
                eventName = "分享_海报_QQ_点击";
                break;
            case 5:
                eventid = "share_posterWeiboShare_CLICK";
                eventName = "分享_海报_微博_点击";
                break;
            case 6:
                eventid = "share_posterQQZoneShare_CLICK";
                eventName = "分享_海报_QQ空间_点击";
                break;
            default:
                break;
        }
        // The same id and name feed all three sinks.
        target = eventid;
        eventNameZh = eventName;

        UMAgent.builder().context(mContext).eventId(eventid).send();
        EsLog.builder()
                .target(target)
                .eventTypeName(eventNameZh)
                .appState()
                .upload();

        // The click record also carries the previous and current page from PointManager.
        StandardLog.click()
                .setRefer(PointManager.previousPage)//上节点URL
                .setUrl(PointManager.currentPage)//当前节点URL
                .target(target)//元素ID
                .eventTypeName(eventNameZh)//中文事件名称
                .save();
    }

    /**
     * 结束页面时取消转场动画
     */
    @Override
    public void finish() {
        // Clears the transition for every close; the cancel button sets its own transition after
        // this.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
