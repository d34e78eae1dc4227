/*
 * One process-wide scheduler that runs each added conductor's run on a pooled background thread,
 * so addTask returns before the work starts.
 */
package com.obroto.libtask;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务调度：把任务放到后台线程执行
 */
public class ChiefGuard {
    private static final ChiefGuard INSTANCE = new ChiefGuard();
    /**
     * The cached pool reuses idle threads and creates new ones without limit. Its threads are
     * daemon threads named ChiefGuard, so they do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ChiefGuard");
        thread.setDaemon(true);
        return thread;
    });

    private ChiefGuard() {
    }

    public static ChiefGuard getInstance() {
        return INSTANCE;
    }

    /**
     * Only the conductor affects what runs here. Its callbacks fire on the pool thread, not on the
     * caller's thread.
     */
    public void addTask(Context context, final AbsConductor conductor, Ticket.RequestFeature[] features) {
        executor.execute(conductor::run);
    }
}
