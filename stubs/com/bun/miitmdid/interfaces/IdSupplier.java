package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA device-id SDK (no registry serves it): gives the device's OAID.
 */
public interface IdSupplier {

    String getOAID();
}
