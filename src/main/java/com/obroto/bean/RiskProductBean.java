/*
 * Serializable holder for one product row: product numbers and names, display price, filter
 * conditions, sku data, the user's chosen sex and birthday, insurability and several display
 * flags. The int constructor sets only itemType, whose meaningful values are the TYPE_ constants.
 * getConditionsLabel turns conditionItemList and conditionItemMap into one slash-joined label.
 * setDefaultExcludeList replaces the contents of defaultMap with the arrays of a JSON object. The
 * nested ProductOptionVoBean holds option defaults such as gender limit, default sku conditions
 * and a birthday range.
 */
package com.obroto.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RiskProductBean implements Serializable {

    /**
     * Values for itemType; the no-arg constructor leaves itemType at 0, which matches none of
     * these three.
     */
    public static final int TYPE_NO_DATA = 1001;
    public static final int TYPE_LOAD_ERROR = 1002;
    public static final int TYPE_RECOMMEND = 1003;

    /**
     * Values compared with genderLimit; the default of 0 matches neither.
     */
    public static final int LIMIT_MALE = 1;
    public static final int LIMIT_FEMALE = 2;

    public RiskProductBean() {
    }

    /**
     * Only itemType is set; every other field keeps its default (null, false or 0).
     */
    public RiskProductBean(int itemType) {
        setItemType(itemType);
    }

    private String largeProductNo;

    private String largeProductName;

    private String smallProductNo;

    private String smallProductName;

    /**
     * Kept as a String, so whatever text is stored is shown as-is; no number formatting happens
     * here.
     */
    private String showPrice;

    /**
     * 是否有产品数据
     */
    private boolean hasProduct;

    public String getLargeProductNo() {
        return largeProductNo;
    }

    public void setLargeProductNo(String largeProductNo) {
        this.largeProductNo = largeProductNo;
    }

    public String getLargeProductName() {
        return largeProductName;
    }

    public void setLargeProductName(String largeProductName) {
        this.largeProductName = largeProductName;
    }

    public String getSmallProductNo() {
        return smallProductNo;
    }

    public void setSmallProductNo(String smallProductNo) {
        this.smallProductNo = smallProductNo;
    }

    public String getSmallProductName() {
        return smallProductName;
    }

    public void setSmallProductName(String smallProductName) {
        this.smallProductName = smallProductName;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    private String shortName;

    /**
     * 产品筛选条件 显示列表
     * 按顺序显示
     */
    private List<String> conditionItemList;
    /**
     * 产品筛选条件 内容
     */
    private Object conditionItemMap;

    private ProductOptionVoBean productOptionVo;
    private boolean evaluation;

    private String productPicUrl;

    /**
     * Typed Object; getConditionsLabel only reads it through toString() and parses that text as
     * JSON, so the stored value must print as a JSON object.
     */
    public Object getConditionItemMap() {
        return conditionItemMap;
    }

    public void setConditionItemMap(Object conditionItemMap) {
        this.conditionItemMap = conditionItemMap;
    }

    public ProductOptionVoBean getProductOptionVo() {
        return productOptionVo;
    }

    public void setProductOptionVo(ProductOptionVoBean productOptionVo) {
        this.productOptionVo = productOptionVo;
    }

    public boolean isEvaluation() {
        return evaluation;
    }

    public void setEvaluation(boolean evaluation) {
        this.evaluation = evaluation;
    }

    /**
     * Set by the int constructor or the setter; compare it with TYPE_NO_DATA, TYPE_LOAD_ERROR or
     * TYPE_RECOMMEND.
     */
    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<RiskFilterBean> getRiskFilterBeans() {
        return riskFilterBeans;
    }

    public void setRiskFilterBeans(List<RiskFilterBean> riskFilterBeans) {
        this.riskFilterBeans = riskFilterBeans;
    }

    private List<RiskFilterBean> riskFilterBeans;

    public String getProductPicUrl() {
        return productPicUrl;
    }

    public void setProductPicUrl(String productPicUrl) {
        this.productPicUrl = productPicUrl;
    }

    public List<String> getConditionItemList() {
        return conditionItemList;
    }

    public void setConditionItemList(List<String> conditionItemList) {
        this.conditionItemList = conditionItemList;
    }

    public Set<String> getSkuMapKeys() {
        return skuMapKeys;
    }

    public void setSkuMapKeys(Set<String> skuMapKeys) {
        this.skuMapKeys = skuMapKeys;
    }

    /**
     * Stored apart from skuMap; nothing here derives one from the other, so each must be set on
     * its own.
     */
    private Set<String> skuMapKeys;

    public String getSelectedSex() {
        return selectedSex;
    }

    public void setSelectedSex(String selectedSex) {
        this.selectedSex = selectedSex;
    }

    private String selectedSex;

    public Map<String,SmallProductBean> getSkuMap() {
        return skuMap;
    }

    public void setSkuMap(Map<String,SmallProductBean> skuMap) {
        this.skuMap = skuMap;
    }

    private Map<String,SmallProductBean> skuMap;

    public long getSelectedBirthday() {
        return selectedBirthday;
    }

    public void setSelectedBirthday(long selectedBirthday) {
        this.selectedBirthday = selectedBirthday;
    }

    private long selectedBirthday;

    /**
     * Created here and only cleared and refilled, never replaced, so getDefaultMap returns the
     * same non-null map for this object's whole life.
     */
    private Map<String,JSONArray> defaultMap = new HashMap<>();

    /**
     * Clears first, so keys missing from the new JSON are dropped rather than kept. Each key's
     * array is stored as getJSONArray returns it. Example: {"a":[1],"b":[2]} after an earlier
     * {"c":[3]} leaves only keys a and b. A null argument throws NullPointerException at keySet().
     */
    public void setDefaultExcludeList(JSONObject defaultExcludeJson) {
        defaultMap.clear();
        for (String key : defaultExcludeJson.keySet()) {
            JSONArray defaultExcludeList = defaultExcludeJson.getJSONArray(key);
            defaultMap.put(key, defaultExcludeList);
        }
    }

    /**
     * Returns the live map, so a caller's changes show up in this object.
     */
    public Map<String,JSONArray> getDefaultMap() {
        return defaultMap;
    }

    private List<String> proadvantage;

    public List<String> getProadvantage() {
        return proadvantage;
    }

    public void setProadvantage(List<String> proadvantage) {
        this.proadvantage = proadvantage;
    }

    /**
     * Paired with notCanInsuredDesc, the text for when canInsured is false; nothing here keeps the
     * two consistent.
     */
    private boolean canInsured;
    private String notCanInsuredDesc;

    public boolean isCanInsured() {
        return canInsured;
    }

    public void setCanInsured(boolean canInsured) {
        this.canInsured = canInsured;
    }

    public String getNotCanInsuredDesc() {
        return notCanInsuredDesc;
    }

    public void setNotCanInsuredDesc(String notCanInsuredDesc) {
        this.notCanInsuredDesc = notCanInsuredDesc;
    }

    /**
     * Compared with LIMIT_MALE or LIMIT_FEMALE. This field and ProductOptionVoBean.genderLimit are
     * separate; nothing here copies one into the other.
     */
    private int genderLimit;

    public int getGenderLimit() {
        return genderLimit;
    }

    public void setGenderLimit(int genderLimit) {
        this.genderLimit = genderLimit;
    }

    public void setHasProduct(boolean hasProduct) {
        this.hasProduct = hasProduct;
    }

    public boolean isHasProduct() {
        return hasProduct;
    }

    private boolean backgroundTag;

    public boolean isBackgroundTag() {
        return backgroundTag;
    }

    public void setBackgroundTag(boolean backgroundTag) {
        this.backgroundTag = backgroundTag;
    }

    private boolean showNotice;

    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
    }

    public boolean isShowNotice() {
        return showNotice;
    }

    /**
     * Falls back to the prompt text when the list is null or empty or the map is null. Otherwise
     * it appends each condition's "value" in list order, each followed by "/". Example: list
     * ["age","term"] with map {"age":{"value":"30"},"term":{"value":"10y"}} builds "30/10y/" and
     * returns "30/10y".
     */
    public String getConditionsLabel() {
        if (conditionItemList == null || conditionItemList.size() == 0 || conditionItemMap == null) {
            return "请点击选择";
        }
        StringBuilder builder = new StringBuilder();
        // Reparses on every call from toString(), so a JSONObject or a JSON string both work.
        JSONObject jsonObject = JSONObject.parseObject(conditionItemMap.toString());
        for (String condition : conditionItemList) {
            // A condition that is not a key of the map yields null here, and the next line then
            // throws NullPointerException.
            JSONObject conditionObj = jsonObject.getJSONObject(condition);
            builder.append(conditionObj.getString("value"));
            builder.append("/");
        }
        if (builder.length() > 0) {
            // Drops the trailing "/" left by the last loop pass.
            return builder.substring(0, builder.length() - 1);
        }
        return "请点击选择";
    }

    /**
     * Option defaults for the product. Several fields are plain Object and are stored without
     * checks or conversion. The birthday range is kept as two strings, and no date format is
     * parsed here.
     */
    public static class ProductOptionVoBean implements Serializable {
        /**
         * 投保人性别限制
         */
        private int genderLimit;
        /**
         * 默认性别
         */
        private Object genderSelected;
        /**
         * 默认筛选条件
         */
        private Object skuConditionMap;
        /**
         * 筛选条件顺序
         */
        private List<String> skuConditionList;
        /**
         * 各条件对应的小品类code
         */
        private Object skuMap;

        /**
         * Lower and upper bounds of the birthday range, as unparsed strings.
         */
        private String startBirthday;
        private String endBirthday;

        public int getGenderLimit() {
            return genderLimit;
        }

        public void setGenderLimit(int genderLimit) {
            this.genderLimit = genderLimit;
        }

        public Object getGenderSelected() {
            return genderSelected;
        }

        public void setGenderSelected(Object genderSelected) {
            this.genderSelected = genderSelected;
        }

        public Object getSkuConditionMap() {
            return skuConditionMap;
        }

        public void setSkuConditionMap(Object skuConditionMap) {
            this.skuConditionMap = skuConditionMap;
        }

        public List<String> getSkuConditionList() {
            return skuConditionList;
        }

        public void setSkuConditionList(List<String> skuConditionList) {
            this.skuConditionList = skuConditionList;
        }

        public Object getSkuMap() {
            return skuMap;
        }

        public void setSkuMap(Object skuMap) {
            this.skuMap = skuMap;
        }

        public String getStartBirthday() {
            return startBirthday;
        }

        public void setStartBirthday(String startBirthday) {
            this.startBirthday = startBirthday;
        }

        public String getEndBirthday() {
            return endBirthday;
        }

        public void setEndBirthday(String endBirthday) {
            this.endBirthday = endBirthday;
        }
    }

}
