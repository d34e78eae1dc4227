/*
 * Contract for views that paint a round badge and switch it on or off.
 */
package com.obroto.view.red;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface IRedDot {
    void drawRedDot(Canvas canvas,float cx, float cy, float radius, Paint paint);

    void setShowDot(boolean showDot);
}
