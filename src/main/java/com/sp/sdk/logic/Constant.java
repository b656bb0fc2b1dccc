package com.sp.sdk.logic;

/**
 * The platform SDK's addresses, routes and shared state. Routes are relative to BASE_URL, which
 * ends with "/" once the SDK config is loaded.
 */
public class Constant {

    public static String TAG = "SPSDK";

    /**
     * Null until the config loads; setCookie and getCookie do nothing while it is null.
     */
    public static String BASE_URL;
    public static String BASE_MALL_HOME_URL;
    /** Box app API base. */
    public static String BASE_BOX_URL;
    /** Box home and message pages; they already hold a query, "&token=" follows. */
    public static String BASE_BOX_HOME_URL;
    public static String BASE_BOX_MSG_URL;
    public static String BASE_BOX_DOWN_URL;

    public static String sessionId;
    /** Pay websocket address, ending with "?" so that "session_id=" can follow. */
    public static String WEBSOCKET_URL;

    /** Path of the pay websocket, appended to wss://host:port. */
    public static final String WEBSOCKET_URLDATA = "/ws/pay?";
    /**
     * Routes have no leading slash because BASE_URL ends with "/".
     */
    public static final String WEBSOCKET_PAYMSG_URL = "pay/order/pay_msg";
    public static final String SCROLL_TEXT_URL = "sdk/notice";
    public static final String CUSTOMER_AGREEMENT = "page/agreement";
    public static final String USER_CENTER = "page/user_center";
    /** Gift page; the game id and "?sdk=3" follow. */
    public static final String GAME_GIFT = "page/gift/";
    public static final String CUSTOMER_SERVICE = "page/customer_service";

    /** Preference key: the user agreed to the login agreement. */
    public static final String IS_AGREE_LOGIN_SCHEME = "is_agree_login_scheme";
}
