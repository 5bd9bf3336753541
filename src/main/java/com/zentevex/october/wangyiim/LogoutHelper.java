/*
 * Logs the user out of the NIM UI kit, then clears cached app data and destroys the drop manager.
 */
package com.zentevex.october.wangyiim;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.drop.DropManager;

public class LogoutHelper {
    public static void logout() {
        // 清理缓存&注销监听&清除状态
        NimUIKit.logout();
        DemoCache.clear();
        DropManager.getInstance().destroy();
    }
}
