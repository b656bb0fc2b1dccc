/*
 * Callback interface with one hook for an agree choice and one for a disagree choice.
 */
package com.belreza.sdk.privacy;

public interface ZW2UserAgrementCallback {

    void onAgree();
    void onDisAgree();

}
