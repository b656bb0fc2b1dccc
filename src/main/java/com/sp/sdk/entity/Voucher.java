/*
 * Reads the voucher check reply, a status plus one flag for whether a voucher is available.
 */
package com.sp.sdk.entity;

/**
 * Reply of the voucher check.
 */
public class Voucher {

    private int status;
    private boolean voucher;

    public int getStatus() {
        return status;
    }

    /**
     * Reads the voucher field.
     */
    public boolean isHadAvailableVoucher() {
        return voucher;
    }
}
