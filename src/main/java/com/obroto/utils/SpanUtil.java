/*
 * Applies styling spans to a SpannableString wherever a pattern matches in a separate plain
 * string. Each method compiles the target into a Pattern, scans finalString and sets a span over
 * each match range; setTextSizeSpanSingle styles only the first match. Each returns the same
 * SpannableString it was given. finalString must hold the same text as spannableString, because
 * match offsets are used directly as span bounds. Only setTextColorSpan quotes its target so that
 * it matches literally; the other methods treat it as a regular expression.
 */
package com.obroto.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fuction: 动态更改字体
 */

public class SpanUtil {

    /**
     * 设置文本点击
     *
     * @param spannableString 原文本
     * @param regexTargetText 正则表达式文本
     * @param textClickSpan   点击事件
     * @return 更改后文本
     */
    public static SpannableString setTextClickableSpan(SpannableString spannableString, String finalString,
                                                       String regexTargetText, ClickableSpan textClickSpan) {
        // The target is a regex, so characters such as ( or . must be escaped by the caller; an
        // invalid pattern throws PatternSyntaxException.
        Pattern p = Pattern.compile(regexTargetText);
        Matcher m = p.matcher(finalString);
        // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at a match's start join the span, but text
        // inserted at its end stays outside.
        while (m.find()) {
            // 设置指定文本点击事件
            spannableString.setSpan(textClickSpan, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 设置文本颜色
     *
     * @param spannableString 原文本
     * @param regexTargetText 目标文本（按字面匹配）
     * @param color           设置颜色
     * @return 更改后文本
     */
    public static SpannableString setTextColorSpan(SpannableString spannableString, String finalString,
                                                   String regexTargetText, int color) {
        // Quoting makes the target match literally, e.g. 1.5 matches only that text and not 105.
        Pattern p = Pattern.compile(Pattern.quote(regexTargetText));
        Matcher m = p.matcher(finalString);
        while (m.find()) {
            // 设置指定文本颜色
            spannableString.setSpan(new ForegroundColorSpan(color), m.start(), m.end(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 设置文本字体大小
     *
     * @param spannableString 原文本
     * @param regexTargetText 正则表达式文本
     * @param size            设置字体大小
     * @return 更改后文本
     */
    public static SpannableString setTextSizeSpan(SpannableString spannableString, String finalString,
                                                  String regexTargetText, int size) {
        // AbsoluteSizeSpan(int) is used without the dip flag, so size is in pixels.
        Pattern p = Pattern.compile(regexTargetText);
        Matcher m = p.matcher(finalString);
        while (m.find()) {
            // 设置字体大小，绝对
            spannableString.setSpan(new AbsoluteSizeSpan(size), m.start(), m.end(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 设置文本字体大小
     *
     * @param spannableString 原文本
     * @param regexTargetText 正则表达式文本
     * @param size            设置字体大小
     * @return 更改后文本
     */
    public static SpannableString setTextSizeSpanSingle(SpannableString spannableString, String finalString,
                                                        String regexTargetText, int size) {
        Pattern p = Pattern.compile(regexTargetText);
        Matcher m = p.matcher(finalString);
        // if instead of while: only the first match is resized, e.g. target \d+ in "3 of 12" sizes
        // only "3".
        if (m.find()) {
            // 设置字体大小，绝对
            spannableString.setSpan(new AbsoluteSizeSpan(size), m.start(), m.end(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 设置文本加粗
     *
     * @param spannableString 原文本
     * @param regexTargetText 正则表达式文本
     * @return 更改后文本
     */
    public static SpannableString setTextBoldSpan(SpannableString spannableString, String finalString,
                                                  String regexTargetText) {
        // A new StyleSpan is created for each match, so each occurrence is bolded by its own span.
        Pattern p = Pattern.compile(regexTargetText);
        Matcher m = p.matcher(finalString);
        while (m.find()) {
            // 加粗
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), m.start(),
                    m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
