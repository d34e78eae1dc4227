/*
 * Carries one product's display data for the home page as public fields: names and numbers,
 * selling points, price and coverage estimate texts, intro lines and image links.
 */
package com.obroto.bean;

import android.text.TextUtils;

import java.util.List;

public class HomeProductBean {

    public String productCalType;
    public String smallProductNo;
    public String largeProductNo;
    public String shortName;
    // 突出性能
    public List<String> spots;
    // 适合人群、主打信息
    public List<String> featureList;
    // 推荐理由
    public String analysisAdvantages;
    public String largeProductName;
    // 保费测算
    public String minPriceValue;
    public double minPrice;
    // 保额测算
    public String maxCoverageValue;
    // 保额测算描述
    public String maxCoverageDesc;
    // 产品简介
    public List<String> introduceList;

    public boolean showDefault;

    public String imgUrl;

    public boolean collection;

    public int insuredCountValue; // 投保人数

    public int maxCommission; // 最高佣金

    public String abbreviatedPic; // 图片链接

    /**
     * Returns "" in place of a null or empty name, so the result can be set on a view directly.
     */
    public String showShortName() {
        if (TextUtils.isEmpty(shortName)) {
            return "";
        }
        return shortName;
    }
}
