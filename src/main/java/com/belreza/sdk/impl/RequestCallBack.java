/*
 * A callback base class whose onResult does nothing unless it is overridden.
 */
package com.belreza.sdk.impl;

import org.json.JSONObject;

public abstract class RequestCallBack {
	
	public void onResult(int resultCode,JSONObject jsonObject){
		
	}
	
}
