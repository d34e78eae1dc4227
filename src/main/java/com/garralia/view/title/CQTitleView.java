/*
 * Builds a configurable title bar with a back control, a clickable center area and up to two
 * right-hand items, then lets page-supplied JSON rebuild those parts. The constructor registers a
 * page-title listener and keeps the web view's info. setParam must run before refresh, because it
 * inflates the views and stores the activity and typeface that refresh relies on. setParam styles
 * the bar by type and may pin the title, while refresh rebuilds the left colour, the center and
 * the right items. Every clickable part except the back control reports its tag name to the
 * TitleListener through viewClick.
 */
package com.garralia.view.title;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.dolly.R;
import com.garralia.util.BitmapHelper;
import com.garralia.util.DrawableUtil;
import com.garralia.view.IHyView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hy.ProjectManager;
import com.hy.context.AbstractWebViewState;
import com.hy.context.IHyWebView;
import com.hy.hywebview.HyWebViewInfo;

/**
 * CQ头部样式
 */
public class CQTitleView implements ITitleView {

    /**
     * Tag name sent when the center is clicked before any refresh, or when a refreshed center
     * gives no tagname.
     */
    private static final String DEFAULT_CENTER_TAG_NAME = "title";

    /**
     * Base for right-hand tag names when an item has none; getRightTagName appends 1 or 2 when
     * more than one item is shown.
     */
    private static final String DEFAULT_RIGHT_TAG_NAME = "right";

    /**
     * Right-hand items past this count in a refresh are ignored.
     */
    private static final int RIGHT_MAX_SIZE = 2;

    protected View headerView = null;

    protected TextView titleTextView = null;

    protected TextView leftTextView = null;

    protected LinearLayout centerLayout = null;

    protected LinearLayout rightLayout = null;

    /**
     * Set when setParam receives a non-empty title; from then on page titles no longer replace the
     * center text.
     */
    protected boolean hasCustomTitle = false;

    /**
     * Set by the first non-null refresh; it also stops page titles from replacing the center text.
     */
    protected boolean hasRefresh = false;

    protected TitleListener listener = null;

    /**
     * Taken from the web view in the constructor; refreshLeft stores the left tag name on it as
     * user data.
     */
    protected HyWebViewInfo hyWebViewInfo = null;

    protected Activity activity = null;

    protected Typeface mTypeface = null;
    /**
     * Bar type from setParam. "classical-white" switches getDefaultTextColor to the alternate
     * colour; every other value keeps the standard one.
     */
    protected String initType = "none";

    /**
     * The listener is registered here, before setParam has created titleTextView, which is why
     * onReceivedTitle checks that view for null.
     */
    public CQTitleView(IHyView hyView) {
        IHyWebView webview = hyView.getHyIWebView();
        webview.addWebViewState(new WebViewStateImpl());
        this.hyWebViewInfo = webview.getHyWebViewInfo();
    }


