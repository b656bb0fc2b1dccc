package cn.jiguang.verifysdk.config;

public class ApiUrls {
    private static String baseUrl;

    private static boolean customServer = false;

    public static String getConfigUrl() {
        // With customServer set, baseUrl is used as the prefix; if baseUrl is null, the result
        // begins with "null".
        return customServer ? baseUrl + "/config/ver/v4/android" : "https://sdk.verification.example/config/ver/v4/android";
    }

    public static String getIpUrl() {

        return customServer ? baseUrl + "/ip/android" : "https://sdk.verification.example/ip/android";
    }
}
