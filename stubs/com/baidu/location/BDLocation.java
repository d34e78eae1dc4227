package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (no registry serves it): one location result. A result
 * without a fix holds the smallest positive double as latitude and longitude.
 */
public class BDLocation {

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private double altitude = Double.MIN_VALUE;
    private float speed;
    private String time;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public String getTime() {
        return time;
    }

    void setTime(String time) {
        this.time = time;
    }
}
