/*
 * Orders sync-screen messages ascending by receive count id, returning the difference of the ids,
 * or 0 if reading either throws.
 */
package com.im;

import com.im.message.SyncScreenMessage;

import java.util.Comparator;

public class SyncMessageComparator implements Comparator<SyncScreenMessage> {
    @Override
    public int compare(SyncScreenMessage o1, SyncScreenMessage o2) {
        try {
            return o1.getReceiveCountId() - o2.getReceiveCountId();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
