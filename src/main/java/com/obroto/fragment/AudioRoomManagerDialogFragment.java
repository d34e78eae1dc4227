/*
 * Runs a bottom dialog hosting three pages (manager, apply and invite) in a ViewPager kept in step
 * with a CommonTabLayout in both directions. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy, and a switch-tab event moves the pager to the third page. The starting
 * page comes from the three-argument show, which stores it before showing so initViewPager can
 * apply it, and dialogShowing records whether show or onDismiss ran last.
 */
package com.obroto.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyUtils;
import com.obroto.view.CommonTabLayout;
import com.obroto.view.OnTabSelectedListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioRoomManagerDialogFragment extends DialogFragment {
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private CommonTabLayout tabLayout;

    /**
     * Page index applied when the pager is built and again right after show; it stays 0 unless the
     * three-argument show is used.
     */
    private int defaultPosition;

    private Handler handler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_audio_room_manager_dialog_fragment, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fragment_dialog);
        // Registered here and released in onDestroy, so events can arrive for the whole fragment
        // lifetime, including before the view exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(BaseEvent event) {
        if ("key_text_room_manager_switch_tab".equals(event.getKey())) {
            // Index 2 is the invite page, the third fragment added in initViewPager.
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private boolean dialogShowing ;
    @Override
    public void onStart() {
        super.onStart();
        configWindow();
    }

    /**
     * Called from onStart, once the dialog exists: the window gets a transparent background, full
     * width, a fixed height of 550 dp converted to pixels, bottom gravity and the dialog's enter
     * and exit animation style.
     */
    private void configWindow() {
        //配置弹出框的样式
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = DollyUtils.dp2px(550);
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.anim_risk_filter_dialog);
        }
    }

    private void initView(View view) {
        initTopLayout(view);
        initViewPager(view);
    }

    private void initViewPager(View view) {
        // The three fragments are created once and getItem returns these same instances, so their
        // order here must match the tab titles in initTopLayout.
        fragments = new ArrayList<>();
        AudioRoomManagerFragment fragment1 = new AudioRoomManagerFragment();
        AudioRoomApplyFragment fragment2 = new AudioRoomApplyFragment();
        AudioRoomInviteFragment fragment3 = new AudioRoomInviteFragment();
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        viewPager = (ViewPager) view.findViewById(R.id.manager_dialog_view_pager);
        // Only the visible page is moved to the resumed state; the others stay started.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab indicator to follow swipes; tab taps go the other way through
                // onTabSelected.
                tabLayout.setCurrentItem(position);

                switch (position){
                    case 0:
                        UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_applicationlistCHANGE_TAB").send();
                        EsLog.builder().target("hearAndSayDetail_applicationlistCHANGE_TAB").eventTypeName("房间详情页_主持人申请上麦_切换tab").changeTab().save();
                        break;
                    case 1:
                        UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_managementCHANGE_TAB").send();
                        EsLog.builder().target("hearAndSayDetail_managementCHANGE_TAB").eventTypeName("房间详情页_主持人管理_切换tab").changeTab().save();
                        break;
                    case 2:
                        UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_invitationmaiCHANGE_TAB").send();
                        EsLog.builder().target("hearAndSayDetail_invitationmaiCHANGE_TAB").eventTypeName("房间详情页_主持人邀请上麦_切换tab").changeTab().save();
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With three pages, a limit of 3 keeps all of them attached, so switching tabs does not
        // destroy the other pages' views.
        viewPager.setOffscreenPageLimit(3);


        // Applies a position set by the three-argument show before this view was created.
        viewPager.setCurrentItem(defaultPosition);
    }

    private void initTopLayout(View view) {
        tabLayout = (CommonTabLayout) view.findViewById(R.id.manager_tab_layout);
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add("管理");
        tabTitles.add("申请上麦");
        tabTitles.add("邀请上麦");
        tabLayout.setTitles(tabTitles);
        tabLayout.setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                viewPager.setCurrentItem(index);
            }
        });

        // Logs the close click to both analytics channels before dismissing.
        view.findViewById(R.id.iv_manager_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_applicationlistClose_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_applicationlistClose_CLICK").eventTypeName("房间详情页_主持人管理弹窗_关闭_点击").click().save();
                dismiss();
            }
        });
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);

        // Set right after super.show, which only commits the transaction without running it, so
        // the flag can be true before the dialog window exists.
        dialogShowing = true;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        dialogShowing = false;
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * Stores the position first so initViewPager picks it up when the view is created, then posts
     * another setCurrentItem to the main looper to apply it again on a later pass; the null check
     * covers the pager not having been built yet.
     */
    public void show(FragmentManager fragmentManager, String tag, int defaultPosition) {
        this.defaultPosition = defaultPosition;
        show(fragmentManager, tag);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null){
                    viewPager.setCurrentItem(AudioRoomManagerDialogFragment.this.defaultPosition);
                }
            }
        });

    }
}
