package com.quavivex.smspaysdk.util;

public class ConfigUtil {
	/** Whether the SDK logs service errors for the host app's developers. */
	public static boolean IS_EXTERN_DEBUG = true;
}
