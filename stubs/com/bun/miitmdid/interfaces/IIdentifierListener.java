package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA device-id SDK (no registry serves it): receives whether ids are supported
 * and their supplier.
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
