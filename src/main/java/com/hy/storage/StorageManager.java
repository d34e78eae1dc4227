package com.hy.storage;

import com.hy.ProjectManager;

/**
 * Hands out named stores made by the IHyStorageControler that HyInit sets (SharedPreferences by
 * default).
 */
public class StorageManager {
    private static final StorageManager INSTANCE = new StorageManager();
    private IHyStorageControler controler = new DefaultHyStorageControler();

    private StorageManager() {
    }

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    public void setHyStoregeControler(IHyStorageControler controler) {
        this.controler = controler;
    }

    public IHyStorage getStorage(String name) {
        return controler.createStorage(ProjectManager.getInstance().getContext(), name);
    }
}
