/*
 * Holds RequestFeature, the type of the feature array that ChiefGuard.addTask accepts.
 */
package com.obroto.libtask;

/**
 * 任务的请求特性
 */
public class Ticket {

    /**
     * This enum declares no constants, so a feature array can hold only nulls.
     */
    public enum RequestFeature {
    }
}
