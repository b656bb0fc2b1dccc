/*
 * Declares a single callback that carries an int code and a message.
 */
package com.belreza.sdk.inter;

public interface IEventStringCallBack {
	public void onResult(int code, String msg);
}
