/*
 * Plain order bean. The game fills it through setters, and PayServerControl reads its order id and
 * amount when it posts to the pay server.
 */
package com.kaopu.supersdk.model.params;

/**
 * One order: set by the game's pay data, stamped with its order time (epoch seconds) by
 * KPSuperSDK.pay, and saved by the YSDK channel until the pay server confirms it.
 */
public class PayParams {

	/**
	 * Sent to the server as String.valueOf(amount), so an amount of 6 is posted as "6.0".
	 */
	private double amount;
	private String gamename;
	private String gameserver;
	private String rolename;
	private String gameServerid;
	private String roleId;
	/**
	 * Identifies the order to the pay server and keys its removal from the saved orders once it is
	 * confirmed paid.
	 */
	private String orderid;
	private String goodsId;
	/**
	 * Stays 0 when the game does not set it.
	 */
	private int goodsCount;
	private boolean customPrice;
	private String customText;
	/**
	 * Epoch seconds as a decimal string; it stays null until KPSuperSDK.pay sets it.
	 */
	private String orderTime;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public void setGameserver(String gameserver) {
		this.gameserver = gameserver;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setGameServerid(String gameServerid) {
		this.gameServerid = gameServerid;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public void setCustomPrice(boolean customPrice) {
		this.customPrice = customPrice;
	}

	public void setCustomText(String customText) {
		this.customText = customText;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
}
