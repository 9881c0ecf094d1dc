package com.telmerio.ysdk.protect;

/**
 * getIdCard must stay stable because it is the dedup key. doProtect must end with onProtectEnd, or
 * the target stays in progress and is never queued again.
 */
public interface Target {

	/**
	 * get determine in regulations
	 * @return target`s regulation
	 */
	public Regulation getRegulation();
	
	/**
	 * get target proposer
	 * @return proposer detail information, lie openid for qq
	 */
	public String getProposer();
	
	/**
	 * get target identity card, once card will only has one target
	 * 
	 * @return only`s identify card
	 */
	public String getIdCard();
	
	/**
	 * begin do protect on target
	 * 
	 * @param listener
	 * once task finish need call listener to note listener left mins must retry.
	 */
	public void doProtect(OnProtectListener listener);
}
