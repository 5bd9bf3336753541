/*
 * Exposes the share library's callback activity under this package, adding no behaviour.
 */
package com.zentevex.october;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity
{

}
