package com.hy.util.scheme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * <p>scheme分发类接口,分发系列接口均提供通过{@code String scheme}
 * 或 {@code Intent intent}两种形式</p>
 */
public interface IHySchemeDispatcher {
    /**
     * Broadcast a scheme to the system.
     * @param context
     * @param scheme
     */
    void sendScheme(Context context, String scheme);

    /**
     * Broadcast a scheme to the system.
     * @param context
     * @param scheme
     * @param bundle bundle to add into the scheme.
     */
    void sendScheme(Context context, String scheme, Bundle bundle);

    /**
     * Broadcast a scheme to the system.
     * @param context
     * @param scheme
     * @param bundle bundle to add into the scheme.
     * @param flag
     * @see android.content.Intent#setFlags(int)
     */
    void sendScheme(Context context, String scheme, Bundle bundle, int flag);

    /**
     * Broadcast a scheme to the system.
     * @param context
     * @param intent
     */
    void sendScheme(Context context, Intent intent);

    /**
     * Broadcast a scheme to the system.
     * @param context
     * @param scheme
     * @param requestCode If the requestCode >= 0, it will be returned in
     * {@link Activity#onActivityResult(int, int, Intent)}.
     */
    void sendSchemeForResult(Context context, String scheme, int requestCode);

    /**
     * Broadcast a scheme to the system.
     * @param context
     * @param scheme
     * @param requestCode If the requestCode >= 0, it will be returned in
     * {@link Activity#onActivityResult(int, int, Intent)}.
     * @param bundle bundle to add into the scheme.
     */
    void sendSchemeForResult(Context context, String scheme, int requestCode, Bundle bundle);

    /**
     * Broadcast a scheme to the system.
     * @param context
     * @param scheme
     * @param requestCode If the requestCode >= 0, it will be returned in
     * {@link Activity#onActivityResult(int, int, Intent)}.
     * @param bundle bundle to add into the scheme.
     * @param flag
     * @see android.content.Intent#setFlags(int)
     */
    void sendSchemeForResult(Context context, String scheme, int requestCode, Bundle bundle, int flag);

    /**
     * Broadcast a scheme to the system.
     * @param context
     * @param intent
     * @param requestCode If the requestCode >= 0, it will be returned in
     * {@link Activity#onActivityResult(int, int, Intent)}.
     */
    void sendSchemeForResult(Context context, Intent intent, int requestCode);
}
