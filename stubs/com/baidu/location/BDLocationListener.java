package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (no registry serves it): receives location results.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
