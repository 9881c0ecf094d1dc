/*
 * Gives a retry schedule whose wait in milliseconds depends on the attempt count, with five as the
 * attempt limit.
 */
package com.telmerio.ysdk.protect.order;

import com.telmerio.ysdk.protect.Regulation;

/**
 * 查询间隔设置为:
  0-2次/3秒
  3-10次/1分钟
  11-25次/3秒
  26-35次/30秒
  36-?次/120秒
 */
public class LoginRegulation implements Regulation {

	@Override
	public int getGravity(int count) {
		// Counts 0 to 2 wait 3000 ms, and count 3 waits 60000 ms.
		if (count <= 2) {
			return 3 * 1000;
		} else if (count <= 10) {
			return 1 * 60 * 1000;
		} else if (count <= 25) {
			return 3 * 1000;
		} else if (count <= 35) {
			return 30 * 1000;
		} else {
			return 120 * 1000;
		}
	}

	@Override
	public int getMaxCount() {
		return 5;
	}

}
