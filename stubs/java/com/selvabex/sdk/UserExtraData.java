// Stand-in for the aggregator SDK's role data (not rebuilt here).
package com.selvabex.sdk;

/**
 * Keeps a role's values as given at construction, in final fields, and hands each back unchanged
 * through its getter.
 */
public class UserExtraData {
	private final int dataType;
	private final String roleID, roleName, professionName, roleLevel, partyName, vip, serverName;
	private final long moneyNum;

	public UserExtraData(int dataType, String roleID, String roleName, String professionName, String roleLevel,
			String partyName, long moneyNum, String vip, String serverName) {
		this.dataType = dataType;
		this.roleID = roleID;
		this.roleName = roleName;
		this.professionName = professionName;
		this.roleLevel = roleLevel;
		this.partyName = partyName;
		this.moneyNum = moneyNum;
		this.vip = vip;
		this.serverName = serverName;
	}

	public int getDataType() {
		return dataType;
	}

	public String getRoleID() {
		return roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getProfessionName() {
		return professionName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getPartyName() {
		return partyName;
	}

	public long getMoneyNum() {
		return moneyNum;
	}

	public String getVip() {
		return vip;
	}

	public String getServerName() {
		return serverName;
	}
}
