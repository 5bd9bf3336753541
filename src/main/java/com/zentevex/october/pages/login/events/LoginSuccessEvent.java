/*
 * Bundles a zyzid string and a PersonalInfo.Data record in public mutable fields.
 */
package com.zentevex.october.pages.login.events;

import com.zentevex.october.request.volunteer.PersonalInfo;

// 登录成功事件
public class LoginSuccessEvent {
    public String zyzid;
    public PersonalInfo.Data personIfo;
}
