/*
 * Mutable bean with two boolean flags and a nested AlertBean. Every accessor only reads or writes
 * its field, with no validation.
 */
package com.obroto.bean;

import java.util.List;

/**
 * Alert settings of a web page: whether it alerts or closes, and the alert itself.
 */
public class AlertModel {

    /**
     * The getters isIsAlert and isIsClose get their doubled prefix from the field names isAlert
     * and isClose.
     */
    private boolean isAlert;
    private boolean isClose;
    /**
     * Null unless set, so callers of getAlert() must handle null.
     */
    private AlertBean alert;

    public boolean isIsAlert() {
        return isAlert;
    }

    public void setIsAlert(boolean isAlert) {
        this.isAlert = isAlert;
    }

    public boolean isIsClose() {
        return isClose;
    }

    public void setIsClose(boolean isClose) {
        this.isClose = isClose;
    }

    public AlertBean getAlert() {
        return alert;
    }

    public void setAlert(AlertBean alert) {
        this.alert = alert;
    }

    /**
     * The alert: title, message, its buttons and the index.
     */
    public static class AlertBean {
        private String title;
        private String msg;
        /**
         * Stored as passed, not copied, so later changes to the caller's list are seen through
         * getButtons.
         */
        private List<String> buttons;
        /**
         * Defaults to 0 when never set; nothing here checks it against the size of buttons.
         */
        private int index;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public List<String> getButtons() {
            return buttons;
        }

        public void setButtons(List<String> buttons) {
            this.buttons = buttons;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
