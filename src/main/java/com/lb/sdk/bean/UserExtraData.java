/*
 * Plain holder of a role's data that reaches the data plugin through LBData.submitUserData. It
 * holds an int data type and money count, the role's id, level and name, the server's id and name,
 * a uid and an attach string. The role level is kept as a String.
 */
package com.lb.sdk.bean;

public class UserExtraData {
	private int dataType;
	private int moneyNum;
	private String roleID;
	private String roleLevel;
	private String roleName;
	private String serverID;
	private String serverName;
	private String uid;
	private String attach;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	@Override
	public String toString() {
		// String concatenation prints an unset field as null, e.g. roleName=null, so logging a
		// partly filled object never throws.
		return "UserExtraData{dataType=" + dataType + ", moneyNum=" + moneyNum + ", roleID=" + roleID
				+ ", roleLevel=" + roleLevel + ", roleName=" + roleName + ", serverID=" + serverID
				+ ", serverName=" + serverName + ", uid=" + uid + ", attach=" + attach + "}";
	}
}
