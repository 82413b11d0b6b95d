// Stand-in for the MSA OAID SDK (not served by any registry here): whether ids are supported, and the OAID.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
