/*
 * Models one filter row of a risk product. The row holds the key preselected both as text and as a
 * bean, its option list, and the raw sku condition array as parsed JSON. Each option is a
 * ConditionBean with a key, a display value, an untyped realVal, enable and selected flags, and a
 * map from condition type to the values that choosing it rules out. setExcludeList rebuilds that
 * map from a JSON object, and getExcludeMap hands out the same live map.
 */
package com.obroto.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A filter row of a risk product (title, preselected key, options); keyType names the condition.
 * The birthday/sex row has no title.
 */
public class RiskFilterBean {

    private String title;
    private String keyType;
    /**
     * selected and selectedBean are separate fields; setting one never updates the other, so a
     * caller changing the choice must set both.
     */
    private String selected;
    private ConditionBean selectedBean;
    private List<ConditionBean> conditionSet;
    /**
     * Kept as a fastjson JSONArray and never converted into beans here.
     */
    private JSONArray skuConditionList;

    /**
     * Leaves every field null for the caller to fill by setters.
     */
    public RiskFilterBean() {
    }

    /**
     * Sets only keyType; title, options and selection stay null.
     */
    public RiskFilterBean(String keyType) {
        this.keyType = keyType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public ConditionBean getSelectedBean() {
        return selectedBean;
    }

    public void setSelectedBean(ConditionBean selectedBean) {
        this.selectedBean = selectedBean;
    }

    public List<ConditionBean> getConditionSet() {
        return conditionSet;
    }

    public void setConditionSet(List<ConditionBean> conditionSet) {
        this.conditionSet = conditionSet;
    }

    public JSONArray getSkuConditionList() {
        return skuConditionList;
    }

    public void setSkuConditionList(JSONArray skuConditionList) {
        this.skuConditionList = skuConditionList;
    }

    /**
     * An option; selecting it excludes, per condition type, the values of its exclude list.
     */
    public static class ConditionBean {
        private String key;
        private String value;
        /**
         * An Object, so it may hold any type, unlike the String value.
         */
        private Object realVal;
        private String type;
        private String keyType;
        /**
         * enable and selected both start false.
         */
        private boolean enable;
        private boolean selected;
        /**
         * final and created with the bean, so getExcludeMap never returns null; only its contents
         * ever change.
         */
        private final Map<String, JSONArray> excludeMap = new HashMap<>();

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public Object getRealVal() {
            return realVal;
        }

        public void setRealVal(Object realVal) {
            this.realVal = realVal;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getKeyType() {
            return keyType;
        }

        public void setKeyType(String keyType) {
            this.keyType = keyType;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Replaces the exclusions with the arrays of the given object (condition type to values).
         */
        public void setExcludeList(JSONObject excludeList) {
            // Clearing first makes this a replace, not a merge: keys from an earlier call that are
            // absent now are dropped.
            excludeMap.clear();
            // A null object leaves the map empty, so passing null clears every exclusion.
            if (excludeList == null) {
                return;
            }
            // Each key keeps the array getJSONArray returns; for example {"a":[1,2],"b":null}
            // gives a mapped to [1,2] and b mapped to null, so readers must check the value as
            // well as the key.
            for (String k : excludeList.keySet()) {
                excludeMap.put(k, excludeList.getJSONArray(k));
            }
        }

        /**
         * Returns the live map, not a copy; changes made through it change this option's
         * exclusions.
         */
        public Map<String, JSONArray> getExcludeMap() {
            return excludeMap;
        }
    }
}
