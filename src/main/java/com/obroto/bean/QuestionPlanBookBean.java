/*
 * A plan number, five integer totals and a list of coverages, each coverage a nested description
 * and price. The ints default to 0 and the list to null, so a card whose fields were never set
 * reads as all zeros with no coverages.
 */
package com.obroto.bean;

import java.util.List;

/**
 * The summary card of a plan book, filled by hand from planBookSimpleInfo.
 */
public class QuestionPlanBookBean {

    private String planNo;
    /**
     * The totals are plain ints and hold whole numbers only; any fractional amount must be rounded
     * by whoever fills the card.
     */
    private int totalBudget;
    private int totalPrice;
    private int totalRisk;
    private int totalPerson;
    private int totalProduct;
    /**
     * Null until set; the setter keeps the caller's list, so later edits to that list show here
     * too.
     */
    private List<RiskSortBean> riskSortBeans;

    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public int getTotalBudget() {
        return totalBudget;
    }

    public void setTotalBudget(int totalBudget) {
        this.totalBudget = totalBudget;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getTotalRisk() {
        return totalRisk;
    }

    public void setTotalRisk(int totalRisk) {
        this.totalRisk = totalRisk;
    }

    public int getTotalPerson() {
        return totalPerson;
    }

    public void setTotalPerson(int totalPerson) {
        this.totalPerson = totalPerson;
    }

    public int getTotalProduct() {
        return totalProduct;
    }

    public void setTotalProduct(int totalProduct) {
        this.totalProduct = totalProduct;
    }

    public List<RiskSortBean> getRiskSortBeans() {
        return riskSortBeans;
    }

    public void setRiskSortBeans(List<RiskSortBean> riskSortBeans) {
        this.riskSortBeans = riskSortBeans;
    }

    /**
     * A coverage of the plan (coverageDetails).
     */
    public static class RiskSortBean {
        private String desc;
        /**
         * price is a String, unlike the int totals above, so it is kept as given and never summed
         * here.
         */
        private String price;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
