/*
 * Toggle response whose data carries a single boolean, useRn, which stays false unless it is set.
 */
package com.hy.contacts.net.model.result;

public class NBRnToggleResult extends NBBaseResult {

    public static final String TAG = "NBRnToggleResult";

    private static final long serialVersionUID = 1L;

    public NBRnToggleData data;

    public static class NBRnToggleData implements NBBaseData {

        private static final long serialVersionUID = 1L;

        public boolean useRn;

    }
}
