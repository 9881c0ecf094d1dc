/*
 * Plain holder for role data. Only server name, role name and role level have getters; the other
 * fields have setters only.
 */
package com.kaopu.supersdk.model;

/**
 * Role data the game reports; the YSDK channel uses server name, role name and role level.
 */
public class UpLoadData {

	private String serverID;
	private String serverName;
	private String gameRoleBalance;
	private String vipLevel;
	private String roleId;
	private String roleName;
	private String roleCTime;
	/**
	 * Passed as an int to YSDKSDK.setUserGameRole; it stays 0 when the game never sets it.
	 */
	private int roleLevel;
	private String roleLevelMTime;

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setGameRoleBalance(String gameRoleBalance) {
		this.gameRoleBalance = gameRoleBalance;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleCTime(String roleCTime) {
		this.roleCTime = roleCTime;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleLevelMTime(String roleLevelMTime) {
		this.roleLevelMTime = roleLevelMTime;
	}
}
