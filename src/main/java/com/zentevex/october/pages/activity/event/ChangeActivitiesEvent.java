/*
 * Holds one activity-detail data bean in a public field for receivers.
 */
package com.zentevex.october.pages.activity.event;

import com.zentevex.october.bean.ActivityDetailBean;

public class ChangeActivitiesEvent {
   public ActivityDetailBean.DataBean data;
}
