/*
 * Plain mutable holder for a tab entry: a product number, a selectTab value, a select flag and
 * description text, exposed through getters and setters with no other logic.
 */
package com.obroto.bean;

public class RiskTabBean {
    private String productNo;
    private String selectTab;
    /**
     * Defaults to false; nothing here clears it on other tabs.
     */
    private boolean select;
    private String tabDesc;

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

    public String getTabDesc() {
        return tabDesc;
    }

    public void setTabDesc(String tabDesc) {
        this.tabDesc = tabDesc;
    }
}
