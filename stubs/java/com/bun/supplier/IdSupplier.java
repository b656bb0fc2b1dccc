// Stand-in for the OAID library's result (an outside SDK that no registry serves).
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
