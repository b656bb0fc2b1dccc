/*
 * Read-only pair of img and desc; nothing in this class assigns either, and toString shows both
 * for logging.
 */
package com.belreza.sdk.bean;

/**
 * 公众号二维码信息 (isCashArr)
 */
public class QRCodeInfoBean {

    private String img;
    private String desc;

    public String getImg() {
        return img;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "QRCodeInfoBean{img='" + img + "', desc='" + desc + "'}";
    }
}
