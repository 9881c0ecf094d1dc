package com.zenvivel.hgame.sdk.plugin.ext.info;

/**
 * The page's "roleInfo" JSON; type 1 is a new role, 2 a level change.
 */
public class RoleInfo {

	public String serverid;

	public String servername;

	public String roleid;

	public String rolename;

	public int rolelevel;

	public int type;
}
