package com.meizu.cloud.pushsdk.handler;

/**
 * Stand-in for the Meizu push SDK (no registry serves it): a Meizu notification.
 */
public class MzPushMessage {
}
