/*
 * Changes only two things in the parent list page: the adapter used for rows and the PageBean
 * subclass it declares.
 */
package com.zentevex.october.activity;

import com.zentevex.october.adapter.ListAdapter;
import com.zentevex.october.adapter.VolunteerHisMoreAdapter;
import com.zentevex.october.bean.PageBean;
import com.zentevex.october.bean.VolunteerHisMoreBean;

/**
 * 荣誉时数公示的“更多”：某活动某日获得荣誉时数的志愿者（type "2"），与 VolunteerMoreListActivity 的信用时数列表同一接口
 */
public class VolunteerHisMoreListActivity extends VolunteerMoreListActivity {

    @Override
    protected ListAdapter newAdapter() {
        return new VolunteerHisMoreAdapter(this);
    }

    @Override
    protected Class<? extends PageBean> beanClass() {
        return VolunteerHisMoreBean.class;
    }
}
