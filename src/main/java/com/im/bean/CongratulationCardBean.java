/*
 * Plain data holder for a congratulation card. It carries the card's texts, a preview image URL, a
 * link URL, a user id stored for the buttons, and a list of buttons. Each button holds a title, a
 * disabled title, an integer type, a request URL and string request parameters. There is no
 * validation or logic beyond getters and setters, so each field stays null or 0 until it is set.
 * parentMessage is a public field with no accessors.
 */
package com.im.bean;

import java.util.HashMap;
import java.util.List;

public class CongratulationCardBean {

    private String title;
    private String cardTitle;
    private String cardDetail;
    private String cardPreImageUrl;
    private String cardLinkUrl;
    /**
     * Stored and returned as is; nothing in this class compares it with another id.
     */
    private String showButtonsUserId;
    /**
     * The list is kept by reference, so getButtons returns the same list that was passed to
     * setButtons, and changes made through either are visible in the bean.
     */
    private List<ButtonBean> buttons;
    /**
     * Public and without accessors; the class never reads or writes it itself.
     */
    public AskMessage parentMessage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardDetail() {
        return cardDetail;
    }

    public void setCardDetail(String cardDetail) {
        this.cardDetail = cardDetail;
    }

    public String getCardPreImageUrl() {
        return cardPreImageUrl;
    }

    public void setCardPreImageUrl(String cardPreImageUrl) {
        this.cardPreImageUrl = cardPreImageUrl;
    }

    public String getCardLinkUrl() {
        return cardLinkUrl;
    }

    public void setCardLinkUrl(String cardLinkUrl) {
        this.cardLinkUrl = cardLinkUrl;
    }

    public String getShowButtonsUserId() {
        return showButtonsUserId;
    }

    public void setShowButtonsUserId(String showButtonsUserId) {
        this.showButtonsUserId = showButtonsUserId;
    }

    public List<ButtonBean> getButtons() {
        return buttons;
    }

    public void setButtons(List<ButtonBean> buttons) {
        this.buttons = buttons;
    }

    public static class ButtonBean {

        private String buttonTitle;
        private String buttonDisabledTitle;
        /**
         * Any int is accepted; no range or set of values is checked here.
         */
        private int buttonType;
        private String requestUrl;
        private HashMap<String, String> requestParam;

        public String getButtonTitle() {
            return buttonTitle;
        }

        public void setButtonTitle(String buttonTitle) {
            this.buttonTitle = buttonTitle;
        }

        public String getButtonDisabledTitle() {
            return buttonDisabledTitle;
        }

        public void setButtonDisabledTitle(String buttonDisabledTitle) {
            this.buttonDisabledTitle = buttonDisabledTitle;
        }

        public int getButtonType() {
            return buttonType;
        }

        public void setButtonType(int buttonType) {
            this.buttonType = buttonType;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        /**
         * Both accessors use the raw HashMap type, so callers get no String typing and must cast
         * keys and values themselves.
         */
        public HashMap getRequestParam() {
            return requestParam;
        }

        public void setRequestParam(HashMap requestParam) {
            this.requestParam = requestParam;
        }

    }

}
