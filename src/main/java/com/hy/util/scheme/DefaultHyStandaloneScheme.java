/*
 * Supplies a fixed two-entry host list, returning the same fixed-size list on every call.
 */
package com.hy.util.scheme;

import java.util.Arrays;
import java.util.List;

/**
 * <p>默认独立schemeHost列表</p>
 */
public class DefaultHyStandaloneScheme implements IHyStandaloneScheme {
    private List<String> defaultList = Arrays.asList("weixin", "cmblife");

    @Override
    public List<String> getSchemeList() {
        return defaultList;
    }
}
