// Stand-in for the MSA OAID SDK's IIdentifierListener (com.bun.miitmdid.interfaces), which no
// registry serves: hears the IdSupplier once the device ids are known.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void onSupport(IdSupplier supplier);
}
