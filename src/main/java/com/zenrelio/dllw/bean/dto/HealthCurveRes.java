package com.zenrelio.dllw.bean.dto;

import androidx.annotation.NonNull;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.HealthParameter;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.List;

public class HealthCurveRes extends BaseResponseBean {

    public List<HealthCurveData> curveDatas;

    public static class HealthCurveData {

        public List<HealthCurveValue> values;   //检测值
        public HealthParameter parameter;    //检测参数信息
    }

    public static class HealthCurveValue implements Comparable<HealthCurveValue> {
        public String val;  //此处传回的可能是数字型的字符串
        public String recordTime;
        public String emptyStomach;  //是否空腹(血糖)， 0：否 1：是

        /**
         * Orders by recordTime ascending. Values with a blank time come before those with a time,
         * and two blank times count as equal.
         */
        @Override
        public int compareTo(@NonNull HealthCurveValue o) {
            boolean blank = StringUtils.isBlank(recordTime);
            boolean otherBlank = StringUtils.isBlank(o.recordTime);
            if (blank || otherBlank) {
                return blank == otherBlank ? 0 : (blank ? -1 : 1);
            }
            // Equal timestamps compare as 0.
            return DateUtil.parseDate(recordTime).compareTo(DateUtil.parseDate(o.recordTime));
        }
    }
}
