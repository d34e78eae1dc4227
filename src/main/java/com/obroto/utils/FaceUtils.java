/*
 * Maps a fixed set of sixteen sticker codes to their drawable resources and bracketed Chinese text
 * descriptions. The string constants are the shared keys. createFaces builds the full list of
 * entries, while getResIdByCode and getDescriptionByFaceCode resolve a single code back to its
 * image or text. All three methods are stateless and static, so they can be called in any order.
 */
package com.obroto.utils;

import android.text.TextUtils;

import com.obroto.bean.FaceBean;
import com.obroto.dolly.R;

import java.util.ArrayList;
import java.util.List;

public class FaceUtils {
    /**
     * Constant suffixes are one lower than the stored code, so FACE_00 holds "MOJI_1" and FACE_15
     * holds "MOJI_16"; match codes against these constants rather than deriving them from the
     * index.
     */
    public static final String FACE_00 = "MOJI_1";
    public static final String FACE_01 = "MOJI_2";
    public static final String FACE_02 = "MOJI_3";
    public static final String FACE_03 = "MOJI_4";
    public static final String FACE_04 = "MOJI_5";
    public static final String FACE_05 = "MOJI_6";
    public static final String FACE_06 = "MOJI_7";
    public static final String FACE_07 = "MOJI_8";
    public static final String FACE_08 = "MOJI_9";
    public static final String FACE_09 = "MOJI_10";
    public static final String FACE_10 = "MOJI_11";
    public static final String FACE_11 = "MOJI_12";
    public static final String FACE_12 = "MOJI_13";
    public static final String FACE_13 = "MOJI_14";
    public static final String FACE_14 = "MOJI_15";
    public static final String FACE_15 = "MOJI_16";

    /**
     * Each call returns a fresh mutable list of sixteen entries, so a caller may modify its copy
     * without affecting later calls.
     */
    public static List<FaceBean> createFaces() {
        List<FaceBean> faceBeanList = new ArrayList<>();

        // Each entry pairs a Chinese text, a code constant and the drawable with the same
        // two-digit suffix as the constant. The entries are appended in constant order.
        faceBeanList.add(new FaceBean("你好", FACE_00, R.drawable.icon_bq_00));
        faceBeanList.add(new FaceBean("收到", FACE_01, R.drawable.icon_bq_01));
        faceBeanList.add(new FaceBean("谢谢", FACE_02, R.drawable.icon_bq_02));
        faceBeanList.add(new FaceBean("call我", FACE_03, R.drawable.icon_bq_03));
        faceBeanList.add(new FaceBean("领礼包", FACE_04, R.drawable.icon_bq_04));
        faceBeanList.add(new FaceBean("灵机一动", FACE_05, R.drawable.icon_bq_05));
        faceBeanList.add(new FaceBean("求抱抱", FACE_06, R.drawable.icon_bq_06));
        faceBeanList.add(new FaceBean("查询中", FACE_07, R.drawable.icon_bq_07));
        faceBeanList.add(new FaceBean("送你花花", FACE_08, R.drawable.icon_bq_08));
        faceBeanList.add(new FaceBean("加油", FACE_09, R.drawable.icon_bq_09));
        faceBeanList.add(new FaceBean("仅剩1个", FACE_10, R.drawable.icon_bq_10));
        faceBeanList.add(new FaceBean("甭担心", FACE_11, R.drawable.icon_bq_11));
        faceBeanList.add(new FaceBean("晴天霹雳", FACE_12, R.drawable.icon_bq_12));
        faceBeanList.add(new FaceBean("委屈", FACE_13, R.drawable.icon_bq_13));
        faceBeanList.add(new FaceBean("震惊", FACE_14, R.drawable.icon_bq_14));
        faceBeanList.add(new FaceBean("注意通知", FACE_15, R.drawable.icon_bq_15));

        return faceBeanList;
    }

    /**
     * Resolves a stored code to its drawable. For example, "MOJI_10" matches FACE_09 and yields
     * icon_bq_09.
     */
    public static int getResIdByCode(String code) {
        // A switch on a null String throws NullPointerException, so this check handles null as
        // well as empty input by returning the placeholder before the switch runs.
        if (TextUtils.isEmpty(code)) return R.drawable.default_rectangle;
        switch (code) {
            case FACE_00:
                return R.drawable.icon_bq_00;
            case FACE_01:
                return R.drawable.icon_bq_01;
            case FACE_02:
                return R.drawable.icon_bq_02;
            case FACE_03:
                return R.drawable.icon_bq_03;
            case FACE_04:
                return R.drawable.icon_bq_04;
            case FACE_05:
                return R.drawable.icon_bq_05;
            case FACE_06:
                return R.drawable.icon_bq_06;
            case FACE_07:
                return R.drawable.icon_bq_07;
            case FACE_08:
                return R.drawable.icon_bq_08;
            case FACE_09:
                return R.drawable.icon_bq_09;
            case FACE_10:
                return R.drawable.icon_bq_10;
            case FACE_11:
                return R.drawable.icon_bq_11;
            case FACE_12:
                return R.drawable.icon_bq_12;
            case FACE_13:
                return R.drawable.icon_bq_13;
            case FACE_14:
                return R.drawable.icon_bq_14;
            case FACE_15:
                return R.drawable.icon_bq_15;
            // Any unrecognised code, including one differing only in case, falls back to the same
            // placeholder used for empty input.
            default:
                return R.drawable.default_rectangle;
        }
    }

    /**
     * 根据图片code，获取描述
     */
    public static String getDescriptionByFaceCode(String code){
        // The same null guard as in getResIdByCode, here returning the generic "[表情]" text.
        if (TextUtils.isEmpty(code)) return "[表情]";
        // These texts repeat the createFaces texts wrapped in square brackets, so a text change
        // must be made in both places. For example, "MOJI_4" matches FACE_03 and yields "[call我]".
        switch (code) {
            case FACE_00:
                return "[你好]";
            case FACE_01:
                return "[收到]";
            case FACE_02:
                return "[谢谢]";
            case FACE_03:
                return "[call我]";
            case FACE_04:
                return "[领礼包]";
            case FACE_05:
                return "[灵机一动]";
            case FACE_06:
                return "[求抱抱]";
            case FACE_07:
                return "[查询中]";
            case FACE_08:
                return "[送你花花]";
            case FACE_09:
                return "[加油]";
            case FACE_10:
                return "[仅剩1个]";
            case FACE_11:
                return "[甭担心]";
            case FACE_12:
                return "[晴天霹雳]";
            case FACE_13:
                return "[委屈]";
            case FACE_14:
                return "[震惊]";
            case FACE_15:
                return "[注意通知]";
            // Unknown codes get the same generic text as empty input.
            default:
                return "[表情]";
        }
    }
}
