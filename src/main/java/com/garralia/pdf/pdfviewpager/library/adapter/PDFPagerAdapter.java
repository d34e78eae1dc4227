/*
 * Opens the cached file once in the constructor and keeps the descriptor and renderer until close.
 * Each page the ViewPager requests is rendered anew into a bitmap as wide as the screen with the
 * page's aspect ratio. If opening fails, getCount is 0 and the pager stays empty.
 */
package com.garralia.pdf.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.IOException;

/**
 * Pages of a PDF in the app's cache directory (as RemotePDFViewPager saves it), each drawn with
 * android.graphics.pdf.PdfRenderer into an ImageView at the width of the screen.
 */
public class PDFPagerAdapter extends PagerAdapter {
    private final Context context;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;

    public PDFPagerAdapter(Context context, String fileName) {
        this.context = context;
        try {
            File file = new File(context.getCacheDir(), fileName);
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            // Releases whatever was opened before the failure, such as a descriptor for a file
            // that is not a valid PDF, and leaves both fields null.
            close();
        }
    }

    @Override
    public int getCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // PdfRenderer allows only one page to be open at a time, so the page is closed before
        // returning.
        PdfRenderer.Page page = renderer.openPage(position);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Height scales the width by the page ratio using integer division: a 1080 px width and a
        // 612×792 page give 1080×792/612 = 1397. max(1) guards against a zero width or height.
        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), height, Bitmap.Config.ARGB_8888);
        // A new bitmap is transparent and render paints only the page content, so the bitmap is
        // filled white first.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        imageView.setImageBitmap(bitmap);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches because instantiateItem returns the ImageView itself as the page key.
        return view == object;
    }

    /**
     * Fields are nulled, so repeated calls do nothing, and afterwards getCount returns 0.
     */
    public void close() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                // nothing left to release
            }
            descriptor = null;
        }
    }
}
