package com.hy.storage;

import android.content.Context;

/**
 * Creates the named key-value stores of the container.
 */
public interface IHyStorageControler {
    IHyStorage createStorage(Context context, String name);
}
