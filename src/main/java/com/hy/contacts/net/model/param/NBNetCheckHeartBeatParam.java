/*
 * Heartbeat request body for network checks. The constructor stamps the current user number and a
 * timestamp and starts an empty ping list; each setPingResult call appends one PingResult.
 */
package com.hy.contacts.net.model.param;

import com.hy.contacts.HyUtils;

import java.util.ArrayList;
import java.util.List;

public class NBNetCheckHeartBeatParam extends NBBaseParam {

    public String userNo;

    public List<PingResult> ping;

    public String logTimestamp;

    public int tcpPktLoss;

    public int tcpTimeDelay;

    public String netType;

    public String wifiStrength;

    public NBNetCheckHeartBeatParam() {
        userNo = HyUtils.getUserNo();
        // Time of construction, not of sending, in epoch milliseconds as a decimal string.
        logTimestamp = String.valueOf(System.currentTimeMillis());
        ping = new ArrayList<>();
    }

    /**
     * Parameter order is min, avg, max, while the constructor takes min, max, avg; values are
     * passed by name, and mdev goes into dev.
     */
    public void setPingResult(String domain, String min, String avg, String max, String mdev) {
        ping.add(new PingResult(domain, min, max, avg, mdev));
    }

    public static class PingResult {

        public String domain;
        public String min;
        public String max;
        public String avg;
        public String dev;

        public PingResult() {
        }

        public PingResult(String domain, String min, String max, String avg, String dev) {
            this.domain = domain;
            this.min = min;
            this.max = max;
            this.avg = avg;
            this.dev = dev;
        }
    }
}
