/*
 * Holds a withdrawal setting: an int flag isCash and a QRCodeInfoBean carrying the code details.
 */
package com.belreza.sdk.bean;

public class WXWithdrawalSettingBean {
    private int isCash;
    private QRCodeInfoBean isCashArr;

    public int getIsCash() {
        return isCash;
    }

    public void setIsCash(int isCash) {
        this.isCash = isCash;
    }

    public QRCodeInfoBean getIsCashArr() {
        return isCashArr;
    }

    public void setIsCashArr(QRCodeInfoBean isCashArr) {
        this.isCashArr = isCashArr;
    }

    @Override
    public String toString() {
        // The printed label is WXWithdrawalBean, not this class's name.
        return "WXWithdrawalBean{" +
                "isCash=" + isCash +
                ", isCashArr=" + isCashArr +
                '}';
    }
}
