package cn.jiguang.verifysdk.config;

public class ApiUrls {
    private static String baseUrl;

    private static boolean customServer = false;

    /**
     * Points the SDK at another server base, such as "http://127.0.0.1:18083".
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
        customServer = url != null;
    }

    public static String getConfigUrl() {
        // With customServer set, baseUrl is used as the prefix.
        return customServer ? baseUrl + "/config/ver/v4/android" : "https://sdk.verification.example/config/ver/v4/android";
    }

    public static String getIpUrl() {

        return customServer ? baseUrl + "/ip/android" : "https://sdk.verification.example/ip/android";
    }

    public static String getVerifyUrl() {
        return customServer ? baseUrl + "/verify/android" : "https://sdk.verification.example/verify/android";
    }
}
