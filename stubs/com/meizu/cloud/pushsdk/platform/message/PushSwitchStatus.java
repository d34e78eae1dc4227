package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Meizu push SDK (no registry serves it): a status the Meizu push service reports.
 */
public class PushSwitchStatus {
}
