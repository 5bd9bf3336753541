/*
 * A plain holder whose one public field, data, carries a PersonCenterBean.InfoBean.
 */
package com.zentevex.october.pages.main.personal;

import com.zentevex.october.bean.PersonCenterBean;

public class PersonInfoUpdtedEvent {
    public PersonCenterBean.InfoBean data;
}
