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
         * Orders by recordTime ascending. If either time is blank the two count as equal, so with
         * blank times the ordering is not consistent and sort results can vary.
         */
        @Override
        public int compareTo(@NonNull HealthCurveValue o) {
            if (StringUtils.isBlank(o.recordTime) || StringUtils.isBlank(recordTime)) {
                return 0;
            }
            // Never returns 0 for two valid times, so equal timestamps compare as -1 both ways.
            return DateUtil.parseDate(recordTime).after(DateUtil.parseDate(o.recordTime)) ? 1 : -1;
        }
    }
}
