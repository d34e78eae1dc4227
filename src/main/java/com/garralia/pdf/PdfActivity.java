/*
 * Shows a remote PDF whose address arrives in the "pdfUrl" intent extra, paging through it with a
 * view pager. onCreate builds the pager, arrow buttons, retry view and loading animation, then
 * shows the animation while the download runs. The download reports back through the
 * DownloadFile.Listener methods. onSuccess attaches a page adapter and enables the arrows, and
 * onFailure shows the network error view, whose retry button starts a reload. The currentPage and
 * pageCount fields are shared by setFocus, the arrow handlers and the page-change listener, and
 * they only mean something after onSuccess.
 */
package com.garralia.pdf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.obroto.aop.SingleClick;
import com.obroto.dolly.R;
import com.garralia.pdf.pdfviewpager.library.RemotePDFViewPager;
import com.garralia.pdf.pdfviewpager.library.adapter.PDFPagerAdapter;
import com.garralia.pdf.pdfviewpager.library.remote.DownloadFile;
import com.garralia.pdf.pdfviewpager.library.util.FileUtil;

public class PdfActivity extends AppCompatActivity implements DownloadFile.Listener {

    private String eg_pdfUrl = "https://files.example/admin/file/show/clause/sample/new.pdf";
    private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter adapter;
    /**
     * The current page index is updated only through setFocus. pageCount stays 0 until a download
     * succeeds.
     */
    private int currentPage = 0;
    private int pageCount = 0;
    private RelativeLayout rootLayout;
    private View divider;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private LinearLayout netErrorView;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hy_a_pdf);
        rootLayout = findViewById(R.id.pdf_layout);
        divider = findViewById(R.id.divider_view);
        TextView title = findViewById(R.id.toolbar_title);
        netErrorView = findViewById(R.id.network_failed);
        ImageView back = findViewById(R.id.toolbar_back);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            @SingleClick
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        String titleName = intent.getStringExtra("titleName");
        // A missing titleName extra leaves the toolbar title empty.
        if (titleName != null) {
            title.setText(titleName);
        } else {
            title.setText("");
        }

        String pdfUrl = intent.getStringExtra("pdfUrl");
        // Without a PDF address the activity leaves before any other view is set up, so the arrow,
        // pager and loading fields stay null.
        if (pdfUrl == null) {
            onBackPressed();
            return;
        }
        // The pager is added to the RelativeLayout before the arrows, so the arrows draw on top of
        // it. initLoading must run before the visibility call, because that call does nothing
        // while the animation is null.
        initPDFViewPager(pdfUrl);
        initArrows();
        initNetErrorView();
        initLoading();
        setLoadingViewVisibility(true);
    }

    /**
     * Both arrows start invisible. The 30-pixel padding enlarges the tap area around each icon.
     * setFocus and showArrows decide when each arrow appears.
     */
    private void initArrows() {
        leftArrow = new ImageView(this);
        leftArrow.setImageResource(R.drawable.icon_circle_arrow_left);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftArrow.setPadding(30, 30, 30, 30);
        leftArrow.setLayoutParams(leftParams);
        leftArrow.setVisibility(View.INVISIBLE);
        rootLayout.addView(leftArrow);

        rightArrow = new ImageView(this);
        rightArrow.setImageResource(R.drawable.icon_circle_arrow_right);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightArrow.setPadding(30, 30, 30, 30);
        rightArrow.setLayoutParams(rightParams);
        rightArrow.setVisibility(View.INVISIBLE);
        rootLayout.addView(rightArrow);
    }

    private void initNetErrorView() {
        netErrorView.findViewById(R.id.bf_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                // Retry hides the error view and restarts the loading animation before asking the
                // pager to download again. The outcome comes back through onSuccess or onFailure.
                netErrorView.setVisibility(View.GONE);
                setLoadingViewVisibility(true);
                remotePDFViewPager.reLoad();
            }
        });
    }

    private void initPDFViewPager(String url) {
        // The activity itself is passed as the DownloadFile.Listener, so download results can
        // reach onSuccess, onFailure and onProgressUpdate.
        remotePDFViewPager = new RemotePDFViewPager(this, url, this);
        remotePDFViewPager.setId(R.id.pdfViewPager);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The pager fills the space below the divider view.
        params.addRule(RelativeLayout.BELOW, divider.getId());
        remotePDFViewPager.setLayoutParams(params);
        remotePDFViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes go through setFocus too, so the arrow visibility and currentPage follow
                // the page shown.
                setFocus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rootLayout.addView(remotePDFViewPager);

    }

    private void initLoading() {
        loadingImage = findViewById(R.id.pdf_loading_view);
        loadingImage.setBackgroundResource(R.drawable.loading_animation_list);
        // The background set just above must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
    }

    /**
     * The isRunning checks make repeated calls with the same value do nothing, so start and stop
     * are never called twice in a row.
     */
    public void setLoadingViewVisibility(boolean visibility) {
        if (visibility == true) {
            if (loadingAnimation != null && !loadingAnimation.isRunning() && loadingImage != null) {
                loadingImage.setVisibility(View.VISIBLE);
                loadingAnimation.start();
            }
        } else {
            if (loadingAnimation != null && loadingAnimation.isRunning() && loadingImage != null) {
                loadingImage.setVisibility(View.INVISIBLE);
                loadingAnimation.stop();
            }
        }
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        // The adapter receives only the file name taken from the URL, not destinationPath.
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);
        remotePDFViewPager.setCurrentItem(0);
        showArrows();
        netErrorView.setVisibility(View.GONE);
        setLoadingViewVisibility(false);
    }

    private void showArrows() {
        pageCount = adapter.getCount();
        // With one page neither arrow shows. With more pages only the right arrow shows at first,
        // since the view opens on page 0.
        if (pageCount > 1) {
            rightArrow.setVisibility(View.VISIBLE);
        }
        // The arrow click handlers are attached only here, so the arrows do nothing until a
        // download has succeeded.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                setFocus(currentPage + 1);
            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                setFocus(currentPage - 1);
            }
        });
    }

    /**
     * Example with pageCount 3: focusing page 0 hides the left arrow and shows the right one, page
     * 1 shows both, and page 2 hides the right arrow because 2 >= 3 - 1.
     */
    private void setFocus(int currentPage) {
        remotePDFViewPager.setCurrentItem(currentPage);
        this.currentPage = currentPage;
        if (this.currentPage >= pageCount - 1) {
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
        }
        if (this.currentPage < 1) {
            leftArrow.setVisibility(View.INVISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onFailure(Exception e) {
        // A failed download shows the retry view and stops the loading animation. Any pages
        // already shown stay as they were.
        netErrorView.setVisibility(View.VISIBLE);
        setLoadingViewVisibility(false);
    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is null when no download succeeded, so close runs only after a successful
        // load.
        if (adapter != null) {
            adapter.close();
        }
    }
}
