/*
 * Exposes MagicBubbleTextView's bubble text through a setContent method.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * MagicBubbleTextView under the name the user center uses: setContent shows the text in the
 * bubble, and empty text shows none.
 */
public class BubbleTextView extends MagicBubbleTextView {

    public BubbleTextView(Context context) {
        super(context);
    }

    public BubbleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String content) {
        // Forwards the content unchanged to the bubble text setter.
        setBubbleText(content);
    }
}
