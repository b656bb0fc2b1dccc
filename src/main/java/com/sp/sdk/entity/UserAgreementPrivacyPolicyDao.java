package com.sp.sdk.entity;

/**
 * The agreement or privacy page to show next.
 */
public class UserAgreementPrivacyPolicyDao {
    /**
     * Static and shared by every caller; null until set.
     */
    public static String url;
}
