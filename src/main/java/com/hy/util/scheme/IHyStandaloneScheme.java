package com.hy.util.scheme;

import java.util.List;

/**
 * <p>独立schemeHost列表</p>
 */
public interface IHyStandaloneScheme {
    /**
     * 独立的host列表
     * @return 独立host列表
     */
    List<String> getSchemeList();
}
