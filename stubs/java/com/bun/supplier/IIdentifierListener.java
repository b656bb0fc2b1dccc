// Stand-in for the OAID library's callback (an outside SDK that no registry serves).
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
