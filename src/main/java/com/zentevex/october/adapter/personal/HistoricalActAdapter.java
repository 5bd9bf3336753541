/*
 * Overrides only subTitle and time, so list handling and date formatting stay those of
 * ActHoursListAdapter. A null address shows as an empty second line.
 */
package com.zentevex.october.adapter.personal;

import com.zentevex.october.request.personal.Hours;

/**
 * 历史活动记录：每条显示活动名称、地点和开始日期，使用 cell_act_hours 布局
 */
public class HistoricalActAdapter extends ActHoursListAdapter {

    @Override
    protected String subTitle(Hours.Data model) {
        return model.address == null ? "" : model.address;
    }

    @Override
    protected long time(Hours.Data model) {
        return model.start_time;
    }
}
