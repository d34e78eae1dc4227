/*
 * Asks the MDID SDK for the device's OAID and passes it to a caller-supplied AppIdsUpdater.
 * getDeviceIds starts InitSdk with this object as the listener, and the SDK later calls OnSupport.
 * OnSupport forwards the OAID, or an empty string when no supplier arrives.
 */
package com.obroto.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obroto.log.DLog;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 获取 OAID工具
 */
public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    public void getDeviceIds(Context cxt) {
        // The SDK's return code is only logged here; the OAID itself comes back later through
        // OnSupport.
        int errCode = CallFromReflect(cxt);
        DLog.d(this.getClass().getSimpleName(), "return value: " + errCode);
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // When the supplier is null, the listener still gets an empty string, so a caller waiting
        // for the id still hears back.
        if (_supplier == null) {
            if (null != _listener) {
                _listener.OnIdsAvalid("");
            }
            return;
        }
        String oaid = _supplier.getOAID();
        if (null != _listener) {
            _listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String oaid);
    }
}
