package com.zenrelio.dllw.bean.common;

import com.zenrelio.dllw.bean.BaseDataObject;

import java.io.Serializable;

/**
 * 活动中心
 * actStatus, signType, endType 客户端需求单独维护 对应后台可能不太一样
 *
 */
public class ActiontItem extends BaseDataObject implements Serializable {

    /**
     * The column names match the public field names below. Note the spelling of "offficialsignid".
     * The extData field has no column, so it is not stored in this table.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS actiont_item("
            + "id INTEGER PRIMARY KEY autoincrement,userId  INTEGER,actId INTEGER,actSubType INTEGER,"
            + "actType INTEGER,organizerId INTEGER,organizerName varchar(25),organizerNickName varchar(25),"
            + "consultTel varchar(25),actStatus INTEGER,signType INTEGER,signPrecision INTEGER,gatherRange INTEGER,"
            + "receiveEmail varchar,endType INTEGER,history INTEGER,name varchar,photo varchar,"
            + "content varchar(30),startTime varchar(20),endTime varchar(20),"
            + "signTime varchar(20),signEndTime varchar(20),recordTime varchar(20),"
            + "signStartTime varchar(20),"
            + "maxPerson INTEGER,minPerson INTEGER,signPerson INTEGER,"
            + "range INTEGER,groupId INTEGER,groupName varchar,share_url varchar,third_url varchar,"
            + "yuepao_type INTEGER,raceDistance INTEGER,password varchar,"
            + "entryFee INTEGER,expenses varchar(4),refundType varchar(4),signBeforeEnd INTEGER,activitylabel INTEGER," +
            "overFlag INTEGER," +
            "offficialsignid INTEGER,joinPwd varchar," +//联动 推广id
            "sportId INTEGER,comments varchar)";//comments 活动参与人员

    /**
     * Changing this value breaks compatibility with serialized instances.
     */
    private static final long serialVersionUID = 1L;

    public int userId;
    public int actId;
    public int actSubType;//活动子类型
    public int actType;//活动类型 1，俱乐部活动;2,公开活动
    public int organizerId;//组织者id
    public String organizerName;//组织者名字
    public String organizerNickName;
    public String consultTel;
    public int actStatus;//活动状态 0:招募中(包括报名时间内和报名结束)，1:已开始，2:活动结束，3:违规处理中(被解散),8:撤销状态(包括自己撤销或被群主撤销);
    public int signType;//报名方式: 0,自己报名;1,代人报名(会长报名对健慧来说);2,自己报名并且关注性计算;3,只支持代人报名; (仅俱乐部活动)；
    public int signPrecision;	/*0：不限制，1：单科正确率，2：平均正确率（如果是平均正确率，需要给出具体的科目列表）*/
    public int gatherRange;/*活动允许的报名范围, -1:全球用户; 0，该公麻有权限的用户；1，排除学生；
        2，排除不同园区用户【园区含分公司的分园区，如博士后园区；3，同企业用户/排除非学生；4，同企业用户/排除不同园区:5，同企业用户/同园区用户；*/
    public String receiveEmail;//活动是否接收邮件提醒，1，接收；
    public int endType;//邀请有效时间
    public int history;//是否延续0,不延续;1,延续;(仅俱乐部活动)
    public String name;
    public String photo;
    public String content;//活动描述
    public String startTime;//活动开始时间
    public String endTime;//活动结束时间
    public String signTime;//报名时间
    public String signEndTime;//活动报名结束时间（该处暂只使用在公麻中）
    public String signStartTime;//报名开始时间
    public int maxPerson;//活动人数上限
    public int minPerson;//活动人数下限
    public int signPerson;//已报名人数 活跃人数(点名专用)，主要用于显示客户可见
    public int range;//活动范围
    public int groupId;//活动所属组id
    public String groupName;//活动所属群组名字，冗余字段
    public String share_url;	//分享微信地址
    //已有第三方链接地址(外网发布活动时填写此内容)。
    // 活动为外网来源，点击跳转至第三方活动详情，非外网数据为空
    public String third_url;/* 非空，为外网活动链接地址   */
    public int yuepao_type;//活动运动类型1跑步，2走路,-1走路 || 跑步
    public int raceDistance;//活动类型为约跑时（约跑类型走路，2或-1），填写距离 。
    //这代表：客户端验证开始时，放弃按照距离比率验证步数的方法，
    //开启按照活动距离，进行步长的分段校验
    public String password;//活动参与密码
    /**
     * entryFee is a string flag, while expenses holds the amount as an int.
     */
    public String entryFee;//入选费与否 1：收取 0:不收取（活动结束后判断和是否是群的富人担当结束的标准）
    public int expenses;//入选费(活动结束后计算)
    public String refundType;//是否支持退款 1：不支持 0：支持
    public int signBeforeEnd;//是否允许活动开始前自由报名、退出 0允许，1不允许
    //如果是外网来源，将不支持修改;固定走网页报名逻辑（客户端，报名按钮；弹出提示“本活动需到外网官方网站报名”点击并跳转 third_url链接地址）
    public int activitylabel;	//活动标签 0:无标签，1:健康跑，2:公麻
    public int overFlag;//整个活动结束状态(不做实际数据业务逻辑判断，用于该活动是否继续的标签区分!) 0 进行中 1已结束
    /**
     * extData is kept only in memory or serialized form; TABLE_CREATE has no column for it.
     */
    public HDAttachData extData;
    public int offficialsignid;//推广活动提交 推广id
    public String joinPwd;//公司活动参与密码
    public String comments;/* 快照;保存活动发起时的设置参数：1，独立息屏设置；0，不开启；*/
    public int sportId;//公麻乐跑活动类型

    /**
     * Extra sign-up settings. Most flags are strings of "0" or "1", not booleans.
     */
    public static class HDAttachData extends BaseDataObject implements Serializable {
        private static final long serialVersionUID = 8427354280153861484L;

        public String telMust;//是否必填 0:不必填 1:必填
        public String depMust;
        public String nameMust;
        public String consultTel;
        public String v;//1：提示 0：不提示

        public String joinPwd;//约跑必填
        /**
         * This is a String here, while the outer class's field of the same name is an int.
         */
        public String signBeforeEnd;//活动开始前 是否可以退出 报名
    }

}
