/*
 * Loads sensitive-word lists from nine asset files once, when the class is first used, and sorts
 * every non-empty line into sets by length (2, 3, 4, 5, anything else), tracking the longest line.
 * checkWord then cuts the input into every substring from two characters up to that longest
 * length, and reports whether any substring is in one of the sets. The static block reads
 * AppGlobals.sApplication, so that must be set before this class is touched.
 */
package com.cydarex.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.cydarex.common.AppGlobals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WordCheckUtil {
    /**
     * Asset file names, read in this order; each file is loaded on its own.
     */
    public static String[] wordLibs = new String[]{"bao_kong.txt","fan_dong.txt","guang_gao.txt",
            "min_sheng.txt","ru_ma.txt","se_qing.txt","she_qiang.txt","tan_fu.txt","zheng_zhi.txt"};
    public static Set<String> twoWords;
    public static Set<String> threeWords;
    public static Set<String> fourWords;
    public static Set<String> fiveWords;
    public static Set<String> specialWords;
    /**
     * Upper bound on substring length in checkWord; it stays 0 if nothing loads, which makes every
     * check return false.
     */
    public static int maxWordLen = 0;//敏感词最大长度
    static {
        twoWords = new HashSet<>();
        threeWords = new HashSet<>();
        fourWords = new HashSet<>();
        fiveWords = new HashSet<>();
        specialWords = new HashSet<>();
        for (String lib : wordLibs) {
            // 加载敏感词文件
            InputStream inputStream = null;
            BufferedReader in = null;
            try {
                // An IOException on one file is printed and loading moves on to the next file,
                // keeping the words already added.
                inputStream = AppGlobals.sApplication.getAssets().open(lib);
                in = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = in.readLine()) != null) {
                    if (!TextUtils.isEmpty(line)){
                        int len = line.length();
                        Log.d("敏感词",line+"           -> "+len);
                        maxWordLen = Math.max(len, maxWordLen);
                        // Lines are kept exactly as read, including any spaces, and the sets drop
                        // duplicates across files; length 1 and lengths above 5 land in
                        // specialWords.
                        switch (len) {
                            case 2:
                                twoWords.add(line);
                                break;
                            case 3:
                                threeWords.add(line);
                                break;
                            case 4:
                                fourWords.add(line);
                                break;
                            case 5:
                                fiveWords.add(line);
                                break;
                            default:
                                specialWords.add(line);
                                break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 检测给定文字是否在敏感词库中
    public static boolean checkWord( String checkText) {
        if (TextUtils.isEmpty(checkText)) {
            return false;
        }
        List<String> checkWords = new ArrayList<>();
        int length = checkText.length();
        // Example: text "abcd" with maxWordLen 3 yields ab, bc, cd, abc, bcd; single characters
        // are never tested.
        int count = Math.min(length, maxWordLen);
        // 从2个字到maxWordLen个字的所有子串
        for (int i = 2; i <= count; i++) {
            for (int j = 0; j <= length - i; j++) {
                checkWords.add(checkText.substring(j, j + i));
            }
        }
        int size = checkWords.size();
        boolean sensitiveWordCheck = false;
        for (int i = 0; i < size; i++) {
            String word = checkWords.get(i);
            // Once a match sets the flag, the first test fails and the else keeps it true, so the
            // result is true if any substring matched; the loop still runs to the end.
            if (!sensitiveWordCheck && !twoWords.contains(word) && !threeWords.contains(word)
                    && !fourWords.contains(word) && !fiveWords.contains(word) && !specialWords.contains(word)) {
                sensitiveWordCheck = false;
            } else {
                sensitiveWordCheck = true;
            }
        }
        return sensitiveWordCheck;
    }
}
