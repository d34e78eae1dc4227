/*
 * Supplies the debug dialog's rows: unannotated methods return label text that becomes the row
 * name, and @Debug methods open an activity by its class name.
 */
package com.cydarex.debugtool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cydarex.common.AppGlobals;

public class DebugTools {


    /**
     * The dialog creates instances through this public no-argument constructor.
     */
    public DebugTools() {
    }

    public String buildVersion(){
        return String.format("构建版本：%s.%s", "4.1.2", 62);
    }
    public String buildTime(){
        return String.format("构建时间：%s", "04/02 Fri 12:57:26");
    }

    @Debug(desc = "方便切换开发环境", name = "betaA|betaB|betaC|betaD|betaE|betaF")
    public void switchBeta(){
        Context app = AppGlobals.sApplication;
        ComponentName cn = new ComponentName(app,"com.obroto.activity.ConfigActivity");
        Intent intent = new Intent();
        intent.setComponent(cn);
        // Needed because the start comes from the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    @Debug(desc = "radius imageview",name = "测试圆角控件")
    public void testRadiusImage(){
        Context app = AppGlobals.sApplication;
        ComponentName cn = new ComponentName(app,"com.obroto.activity.RadiusTestActivity");
        Intent intent = new Intent();
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
