package com.sp.sdk.entity;

/**
 * The ad config the server sends; kept, none of its fields is read.
 */
public class AdvertiseConfig {
}
