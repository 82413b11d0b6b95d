// Stand-in for the MSA OAID SDK (not served by any registry here): receives the device's id supplier.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
