package com.obroto.baseRecycler.helper;

/**
 * 列表的刷新帮助类，由 RViewCreate.createRefreshHelper() 提供。
 */
public class RefreshHelper {
}
