/*
 * Callback through which a caller learns whether the game may be entered.
 */
package com.sp.sdk.view;

public interface IAdultAnti {

    void isCanEnterGame(boolean flag);
}
