/*
 * Turns a scheme string or a ready Intent into an activity launch. Every string overload funnels
 * into the five-argument form, which URL-decodes the scheme, builds an ACTION_VIEW Intent,
 * attaches optional extras and flags, and hands it to the Intent form. There a negative request
 * code (-1 from every sendScheme overload) means startActivity, otherwise startActivityForResult.
 */
package com.hy.util.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.net.URLDecoder;

public class DefaultHySchemeDispatcher implements IHySchemeDispatcher {

    @Override
    public void sendScheme(Context context, final String scheme){
        sendScheme(context, scheme, null);
    }

    @Override
    public void sendScheme(Context context, final String scheme, final Bundle bundle){
        sendScheme(context, scheme, bundle, 0);
    }

    @Override
    public void sendScheme(Context context, final String scheme, final Bundle bundle, final int flag){
        sendSchemeForResult(context, scheme, -1, bundle, flag);
    }

    @Override
    public void sendScheme(Context context, final Intent intent){
        sendSchemeForResult(context, intent, -1);
    }

    @Override
    public void sendSchemeForResult(Context context, final String scheme, final int requestCode){
        sendSchemeForResult(context, scheme, requestCode, null);
    }

    @Override
    public void sendSchemeForResult(Context context, final String scheme, final int requestCode, final Bundle bundle){
        sendSchemeForResult(context, scheme, requestCode, bundle, 0);
    }

    @Override
    public void sendSchemeForResult(Context context, String scheme, final int requestCode, final Bundle bundle, final int flag){
        try {
            scheme = URLDecoder.decode(scheme, "UTF-8");
        } catch (Exception e){
            e.printStackTrace();
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        if(null != bundle){
            intent.putExtras(bundle);
        }
        // Flag 0 leaves the Intent's flags untouched; setFlags replaces any existing flags rather
        // than adding to them.
        if(flag != 0){
            intent.setFlags(flag);
        }
        sendSchemeForResult(context, intent, requestCode);
    }

    @Override
    public void sendSchemeForResult(Context context, final Intent intent, int requestCode){
        // Zero also counts as a result request, and then the context must be an Activity because
        // of the cast.
        if(requestCode >= 0){
            ((Activity)context).startActivityForResult(intent, requestCode);
        }else {
            context.startActivity(intent);
        }
    }
}
