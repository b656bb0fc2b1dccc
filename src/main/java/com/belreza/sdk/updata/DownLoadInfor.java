/*
 * Download record stored as JSON: version, URL, path and percentage, plus an exact-match check.
 */
package com.belreza.sdk.updata;

public class DownLoadInfor {
	
	public String versionCode;
	
	public String downloadUrl;
	
	public String path;
	
	public int value;
	
	public boolean same(String version,String url,int value) {
		return version.equals(versionCode) && url.equals(downloadUrl) && this.value == value;
	}
}
