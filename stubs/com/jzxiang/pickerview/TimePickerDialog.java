package com.jzxiang.pickerview;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.data.WheelCalendar;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.obroto.dolly.R;

import java.util.Calendar;

/**
 * Small working replacement for the jzxiang time picker (no registry serves it): a dialog at the
 * bottom of the screen (an androidx DialogFragment) with a bar holding cancel, title and sure
 * over the date wheels (and time wheels for {@link Type#ALL}). Sure hands the chosen moment, in
 * milliseconds, to the callback and closes the dialog; cancel only closes it.
 */
public class TimePickerDialog extends DialogFragment {

    private PickerConfig config;
    private TimeWheel timeWheel;

    public TimePickerDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (config == null) {
            // made again by the system without its builder: there is nothing to pick for
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.stub_timepicker_dialog, null);
        view.findViewById(R.id.stub_picker_toolbar).setBackgroundColor(config.mThemeColor);
        TextView cancel = view.findViewById(R.id.stub_picker_cancel);
        cancel.setText(config.mCancelString);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = view.findViewById(R.id.stub_picker_title);
        title.setText(config.mTitleString);
        TextView sure = view.findViewById(R.id.stub_picker_sure);
        sure.setText(config.mSureString);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.mCallBack != null) {
                    config.mCallBack.onDateSet(TimePickerDialog.this, getCurrentMillSeconds());
                }
                dismiss();
            }
        });
        timeWheel = new TimeWheel(view, config);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The moment the wheels show, to the minute. */
    public long getCurrentMillSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(timeWheel.getCurrentYear(), timeWheel.getCurrentMonth() - 1, timeWheel.getCurrentDay(),
                timeWheel.getCurrentHour(), timeWheel.getCurrentMinute());
        return calendar.getTimeInMillis();
    }

    public static class Builder {

        private final PickerConfig config = new PickerConfig();

        public Builder setType(Type type) {
            config.mType = type;
            return this;
        }

        public Builder setThemeColor(int color) {
            config.mThemeColor = color;
            return this;
        }

        public Builder setCancelStringId(String cancel) {
            config.mCancelString = cancel;
            return this;
        }

        public Builder setSureStringId(String sure) {
            config.mSureString = sure;
            return this;
        }

        public Builder setTitleStringId(String title) {
            config.mTitleString = title;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            config.cyclic = cyclic;
            return this;
        }

        public Builder setYearText(String year) {
            config.mYear = year;
            return this;
        }

        public Builder setMonthText(String month) {
            config.mMonth = month;
            return this;
        }

        public Builder setDayText(String day) {
            config.mDay = day;
            return this;
        }

        public Builder setMinMillseconds(long millis) {
            config.mMinCalendar = new WheelCalendar(millis);
            return this;
        }

        public Builder setMaxMillseconds(long millis) {
            config.mMaxCalendar = new WheelCalendar(millis);
            return this;
        }

        public Builder setCurrentMillseconds(long millis) {
            config.mCurrentCalendar = new WheelCalendar(millis);
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            config.mWheelTVSize = size;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            config.mCallBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = config;
            return dialog;
        }
    }
}
