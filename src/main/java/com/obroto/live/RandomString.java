/*
 * Builds random strings of digits and letters from one shared SecureRandom, reached through a
 * lazily created singleton.
 */
package com.obroto.live;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 生成pin码的类
 */
public class RandomString {
    private static RandomString instance;

    // 检验串
    final String str = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    // 随机数
    final java.util.Random rnd;

    // Private constructor
    private RandomString() {
        rnd = new SecureRandom();
    }

    public static RandomString getInstance() {
        if (instance == null) {
            synchronized (RandomString.class) {
                if (instance == null) {
                    instance = new RandomString();
                }
            }
        }

        return instance;
    }

    /**
     * Each of the len positions draws an index from 0 to 61 into the 62-character alphabet, so len
     * 6 gives six independent characters. A len of 0 returns an empty string. A negative len
     * throws from the StringBuilder constructor, and a null len throws on unboxing.
     */
    public String randomString(Integer len) {
        StringBuilder sb = new StringBuilder(len);

        for (int i = 0; i < len; ++i) {
            sb.append(str.charAt(rnd.nextInt(str.length())));
        }

        return sb.toString();
    }

}
