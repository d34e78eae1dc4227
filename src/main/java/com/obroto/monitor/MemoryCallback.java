/*
 * Receives one memory reading from MemoryMonitor: the total PSS of the process in megabytes, or -1
 * when the process cannot be found.
 */
package com.obroto.monitor;

public interface MemoryCallback {

    void memory(double memory);
}
