package com.obroto.view;

/**
 * What MyPushLinearLayout reports about a gesture on the in-app push card.
 */
public interface IPushLayoutCallBack {
    /**
     * A horizontal drag, by scrx pixels (negative: to the left).
     */
    void scrollByX(int scrx);

    /**
     * A vertical drag, by offy pixels (negative: upwards).
     */
    void scrollByY(int offy);

    /**
     * A tap without a drag.
     */
    void click();
}
