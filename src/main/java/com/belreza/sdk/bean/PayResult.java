/*
 * Carries the product id, name and extension of a finished payment; productID can be set but not
 * read back in this class, while name and extension have both accessors.
 */
package com.belreza.sdk.bean;

/**
 * 支付结果
 */
public class PayResult {

    private String productID;
    private String productName;
    private String extension;

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
