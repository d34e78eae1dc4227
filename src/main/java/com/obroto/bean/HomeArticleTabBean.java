/*
 * Immutable pair of a code and a display name. The constructor is private, so instances come only
 * from the four static factories, and each code always comes with its matching name.
 */
package com.obroto.bean;

/**
 * A category tab of the home article list.
 */
public class HomeArticleTabBean {

    private final String categoryCode;
    private final String categoryName;

    private HomeArticleTabBean(String categoryCode, String categoryName) {
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
    }

    public static HomeArticleTabBean createBasicKnowledge() {
        // Each call makes a new instance and equals is not overridden, so tabs from two calls
        // compare unequal even when their codes match.
        return new HomeArticleTabBean("basic_knowledge", "基础知识");
    }

    public static HomeArticleTabBean createInsuranceStrategy() {
        return new HomeArticleTabBean("insurance_strategy", "投保策略");
    }

    public static HomeArticleTabBean createInsuranceClaims() {
        return new HomeArticleTabBean("insurance_claims", "理赔宝典");
    }

    public static HomeArticleTabBean createSicknessInsured() {
        return new HomeArticleTabBean("sickness_insured", "核保指南");
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
