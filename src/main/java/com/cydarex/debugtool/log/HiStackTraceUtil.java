package com.cydarex.debugtool.log;

/**
 * Strips logging-framework frames from a stack trace and limits its length.
 */
public class HiStackTraceUtil {

    /**
     * Crop the real stack trace.
     *
     * @route starting from which route(class name)
     * @maxDep cropping maxDepth from real stack trace
     */
    public static StackTraceElement[] getCroppedRealStackTrace(StackTraceElement[] stackTrace,
                                                               String route, int maxDep) {
        // Route frames are removed first and the rest is cut to maxDep. stackTrace must not be
        // null.
        return cropStackTrace(getRealStackTrace(stackTrace, route), maxDep);
    }

    /**
     * Get the real stack trace.
     *
     * @route starting from which route(class name)
     */
    private static StackTraceElement[] getRealStackTrace(StackTraceElement[] stackTrace,
                                                         String route) {
        int ignoreDepth = 0;

        int allDepth = stackTrace.length;
        String className;
        // Frame 0 is the innermost call. The scan starts from the outermost frame, so the first
        // match is the highest-index route frame. For 6 frames with the last route match at index
        // 2, ignoreDepth is 3 and frames 3..5 are returned. If route is null or nothing matches,
        // the whole trace is kept.
        for (int i = allDepth - 1; i >= 0; i--) {
            className = stackTrace[i].getClassName();
            if (route != null && className.startsWith(route)) {
                ignoreDepth = i + 1;
                break;
            }
        }

        int realDepth = allDepth - ignoreDepth;
        StackTraceElement[] realStack = new StackTraceElement[realDepth];
        System.arraycopy(stackTrace, ignoreDepth, realStack, 0, realDepth);
        return realStack;
    }

    /**
     * Crop the stack trace to at most maxDepth elements.
     *
     * @maxDep cropping maxDepth
     */
    private static StackTraceElement[] cropStackTrace(StackTraceElement[] callStack, int maxDepth) {
        int realDepth = callStack.length;
        // maxDepth of zero or less means no limit. With 10 frames and maxDepth 5, the first 5 are
        // kept.
        if (maxDepth > 0) {
            realDepth = Math.min(maxDepth, realDepth);
        }

        StackTraceElement[] realStack = new StackTraceElement[realDepth];
        System.arraycopy(callStack, 0, realStack, 0, realDepth);
        return realStack;
    }

}
