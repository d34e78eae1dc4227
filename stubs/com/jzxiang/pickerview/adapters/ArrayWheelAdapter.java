package com.jzxiang.pickerview.adapters;

import android.content.Context;

import com.jzxiang.pickerview.config.PickerConfig;

/**
 * Small working replacement for the jzxiang time picker (no registry serves it): one row per
 * array item, showing the item's text (toString()).
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;
    private PickerConfig config;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public void setConfig(PickerConfig config) {
        this.config = config;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }
}
