package com.kaopu.supersdk.model;

/**
 * The logged-in user handed to the game: the channel fills the user id, token and deep-attach
 * parameters; KPSuperSDK fills tag, imei and verifyurl.
 */
public class UserInfo {

	private String tag;
	private String imei;
	private String token;
	private String verifyurl;
	private String userid;
	private String deepattatch;

	public static String getDeprecatedUserID(UserInfo userInfo) {
		return userInfo == null ? null : userInfo.userid;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getVerifyurl() {
		return verifyurl;
	}

	public void setVerifyurl(String verifyurl) {
		this.verifyurl = verifyurl;
	}

	public String getOpenid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setDeepattatch(String deepattatch) {
		this.deepattatch = deepattatch;
	}
}
