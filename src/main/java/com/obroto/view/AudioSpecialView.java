/*
 * Arranges eight AudioSingleView seats at fixed points inside a square container. initSeat creates
 * the seats, gives each a centre in initViewLocation and binds them all empty. inflateHost fills
 * seat 1 and inflateGuest fills the others by each member's position, while resetSeat, talking and
 * stopTalking act on one seat. Positions passed in are 1-based and map to index position - 1 of
 * cacheViews. onMeasure sizes the container from its width, and onLayout places each seat centred
 * on its px and py.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obroto.live.AudioRoomMemberBean;
import com.obroto.live.OnSeatClickListener;
import com.obroto.log.DLog;
import com.obroto.utils.DollyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：通讯麦位
 */
public class AudioSpecialView extends FrameLayout {

    /**
     * Seats in position order, with index 0 as the host seat; only initSeat fills this list.
     */
    private List<AudioSingleView> cacheViews = new ArrayList<>();
    private OnSeatClickListener onSeatClickListener;
    private int viewWidth;

    public AudioSpecialView(@NonNull Context context) {
        this(context, null);
    }

    public AudioSpecialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioSpecialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public View getSeatView(int position) {
        // Takes a 1-based seat position, so position 1 returns the host seat.
        return cacheViews.get(position - 1);
    }

    private void initView() {
        setClipChildren(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // A spec of 0 is UNSPECIFIED, so each seat measures to its own content size; the
        // container's height is then set equal to its width.
        measureChildren(0, 0);
        setMeasuredDimension(widthSpecSize, widthSpecSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout's own layout runs first, then each seat is laid out again at its computed
        // spot, which overrides it.
        super.onLayout(changed, left, top, right, bottom);

        int childCount = cacheViews.size();
        AudioSingleView child;
        for (int i = 0; i < childCount; i++) {
            child = cacheViews.get(i);

            int l = child.computeLeft();
            int t = child.computeTop();
            DLog.d("===>layout", String.format("index = %s | left = %s | top = %s", i, l, t));
            child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
        }
    }

    /**
     * setOnSeatClickListener must be called before this, because each seat receives the listener
     * only when it is created here.
     */
    public void initSeat() {
        cacheViews.clear();
        for (int i = 0; i < 8; i++) {
            AudioSingleView singleView = new AudioSingleView(getContext());
            singleView.setOnSeatClickListener(onSeatClickListener);
            cacheViews.add(singleView);
            addView(singleView);
        }
        // viewWidth must be set before initViewLocation, because the seats at indices 5 and 6 take
        // one coordinate from it and so move with screen width.
        viewWidth = DollyUtils.getScreenWidth(getContext()) - DollyUtils.dp2px(32);
        initViewLocation();
        inflateHost(null);
        inflateGuest(null);
    }

    public void initViewLocation() {
        int count = cacheViews.size();
        for (int i = 0; i < count; i++) {
            AudioSingleView singleView = cacheViews.get(i);
            switch (i) {
                case 0:
                    singleView.px = DollyUtils.dip2px(118);
                    singleView.py = DollyUtils.dip2px(41);
                    // Only the first two seats use the enlarged 70 dp avatar.
                    singleView.expandSize();
                    break;
                case 1:
                    singleView.px = DollyUtils.dip2px(200);
                    singleView.py = DollyUtils.dip2px(136);
                    singleView.expandSize();
                    break;
                case 2:
                    singleView.px = DollyUtils.dip2px(120);
                    singleView.py = DollyUtils.dip2px(200);
                    break;
                case 3:
                    singleView.px = DollyUtils.dip2px(40);
                    singleView.py = DollyUtils.dip2px(105);
                    break;
                case 4:
                    singleView.px = DollyUtils.dip2px(40);
                    singleView.py = DollyUtils.dip2px(220);
                    break;
                case 5:
                    singleView.px = DollyUtils.dip2px(185);
                    singleView.py = viewWidth - DollyUtils.dp2px(85);
                    break;
                case 6:
                    singleView.px = viewWidth - DollyUtils.dp2px(35);
                    singleView.py = DollyUtils.dip2px(185);
                    break;
                case 7:
                    singleView.px = DollyUtils.dip2px(245);
                    singleView.py = DollyUtils.dip2px(50);
                    break;
            }
        }
    }

    public void inflateHost(AudioRoomMemberBean hostBean) {
        if (cacheViews.size() > 0) {
            //默认第一位为主麦
            AudioSingleView hostView = cacheViews.get(0);
            hostView.bindData(hostBean);
        }
    }

    public void inflateGuest(List<AudioRoomMemberBean> guestData) {
        // A null or empty list only clears the guest seats.
        if (guestData != null && guestData.size() > 0) {
            // Seats 2 to 8 are cleared first, so a guest missing from the new list no longer
            // shows.
            resetGuestSeat();

            int count = guestData.size();
            for (int i = 0; i < count; i++) {
                AudioRoomMemberBean data = guestData.get(i);
                // Member positions are 1-based. For example, position 3 binds cacheViews index 2,
                // and a position outside 1 to 8 is skipped.
                int position = data.getPosition() - 1;
                if (0 <= position && position < cacheViews.size()) {
                    AudioSingleView audioSingleView = cacheViews.get(position);
                    audioSingleView.bindData(data);
                }
            }
        } else {
            resetGuestSeat();
        }
    }

    private void resetGuestSeat() {
        int count = cacheViews.size();
        // i starts at 1 and i + 1 is passed, so resetSeat, which subtracts 1, touches indices 1 to
        // count - 1 and leaves the host seat alone.
        for (int i = 1; i < count; i++) {
            resetSeat(i + 1);
        }
    }

    public void setOnSeatClickListener(OnSeatClickListener onSeatClickListener) {
        this.onSeatClickListener = onSeatClickListener;
    }

    /**
     * Binding null shows the empty-seat state, and stopTalking is then called because
     * bindData(null) does not stop the animation.
     */
    public void resetSeat(int position) {
        AudioSingleView singleView = cacheViews.get(position - 1);
        singleView.bindData(null);
        singleView.stopTalking();
    }

    public void talking(int position) {
        AudioSingleView singleView = cacheViews.get(position - 1);
        singleView.startTalking();
    }

    public void stopTalking(int position) {
        AudioSingleView singleView = cacheViews.get(position - 1);
        singleView.stopTalking();
    }
}
