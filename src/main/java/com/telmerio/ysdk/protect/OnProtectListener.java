package com.telmerio.ysdk.protect;

/**
 * a process of protected once if take exception will call back from process
 * error job.
 */
public interface OnProtectListener {

	/**
	 * callback when a pretect job run finish
	 * 
	 * @param target
	 *            which target do protect
	 * @param result
	 *            true has protect right result and will note protect, false
	 *            maybe protect fail or error
	 */
	public void onProtectEnd(Target target, boolean result);
}
