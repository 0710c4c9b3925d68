/*
 * Holds the payment base URL, taken from the shared API configuration.
 */
package cn.peldarel.adk.pay;

import cn.peldarel.adk.core.config.ApiConfig;

public class PayConstants {
	public static final String baseUrl = ApiConfig.BASE_URL;
}
