/*
 * Pairs an int type code with one GYShowDetailBean.DataBean payload.
 */
package com.zentevex.october.pages.main.gongyishow.event;

import com.zentevex.october.bean.GYShowDetailBean;

public class UpdateGongyiEvent {
    public int type;
    public GYShowDetailBean.DataBean data;
}
