package com.telmerio.ysdk.protect;

/**
 * getGravity gets the attempts already made and returns milliseconds. A target gets getMaxCount()
 * + 1 attempts.
 */
public interface Regulation {

	/**
	 * get delay between two protect attempts
	 * 
	 * @param count
	 * @return int this time delay with list
	 */
	public int getGravity(int count);
	
	/**
	 * max count to protect
	 * @return once the count exceeds this, the target is removed
	 */
	public int getMaxCount();
	
}
