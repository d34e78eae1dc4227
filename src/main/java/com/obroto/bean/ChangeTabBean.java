/*
 * Carries a tab switch: a product number, the tab to select and a selected flag, held in private
 * fields with getters and setters.
 */
package com.obroto.bean;

/**
 *  切换选项卡
 */
public class ChangeTabBean {
    private String productNo;
    private String selectTab;
    private boolean select;

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getSelectTab() {
        return selectTab;
    }

    public void setSelectTab(String selectTab) {
        this.selectTab = selectTab;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
