/*
 * Gives a retry schedule in milliseconds that depends on how many attempts a target has had, with
 * ten as the attempt limit.
 */
package com.telmerio.ysdk.protect.order;

import com.telmerio.ysdk.protect.Regulation;

/**
 * first rule of query order time gravity
 */
public class FirstRegulation implements Regulation {

	@Override
	public int getGravity(int count) {
		// Counts 0 to 10 each wait 60000 ms.
		if (count <= 10) {
			return 1 * 60 * 1000;
		} else if (count <= 30) {
			return 3 * 1000;
		} else if (count <= 39) {
			return 30 * 1000;
		} else {
			return 120 * 1000;
		}
	}

	@Override
	public int getMaxCount() {
		return 10;
	}

}
