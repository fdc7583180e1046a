/*
 * One entry of a class ranking, holding user identity, rank position and weight-loss figures;
 * LossWeightClassRankingResponse carries a list of these entries on top of the base response
 * fields.
 */
package com.zenrelio.dllw.bean.losingweight.attach;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;

import java.util.List;

/**
 * 类LossWeightClassRankingData.java 班级排名信息
 */
public class LossWeightClassRankingData extends BaseDataObject {

    private static final long serialVersionUID = -4535991916865996555L;
    public int userId; // 用户ID
    public String userName;
    public String nickName;
    public String sex;
    public String headUrl; // 头像
    public int sortNum; // 排名
    /**
     * Both weight figures are floats; they are stored as received and not derived here.
     */
    public float reduce; // 本周减重
    public float reduceAll; // 总减轻

    public static class LossWeightClassRankingResponse extends BaseResponseBean {

        private static final long serialVersionUID = 6998584300907002189L;
        public List<LossWeightClassRankingData> rankings; // 班级排名

    }

}
