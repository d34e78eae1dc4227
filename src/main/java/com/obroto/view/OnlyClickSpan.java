/*
 * Clickable text span that draws with a fixed colour and an optional underline; subclasses supply
 * onClick.
 */
package com.obroto.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class OnlyClickSpan extends ClickableSpan {

    private int textColor;
    private boolean underLine;

    public OnlyClickSpan(int textColor, boolean underLine) {
        this.textColor = textColor;

        this.underLine = underLine;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        // Set after super so these values replace the default link colour and underline.
        ds.setColor(textColor);
        ds.setUnderlineText(underLine);
    }
}
