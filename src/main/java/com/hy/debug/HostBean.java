/*
 * Plain pair of a host name and an IP string, held in public fields.
 */
package com.hy.debug;

public class HostBean {
    public String host;
    public String ip;
}
