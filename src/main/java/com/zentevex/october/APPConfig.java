/*
 * Public static flag that starts as production. setIsPro or a direct assignment changes it.
 */
package com.zentevex.october;

/**
 * 环境配置：isPro 为正式环境，否则为测试环境。App.changeUrl 按它选取各基础地址。
 */
public class APPConfig {
	public static boolean isPro = true;

	public static void setIsPro(boolean isPro) {
		APPConfig.isPro = isPro;
	}
}
