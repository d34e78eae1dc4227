/*
 * Callback that receives the ContactBean that was clicked.
 */
package com.obroto.view;

import com.obroto.bean.ContactBean;

public interface OnClickContactListener {
    void clickContact(ContactBean bean);
}
