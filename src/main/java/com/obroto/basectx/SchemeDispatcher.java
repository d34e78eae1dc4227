/*
 * Static entry points that forward a scheme string, a request code and an optional Bundle and
 * flag, unchanged, to the dispatcher held by the SchemeDispatcherControler singleton.
 */
package com.obroto.basectx;

import android.content.Context;
import android.os.Bundle;

import com.hy.util.scheme.SchemeDispatcherControler;

/**
 * scheme分发入口，转交给SchemeDispatcherControler中注册的IHySchemeDispatcher
 */
public class SchemeDispatcher {

    /**
     * Every overload looks the dispatcher up again on each call, so a dispatcher registered after
     * this class is loaded is still the one used.
     */
    public static void sendSchemeForResult(Context context, String scheme, int requestCode) {
        SchemeDispatcherControler.getInstance().getHySchemeDispatcher().sendSchemeForResult(context, scheme, requestCode);
    }

    public static void sendSchemeForResult(Context context, String scheme, int requestCode, Bundle bundle) {
        SchemeDispatcherControler.getInstance().getHySchemeDispatcher().sendSchemeForResult(context, scheme, requestCode, bundle);
    }

    public static void sendSchemeForResult(Context context, String scheme, int requestCode, Bundle bundle, int flag) {
        SchemeDispatcherControler.getInstance().getHySchemeDispatcher().sendSchemeForResult(context, scheme, requestCode, bundle, flag);
    }
}
