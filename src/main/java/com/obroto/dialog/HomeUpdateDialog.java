/*
 * Shows an upgrade prompt whose confirm button downloads an APK and installs it. bindData writes
 * into the views looked up in bindView, so it depends on those views already being bound. Tapping
 * confirm downloads from the stored URL into a new randomly named file in the app temp directory.
 * Download callbacks are posted through mHandler before any view is touched. While progress
 * arrives, the progress view replaces the confirm button. A successful download starts the install
 * at once and turns the progress view into a tap-to-install control. A failed download brings the
 * confirm button back so the user can retry.
 */
package com.obroto.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.DownloadUtil;
import com.obroto.utils.FileUtils;
import com.obroto.utils.interfaces.OnDownloadListener;
import com.obroto.view.ProgressView;

import java.io.File;
import java.util.UUID;

/**
 * 首页 升级弹窗
 */
public class HomeUpdateDialog extends BaseDialog {

    private TextView tvNewVersion;
    private TextView tvUpdateDesc;
    private ProgressView homeProgressView;
    private TextView tvUpdateConfirm;

    /**
     * Null until bindData is called. A tap made before that finds no URL and does nothing.
     */
    private String downloadUrl;
    /**
     * Reassigned on every download start. The success callbacks read this field when they run to
     * get the path they install.
     */
    private File downloadApkFile;

    public HomeUpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_home_update;
    }

    @Override
    protected boolean canOutsideCancel() {
        return false;
    }

    @Override
    protected boolean canBackCancel() {
        return false;
    }

    @Override
    protected void bindView(View rootView) {
        tvNewVersion = rootView.findViewById(R.id.tv_new_version);
        tvUpdateDesc = rootView.findViewById(R.id.tv_update_desc);
        homeProgressView = rootView.findViewById(R.id.home_progress_view);
        tvUpdateConfirm = rootView.findViewById(R.id.tv_update_confirm);
        tvUpdateConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownApk(downloadUrl);
            }
        });
    }

    /**
     * The version gets a "V" prefix, so "2.3.1" shows as "V2.3.1". The description is parsed as
     * HTML, so markup such as line breaks in it is rendered.
     */
    public void bindData(String newVersion, String updateDesc, String downloadUrl) {
        this.downloadUrl = downloadUrl;

        tvNewVersion.setText("V" + newVersion);
        tvUpdateDesc.setText(Html.fromHtml(updateDesc));
    }

    private void startDownApk(String apkUrl) {
        // For a null or empty URL the method returns quietly, and the confirm button stays
        // visible.
        if (TextUtils.isEmpty(apkUrl)) return;

        // Each attempt writes to a fresh UUID-named file with no extension, so a retry never
        // appends to an earlier partial file.
        downloadApkFile = new File(FileUtils.getAppTempPath(mContext), UUID.randomUUID().toString());
        DownloadUtil.getInstance().download(apkUrl, downloadApkFile.getAbsolutePath(), new OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                // The download callbacks may arrive off the main thread, so every view change is
                // posted through mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is set to full, and the tap listener lets the user start the
                        // installer again if the automatic install below is closed.
                        homeProgressView.updateShowText("点击安装", 1f);
                        homeProgressView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DollyUtils.installApk(mContext, downloadApkFile.getAbsolutePath());
                            }
                        });
                        // 下载完成后自动安装
                        DollyUtils.installApk(mContext, downloadApkFile.getAbsolutePath());
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvUpdateConfirm.setVisibility(View.GONE);

                        homeProgressView.setVisibility(View.VISIBLE);
                        // Progress is taken as a 0–100 value and scaled to 0–1. For example, 42
                        // shows "下载 42%" and fills to 0.42. The "%%" in the format prints a
                        // literal percent sign.
                        homeProgressView.updateShowText(String.format("下载 %s%%", progress), (float) progress * 0.01f);
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The confirm button comes back, and tapping it starts a new download into
                        // a new file.
                        tvUpdateConfirm.setVisibility(View.VISIBLE);
                        homeProgressView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    protected int getDialogWidth() {
        // Unlike the protocol dialogs, this width is a fixed 270dp and does not depend on the
        // screen size.
        return DollyUtils.dp2px(270);
    }

}
