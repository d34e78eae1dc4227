/*
 * Overlays one of four states on a content area: a loading GIF, a network-error panel, an
 * empty-data panel or a not-logged-in panel. Each show method makes the frame visible, sets one of
 * these four visible and hides the other three, so callers switch state just by calling the
 * matching method. Tapping the retry text or the empty panel goes to the single registered
 * OnRetryClickListener, while the login text opens the login page through OneKeyLoginUtil. The
 * empty panel's image and two tip lines are filled in separately through their own setters.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obroto.aop.SingleClick;
import com.obroto.dolly.R;
import com.obroto.utils.OneKeyLoginUtil;
import com.bumptech.glide.Glide;

public class EmptyErrorView extends FrameLayout {

    /**
     * Kept from the constructor and used for inflation, Glide loads and opening the login page.
     */
    private Context mContext;
    private ImageView ivLoadingAnim,ivEmptyImage;
    private TextView tvEmptyTips1,tvEmptyTips2;
    private LinearLayout llErrorLayout, llEmptyLayout,llNotLoginLayout;
    private TextView tvRetry,tvNotLogin;
    private OnRetryClickListener onRetryClickListener;

    public EmptyErrorView(@NonNull Context context) {
        this(context, null);
    }

    public EmptyErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // initView runs for every constructor, because the two shorter ones chain to this one, so
        // all child views exist before any show or set method is used.
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's views directly to the frame,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.view_empty_error_view, this);
        ivLoadingAnim = findViewById(R.id.iv_error_anim);
        ivEmptyImage = findViewById(R.id.iv_empty);
        tvEmptyTips1 = findViewById(R.id.tv_tips1);
        tvEmptyTips2 = findViewById(R.id.tv_tips2);
        llErrorLayout = findViewById(R.id.ll_network_failed);
        llEmptyLayout = findViewById(R.id.ll_data_empty);
        llNotLoginLayout = findViewById(R.id.ll_not_login);
        tvRetry = findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be unset, in which case taps do nothing.
                if (onRetryClickListener != null) {
                    onRetryClickListener.onRetryClick();
                }
            }
        });
        // The whole empty panel also acts as a retry target and shares the same listener as the
        // retry text.
        llEmptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRetryClickListener != null) {
                    onRetryClickListener.onRetryClick();
                }
            }
        });
        tvNotLogin = findViewById(R.id.tv_go_login);
        tvNotLogin.setOnClickListener(new OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                // The text is disabled before the login page opens, so repeated taps do nothing;
                // it stays disabled until setLoginButtonEnable(true) is called.
                view.setEnabled(false);
                OneKeyLoginUtil.getInstance().loginPage(mContext, "empty", null);
            }
        });

    }

    public void showLoadingAnim() {
        setVisibility(View.VISIBLE);
        ivLoadingAnim.setVisibility(View.VISIBLE);
        // Glide loads the GIF into the image each time this is called, and the other three show
        // methods clear it again through release.
        Glide.with(mContext).asGif().load(R.drawable.anim_loading_gif)
                .into(ivLoadingAnim);
        llErrorLayout.setVisibility(View.GONE);
        llEmptyLayout.setVisibility(View.GONE);
        llNotLoginLayout.setVisibility(View.GONE);
    }

    public void showNetworkError() {
        setVisibility(View.VISIBLE);
        ivLoadingAnim.setVisibility(View.GONE);
        release();
        llErrorLayout.setVisibility(View.VISIBLE);
        llEmptyLayout.setVisibility(View.GONE);
        llNotLoginLayout.setVisibility(View.GONE);
    }

    public void showDataEmpty() {
        setVisibility(View.VISIBLE);
        ivLoadingAnim.setVisibility(View.GONE);
        release();
        llErrorLayout.setVisibility(View.GONE);
        llEmptyLayout.setVisibility(View.VISIBLE);
        llNotLoginLayout.setVisibility(View.GONE);
    }

    public void showNotLogin() {
        setVisibility(View.VISIBLE);
        ivLoadingAnim.setVisibility(View.GONE);
        release();
        llErrorLayout.setVisibility(View.GONE);
        llEmptyLayout.setVisibility(View.GONE);
        llNotLoginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Setting resource id 0 leaves the loading image with no drawable, which removes the GIF that
     * showLoadingAnim put there.
     */
    public void release() {
        ivLoadingAnim.setImageResource(0);
    }

    /**
     * Only one listener is held: a new call replaces the old one, and passing null turns retry
     * taps off.
     */
    public void setOnRetryClickListener(OnRetryClickListener retryClickListener) {
        onRetryClickListener = retryClickListener;
    }

    /**
     * This setter and both tip setters also make their view visible, and no method in this class
     * hides those views again.
     */
    public void setEmptyImage(int drawableId) {
        ivEmptyImage.setVisibility(View.VISIBLE);
        ivEmptyImage.setImageResource(drawableId);
    }

    public void setEmptyTips1(String content) {
        tvEmptyTips1.setVisibility(View.VISIBLE);
        tvEmptyTips1.setText(content);
    }

    public void setEmptyTips2(String content) {
        tvEmptyTips2.setVisibility(View.VISIBLE);
        tvEmptyTips2.setText(content);
    }

    /**
     * Used to re-enable the login text after its own click has disabled it.
     */
    public void setLoginButtonEnable(boolean enable){
        tvNotLogin.setEnabled(enable);
    }
}
