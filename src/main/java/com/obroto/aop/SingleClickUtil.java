/*
 * Keeps the time and method name of the last accepted call in static fields shared by the whole
 * process, and reports whether a new call repeats that method too soon.
 */
package com.obroto.aop;

/**
 * ============================================================
 * <p>
 * 判断是否是快速多次点击 （暴力点击）
 * ============================================================
 **/
public final class SingleClickUtil {

    /**
     * 最近一次点击时间
     */
    private static long mLastClickTime;

    /**
     * 最近一次点击的方法名
     */
    private static String mLastMethodName;

    public static boolean isDoubleClick(String methodName, long time) {
        boolean flag = false;

        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = Math.abs(currentClickTime - mLastClickTime);

        //两次点击时间间隔小于指定的毫秒并且方法名相同
        if (elapsedTime < time && methodName.equals(mLastMethodName)) {
            // Example with time 500: the same method at 1000 and 1300 gives a gap of 300 and is
            // rejected. Rejected calls keep the old state, so a call at 1600 is measured from 1000
            // and passes.
            return true;
        }

        //改变保存的状态
        mLastClickTime = currentClickTime;
        mLastMethodName = methodName;
        return flag;
    }
}
