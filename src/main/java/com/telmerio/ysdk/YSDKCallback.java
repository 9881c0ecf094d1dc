package com.telmerio.ysdk;

import com.tencent.ysdk.module.bugly.BuglyListener;

/**
 * The crash-report listener YSDK asks for; the channel adds nothing to the reports.
 */
public class YSDKCallback implements BuglyListener {
}
