/*
 * Stand-in for the carrier's one-tap sign-in SDK (not served by any registry): the look of its
 * sign-in page. The stand-in page has one look, so the config carries nothing.
 */
package com.cmic.gen.sdk.view;

public class GenAuthThemeConfig {

    public static class Builder {
        public GenAuthThemeConfig build() {
            return new GenAuthThemeConfig();
        }
    }
}
