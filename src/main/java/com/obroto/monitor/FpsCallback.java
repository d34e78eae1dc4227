package com.obroto.monitor;

/**
 * @desc 帧率回调
 */
public interface FpsCallback {

    /**
     * Called with frames per second measured over just over 500 ms.
     */
    void fps(int fps);
}
