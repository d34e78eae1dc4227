package com.hy.storage;

/**
 * Typed key-value store. Each put, remove and clear returns whether the change was saved. Getters
 * without a default return "" for strings, false for booleans, and -1 for int, long and float, so
 * those values look the same as a missing key. Pass an explicit default where that matters. A key
 * should always be read with the type it was written with.
 */
public interface IHyStorage {
    /**
     * 存储一个String
     * @param key
     * @param StringValue
     * @return
     */
    public boolean putString(String key, String StringValue);

    /**
     * 获取存储的String
     * @param key
     * @return key不存在时，返回空字符串
     */
    public String getString(String key);

    /**
     * 获取存储的String，可以设置默认返回值
     * @param key
     * @param defaultStr key不存在时，返回defaultStr
     * @return
     */
    public String getString(String key, String defaultStr);

    /**
     * 存储一个boolean值
     * @param key
     * @param b
     * @return
     */
    public boolean putBoolean(String key, boolean b);

    /**
     * 获取存储的boolean
     * @param key
     * @return key不存在时，返回false
     */
    public boolean getBoolean(String key);

    /**
     * 获取存储的boolean，可以设置默认返回值
     * @param key
     * @param defalutBo key不存在时，函数返回defalutBo
     * @return
     */
    public boolean getBoolean(String key, boolean defalutBo);

    /**
     * 存储一个int
     * @param key
     * @param i
     * @return
     */
    public boolean putInt(String key, int i);

    /**
     * 获取存储的int
     * @param key
     * @return key不存在时，返回-1
     */
    public int getInt(String key);

    /**
     * 获取存储的int，可以设置默认返回值
     * @param key
     * @param defalutInt key不存在时，函数的返回值
     * @return
     */
    public int getInt(String key, int defalutInt);

    /**
     * 存储一个long
     * @param key
     * @param j
     * @return
     */
    public boolean putLong(String key, long j);

    /**
     * 获取存储的long
     * @param key
     * @return key不存在时，返回-1
     */
    public long getLong(String key);

    /**
     * 获取存储的long，可以设置默认返回值
     * @param key
     * @param defaultLong key不存在时，函数的返回值
     * @return
     */
    public long getLong(String key, long defaultLong);

    /**
     * 存储一个float
     * @param key
     * @param f
     * @return
     */
    public boolean putFloat(String key, float f);

    /**
     * 获取存储的float
     * @param key
     * @return key不存在时，返回-1
     */
    public float getFloat(String key);

    /**
     * 获取存储的float，可以设置默认返回值
     * @param key
     * @param defaultFloat key不存在时，函数的返回值
     * @return
     */
    public float getFloat(String key, float defaultFloat);

    /**
     * 删除key对应的存储数据
     * @param key
     * @return
     */
    public boolean remove(String key);

    /**
     * 清空所有的存储数据
     * @return
     */
    public boolean clear();
}
