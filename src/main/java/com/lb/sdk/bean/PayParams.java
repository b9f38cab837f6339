/*
 * Plain holder of one purchase request that goes to an IPay plugin's pay method: price, role and
 * server ids, product id, name and description, and an attach string. Every field is a String, the
 * price included, so no number format is checked here, and unset fields stay null.
 */
package com.lb.sdk.bean;

public class PayParams {
	private String price;
	private String roleId;
	private String serverId;
	private String productId;
	private String productName;
	private String productDesc;
	private String attach;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}
}
