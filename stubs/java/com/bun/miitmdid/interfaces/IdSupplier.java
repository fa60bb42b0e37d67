// Stand-in for the MSA OAID SDK's IdSupplier (com.bun.miitmdid.interfaces), which no registry
// serves: the device-id answer handed to IIdentifierListener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
