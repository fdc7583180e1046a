/*
 * Groups independent request and response holders used for phone codes, phone binding, password
 * changes, binding lookups, red-pocket records and purchased services. Request classes have no
 * base class, while most replies extend BaseResponseBean for the shared result fields.
 * PurchasedService is the only class with ordering logic: compareTo sorts by payTime, newest
 * first, and places blank times last. RedpocketDateItem keeps a running total per date through
 * addNum.
 */
package com.zenrelio.dllw.bean.common;

import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.List;

/**
 * 账号绑定相关参数
 *
 */
public class BindBean {

    public static class RequestCode{
        public String phoneNum;
        public String appCode;//0 钱包app 2  易跑app
    }

    /**
     * The smsId here has the same name and type as the smsId fields in RequestBindPhone and
     * FindUpdatePwdReq.
     */
    public static class BindCodeResponse extends BaseResponseBean {
        private static final long serialVersionUID = -4998178779871497181L;

        public String smsId;
        public String canUse;
        public String codeImg;
    }

    /**
     * bindId is a primitive int, so it is 0 unless it is set.
     */
    public static class RequestBindPhone{
        public String phoneNum;
        public String code;
        public String smsId;
        public String pwd;
        public String appCode;//0 钱包app 2  易跑app
        public int bindId;
    }


    /**
     * 根据手机号码修改密码
     */
    public static class FindUpdatePwdReq{
        /**
         * 手机号码
         */
        public String userName;
        /**
         * 登录类型：0：手机快速登陆
         */
        public String accountType;

        /**
         * 验证码
         */
        public String code;

        /**
         * 短信验证码uuid
         */
        public String smsId;

        /**
         * 客户端类型: 1为钱包app 2为易跑app
         */
        public String appCode="2";

        /**
         * 新密码
         */
        public String newPasswd;

        /**
         * 用户类型 2 用户
         */
        public String userType;


    }

    /**
     * UpdatePwdRequest
     */
    public static class UpdatePwdRequest{
        /**
         * 登录账户,手机号码
         */
        public String userName;
        /**
         * 账户类型 2:用户 3：游客
         */
        public String userType;
        /**
         * 原密码
         */
        public String oldPwd;

        /**
         * 新密码
         */
        public String newPwd;
    }

    /**
     * BindingResult
     */
    public static class BindingResult extends BaseResponseBean{
        /**
         * A fixed id keeps serialized forms stable, since BaseResponseBean is Serializable.
         */
        private static final long serialVersionUID = 5696491839043558077L;

        /**
         *  未绑定就填该字段
         */
        public Binding bindInfo;
        /**
         *  一个人可绑定多个平台同一个账号
         */
        public List<Binding> binds;

    }

    /**
     * A plain holder with no base class. bindType and sex are codes kept as strings, and bindId
     * defaults to 0.
     */
    public static class Binding{
        /**
         * 0：否 1 ：是
         */
        public String bindType;
        public String userId;
        public String nickName;
        /**
         * 头像地址
         */
        public String headUrl;
        public String userType;
        public int bindId;
        public String unionId;
        public String bindDate;//绑定时间
        public String bindUserName;
        /**
         * 1：男爵；2：女爵
         */
        public String sex;

    }

    /**
     * No serialVersionUID is declared here, so Java computes one from the class shape, and
     * changing the fields changes it.
     */
    public static class SetWXRes extends BaseResponseBean{
        public String nickName;
        public String headUrl;
        public int totalCount;
    }

    /**
     * RedPocketRecord
     */
    public static class RedPocketRecord extends BaseResponseBean{
        /**
         * Cash totals are ints, and no unit conversion is done in this class.
         */
        public int cycleCashNum;//红包周期内已领红包总金额
        public int allCashNum;
        /**
         * 微信头像
         */
        public BindWXAccount account;
        /**
         * 绑定微信账号
         */
        public BindWXAccount receiveAcount;

        /**
         * Holds the RedpocketItem entries, each carrying its own amount, status and times.
         */
        public List<RedpocketItem> hbs;
    }

    public static class RedpocketItem{
        public int id;
        public int serviceUserId;//用户ID
        public String prodDate;//提现日期（或红包时间）
        public int cashNum;//现金金额
        public int hbType;//红包类型  0:红包明细
        public String hbStatus;//红包领取状态
        public String failedDesc;//失败描述
        public String sendTime;//发送时间
        public int tradeId;//交易Id
        public String gmtCreate;//创建时间
        public int userId;
    }

    /**
     * 绑定微信信息
     */
    public static class BindWXAccount extends BaseResponseBean{
        /**
         * 第三方用户id
         */
        public int id;

        /**
         * 级别
         */
        public String accountType;

        /**
         * 第三方用户名
         */
        public String nickName;

        /**
         * 唯一标识
         */
        public String unionId;

        /**
         * 头像url
         */
        public String headUrl;
        /**
         * 绑定时间
         */
        public String bindTime;
    }

    /**
     * Because the elements are Comparable, sorting this list with Collections.sort puts the newest
     * payTime first.
     */
    public static class PurchaseRecordRes extends BaseResponseBean{
        public List<PurchasedService> purchasedService;
    }

    /**
     * payStatus and payNum are ints, while serviceStatus is a string code.
     */
    public static class PurchasedService implements Comparable<PurchasedService>{
        /**
         * 用户serviceId
         */
        public int id;
        /**
         * 服务名称
         */
        public String serviceName;

        /**
         * 课程class id
         */
        public int classId;

        /**
         * 课程名称
         */
        public String className;

        /**
         * 服务状态 2:有效状态 3:已过期 1:开通中 4:已冻结 5:已取消 6:提前结束
         */
        public String serviceStatus;

        /**
         * 课程是否准备好 false:否 true:是
         */
        public boolean dataComplete;

        /**
         * 开始日期 yyyy-MM-dd
         */
        public String startDate;

        /**
         * 结束日期 yyyy-MM-dd
         */
        public String endDate;

        /**
         * 课程支付状态 1：待支付 2：支付中 3：支付成功 4：支付失败
         */
        public int payStatus;

        /**
         * 课程支付时间
         */
        public String payTime;

        /**
         * 课程支付金额
         */
        public int payNum;

        /**
         * When both times are present, they are parsed with DateUtils.parseDateAuto and compared
         * in reverse. For example, payTime 2 March against 1 March returns negative, so the later
         * payment comes first.
         */
        @Override
        public int compareTo(PurchasedService o) {
            // Blank payTimes compare as equal to each other and sort after dated items.
            if(StringUtils.isBlank(this.payTime) || StringUtils.isBlank(o.payTime)){
                // Boolean.compare(false, true) returns -1, so a dated item comes before a blank
                // one. Two blanks give Boolean.compare(true, true) = 0.
                return Boolean.compare(StringUtils.isBlank(this.payTime), StringUtils.isBlank(o.payTime));
            }
            // Equal dates compare as 0; later dates come first.
            return DateUtils.parseDateAuto(o.payTime).compareTo(DateUtils.parseDateAuto(this.payTime));
        }
    }

    /**
     * Pairs a date string with an int total that is meant to be raised through addNum.
     */
    public static class RedpocketDateItem {
        public String date;
        public int total;

        public RedpocketDateItem(String date, int total) {
            this.date = date;
            this.total = total;
        }

        /**
         * Adds to the total; for example, new RedpocketDateItem(d, 100) followed by addNum(50)
         * gives 150. int addition wraps around past Integer.MAX_VALUE.
         */
        public void addNum(int num){
            this.total += num;
        }
    }
}
