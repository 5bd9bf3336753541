/*
 * Serializable config entry for one ad source, holding its type keys, weight, priority, ad places
 * and flags. Its natural order sorts by ascending priority.
 */
package com.yd.common.pojo;

import java.io.Serializable;
import java.util.List;

// 广告商在输出层
public class Ration implements Serializable, Comparable<Ration> {
    public int type = 0;
    public String name = "";
    public double weight = 0;
    public int priority = 0;
    public String suffixKey = "";
    public String typeKey = "";
    public String showTipText = "";
    public boolean isClickAreaSwitch = false;
    public List<AdPlace> adplaces;
    public int isNative = 0;
    public int advertiserId;
    public int isChina;//0非国内 1国内

    //根据priority排序，升序排列
    @Override
    public int compareTo(Ration ration) {
        int targetPriority = ration.priority;
        // Compares values instead of subtracting them, so extreme priorities cannot overflow. For
        // example, 1 against 3 gives -1, so priority 1 sorts first.
        return this.priority < targetPriority ? -1
                : this.priority > targetPriority ? 1 : 0;
    }
}