    @Override
    public void setParam(final Activity activity, JSONObject param, Typeface mTypeface) {
        this.activity = activity;
        this.mTypeface = mTypeface;
        headerView = LayoutInflater.from(activity).inflate(
                R.layout.atom_browser_layout_title_cq_normal, null);

        View headerLayoutView = headerView.findViewById(R.id.atom_browser_cq_layout);

        leftTextView = (TextView) headerView.findViewById(R.id.browser_left_text);

        leftTextView.setTypeface(mTypeface);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
        // The glyph depends on the typeface set above to render as intended.
        leftTextView.setText("\uf07d");

        leftTextView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // Uses the plain Activity back handling, so any Activity can host this bar.
                activity.onBackPressed();
            }
        });
        centerLayout = headerView.findViewById(R.id.atom_browser_center);
        // The center is clickable from the start with tag name "title"; a refresh that builds a
        // center replaces this listener.
        this.viewClick(centerLayout, DEFAULT_CENTER_TAG_NAME);

        titleTextView = (TextView) headerView.findViewById(R.id.atom_browser_title_text);

        rightLayout = headerView.findViewById(R.id.atom_browser_right);

        // With no param the bar is hidden, but its views already exist, so a later refresh can
        // still fill them.
        if (null == param) {
            headerView.setVisibility(View.GONE);
            return;
        }

        String type = param.getString("type");
        // A missing type or "none" hides the bar. Any other value, even an unknown one, shows it
        // and still reads the title; unknown types keep the layout's own background.
        if (null != type && !type.equals("none")) {
            initType = type;
            Resources resources = activity.getResources();
            if ("classical-blue".equals(type)) {
                headerLayoutView.setBackgroundColor(resources.getColor(R.color.atom_browser_titlebar_background_color));
            } else if ("classical-white".equals(type)) {
                headerLayoutView.setBackgroundColor(resources.getColor(R.color.atom_browser_titlebar_background_classical_white));
                leftTextView.setTextColor(getDefaultTextColor());
                titleTextView.setTextColor(getDefaultTextColor());
            } else if ("custom".equals(type)) {
                // A blank colour, or one ParserColorUtil cannot parse, leaves the layout
                // background unchanged.
                String colorParam = param.getString("color");
                if (!TextUtils.isEmpty(colorParam)) {
                    try {
                        headerLayoutView.setBackgroundColor(ParserColorUtil.getColorInt(colorParam));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // A non-empty title here pins the center text, and WebViewStateImpl then ignores page
            // titles.
            String titleParam = param.getString("title");

            if (!TextUtils.isEmpty(titleParam)) {
                titleTextView.setText(titleParam);
                hasCustomTitle = true;
            }
        } else {
            headerView.setVisibility(View.GONE);
        }
    }



    @Override
    public View getTitleView() {
        return headerView;
    }

    @Override
    public void setVisibility(int visible) {

    }

    /**
     * 刷新头部：left、center、right 三部分
     */
    @Override
    public void refresh(JSONObject json) {
        // A null refresh changes nothing and does not set hasRefresh.
        if (null == json) {
            return;
        }

        // Once set, page titles stop overwriting the center, even if this refresh supplies no
        // center.
        this.hasRefresh = true;

        JSONObject leftObject = json.getJSONObject("left");
        // A missing left object only resets the back glyph to the default colour. Its click keeps
        // calling onBackPressed, because neither path touches that listener.
        if (null == leftObject) {
            this.restoreLeft();
        } else {
            this.refreshLeft(leftObject);
        }

        // Center and right are always rebuilt, so leaving either key out of the JSON clears that
        // part.
        this.refreshCenter(json.getJSONObject("center"));
        this.refreshRight(json.getJSONArray("right"));
    }

    @Override
    public void setTitleListener(TitleListener listener) {
        this.listener = listener;
    }

    private class WebViewStateImpl extends AbstractWebViewState {

        @Override
        public void onReceivedTitle(IHyWebView webview, String title) {
            // Page titles only land while neither setParam nor refresh has pinned the center text.
            // titleTextView is still null if a title arrives before setParam.
            if (!TextUtils.isEmpty(title) && !hasCustomTitle && !hasRefresh) {
                if (null != titleTextView) {
                    titleTextView.setText(title);
                }
            }
        }

    }

    /**
     * 刷新左边部分
     */
    protected void refreshLeft(JSONObject leftObject) {
        // The tag name is only stored in the web view info under hy_header_left_tagname; the left
        // click itself still goes back.
        String tagname = leftObject.getString("tagname");
        if (null != hyWebViewInfo) {
            this.hyWebViewInfo.setUserData("hy_header_left_tagname", tagname);
        }

        String color = leftObject.getString("color");
        String highlightColor = leftObject.getString("highlightColor");

        // Leaves the current colour when color is blank; see setTextColor.
        this.setTextColor(color, highlightColor, leftTextView);
    }

    protected void restoreLeft() {
        leftTextView.setTextColor(getDefaultTextColor());
    }

    /**
     * Colour given to every new center and right view and used by restoreLeft. It reads initType
     * from setParam and needs activity to be set.
     */
    protected int getDefaultTextColor() {
        if ("classical-white".equals(initType)) {
            return activity.getResources().getColor(R.color.atom_browser_text_color_2);
        }
        return activity.getResources().getColor(R.color.atom_browser_text_color);
    }

    /**
     * 刷新中间部分
     */
    protected void refreshCenter(JSONObject centerObject) {
        // Cleared first so repeated refreshes don't stack views; a null center, a missing param or
        // an unknown type leaves the area empty.
        centerLayout.removeAllViews();

        if (null == centerObject) {
            return;
        }

        String type = centerObject.getString("type");
        // normal: one single-line text at the header text size, clickable with its tagname or
        // "title".
        if ("normal".equals(type)) {
            JSONObject paramObject = centerObject.getJSONObject("param");
            if (null == paramObject) {
                return;
            }

            TextView text = new TextView(activity);
            text.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            text.setSingleLine();
            text.setTextColor(getDefaultTextColor());
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_header_text_size));

            String tagname = paramObject.getString("tagname");
            // An empty tagname falls back to "title" through getCenterTagName.
            this.viewClick(centerLayout, this.getCenterTagName(tagname));
            String title = paramObject.getString("title");
            if (!TextUtils.isEmpty(title)) {
                text.setText(title);
            }

            String color = paramObject.getString("color");
            String highlightColor = paramObject.getString("highlightColor");
            this.setTextColor(color, highlightColor, text);

            centerLayout.addView(text);
        } else if ("text-image".equals(type)) {
            // text-image: a RelativeLayout holding the title plus at most one of an icon glyph or
            // an image; the icon wins when both are given.
            centerLayout.setOrientation(LinearLayout.HORIZONTAL);
            JSONObject paramObject = centerObject.getJSONObject("param");
            if (null == paramObject) {
                return;
            }
            String tagname = paramObject.getString("tagname");
            this.viewClick(centerLayout, this.getCenterTagName(tagname));

            String title = paramObject.getString("title");
            String color = paramObject.getString("color");
            String highlightColor = paramObject.getString("highlightColor");

            String imageURL = paramObject.getString("imageURL");
            String icon = paramObject.getString("icon");
            String iconColor = paramObject.getString("iconColor");
            String iconHighlightColor = paramObject.getString("iconHighlightColor");

            RelativeLayout layout = new RelativeLayout(activity);
            layout.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER);

            TextView text = new TextView(activity);
            text.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            text.setSingleLine();
            text.setText(title);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setTextColor(getDefaultTextColor());
            // This branch uses a fixed 20sp size, not the header dimension used by the normal
            // branch.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            text.setGravity(Gravity.CENTER_VERTICAL);
            this.setTextColor(color, highlightColor, text);

            if (!TextUtils.isEmpty(icon)) {
                TextView iconTextView = new TextView(activity);
                iconTextView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                iconTextView.setSingleLine();
                iconTextView.setText(icon);
                iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
                iconTextView.setTypeface(mTypeface);
                iconTextView.setTextColor(getDefaultTextColor());
                iconTextView.setGravity(Gravity.CENTER_VERTICAL);
                // The icon and the image share this id, which the title's LEFT_OF rule below
                // points at; only one of the two is ever added.
                iconTextView.setId(R.id.atom_browser_header_center_image_id);

                this.setTextColor(iconColor, iconHighlightColor, iconTextView);

                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                layout.addView(iconTextView, params);
            } else {
                if (!TextUtils.isEmpty(imageURL)) {
                    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(activity);
                    // The image is a square of this width; the decode is resized to the same size,
                    // and 5 of the same units of padding are applied on each side.
                    int imageWidth = BitmapHelper.dip2px(activity, 50);
                    simpleDraweeView.setLayoutParams(new LinearLayout.LayoutParams(
                            imageWidth, imageWidth));
                    simpleDraweeView.setId(R.id.atom_browser_header_center_image_id);
                    // A failure while building the request is caught, and the center then holds
                    // the title alone.
                    try {
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageURL))
                                .setResizeOptions(new ResizeOptions(imageWidth, imageWidth))
                                .build();
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setOldController(simpleDraweeView.getController())
                                .setImageRequest(request)
                                .build();
                        simpleDraweeView.setController(controller);
                        simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);

                        int padding = BitmapHelper.dip2px(activity, 5);
                        simpleDraweeView.setPadding(padding, padding, padding, padding);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth,
                                imageWidth);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layout.addView(simpleDraweeView, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            // Keeps the title left of the icon or image, so a long title ends in an ellipsis
            // instead of running under it.
            params.addRule(RelativeLayout.LEFT_OF, R.id.atom_browser_header_center_image_id);
            layout.addView(text, params);

            centerLayout.addView(layout);
        }
    }

    /**
     * 刷新右边部分
     */
    protected void refreshRight(JSONArray rightArray) {
        // Cleared first; a null array leaves the right side empty.
        rightLayout.removeAllViews();
        if (null == rightArray) {
            return;
        }

        try {
            int imageWidth = BitmapHelper.dip2px(activity, 50);
            // Example: three items are cut to two, and this capped size also drives the default
            // tag names, giving "right1" and "right2".
            int arraySize = rightArray.size();
            if (arraySize > RIGHT_MAX_SIZE) {
                arraySize = RIGHT_MAX_SIZE;
            }
            for (int i = 0; i < arraySize; i++) {
                JSONObject rightObject = rightArray.getJSONObject(i);
                // The constructor may throw. The outer catch then ends the loop, keeping only the
                // items already added.
                ParseHeaderParamUtil parse = new ParseHeaderParamUtil(rightObject);
                // Priority is icon, then image, then text; an item with none of these adds nothing
                // but still uses up its index.
                if (parse.isIcon()) {
                    TextView iconTextView = new TextView(activity);
                    iconTextView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
                    iconTextView.setSingleLine();
                    iconTextView.setText(parse.getIcon());
                    iconTextView.setTypeface(mTypeface);
                    iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
                    iconTextView.setTextColor(getDefaultTextColor());
                    iconTextView.setGravity(Gravity.CENTER);

                    this.viewClick(iconTextView, this.getRightTagName(parse.getTagName(), i, arraySize));

                    this.setTextColor(parse.getIconColor(), parse.getIconHighlightColor(), iconTextView);
                    rightLayout.addView(iconTextView);
                } else if (parse.isImage()) {
                    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(activity);
                    simpleDraweeView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
                    // A failure here skips only this image, and the loop goes on with the next
                    // item.
                    try {
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(parse.getImageUrl()))
                                .setResizeOptions(new ResizeOptions(imageWidth, imageWidth))
                                .build();
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setOldController(simpleDraweeView.getController())
                                .setImageRequest(request)
                                .build();
                        simpleDraweeView.setController(controller);
                        int padding = BitmapHelper.dip2px(activity, 5);
                        simpleDraweeView.setPadding(padding, padding, padding, padding);

                        this.viewClick(simpleDraweeView, this.getRightTagName(parse.getTagName(), i, arraySize));
                        rightLayout.addView(simpleDraweeView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (parse.isText()) {
                    TextView textTextView = new TextView(activity);
                    textTextView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            imageWidth));
                    textTextView.setSingleLine();
                    textTextView.setTypeface(Typeface.DEFAULT);
                    // Text items are as tall as icons and between one and two icon widths wide,
                    // ellipsized at the end.
                    textTextView.setMinWidth(imageWidth);
                    textTextView.setMaxWidth(imageWidth * 2);
                    textTextView.setText(parse.getText());
                    textTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_header_operate_text_size));
                    textTextView.setTextColor(getDefaultTextColor());
                    textTextView.setGravity(Gravity.CENTER);
                    textTextView.setEllipsize(TextUtils.TruncateAt.END);
                    this.setTextColor(parse.getColor(), parse.getHighlightColor(), textTextView);

                    this.viewClick(textTextView, this.getRightTagName(parse.getTagName(), i, arraySize));

                    rightLayout.addView(textTextView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getCenterTagName(String tagname) {
        if (TextUtils.isEmpty(tagname)) {
            return DEFAULT_CENTER_TAG_NAME;
        } else {
            return tagname;
        }
    }

    /**
     * A non-empty tagname always wins. With an empty one, size 1 gives "right", while size 2 gives
     * "right1" for index 0 and "right2" for index 1.
     */
    protected String getRightTagName(String tagname, int index, int size) {
        if (!TextUtils.isEmpty(tagname)) {
            return tagname;
        } else {
            return DEFAULT_RIGHT_TAG_NAME + (size > 1 ? (index + 1) : "");
        }
    }

    /**
     * Each click sends {"tagname": tagname} to the listener read at click time, so
     * setTitleListener may come after the views are built; with no listener the click does
     * nothing.
     */
    protected void viewClick(View view, final String tagname) {
        view.setOnClickListener(new View.OnClickListener() {

            @SingleClick
            @Override
            public void onClick(View v) {
                JSONObject response = new JSONObject();
                try {
                    response.put("tagname", tagname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != listener) {
                    listener.onClick(response);
                }
            }
        });
    }


    /**
     * A blank color leaves the view's current colour, so highlightColor alone has no effect. With
     * both colours, getColorStateListPressed receives the highlight first and the normal colour
     * second. Any parse error is caught before setTextColor runs, so a bad highlight also drops a
     * valid normal colour.
     */
    protected void setTextColor(String color, String highlightColor, TextView textView) {
        if (TextUtils.isEmpty(color)) {
            return;
        }

        try {
            int colorInt = ParserColorUtil.getColorInt(color);
            if (!TextUtils.isEmpty(highlightColor)) {
                int highlightColorInt = ParserColorUtil.getColorInt(highlightColor);
                ColorStateList colorStateList = DrawableUtil.getColorStateListPressed(highlightColorInt, colorInt);
                textView.setTextColor(colorStateList);
            } else {
                textView.setTextColor(colorInt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showShareIcon(boolean isShow) {

    }
}
