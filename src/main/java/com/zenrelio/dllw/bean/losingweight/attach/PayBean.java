/*
 * Payment data holders. AddressBean entries form a region hierarchy through level and a parentId
 * that holds a parent's code. PayAddress, PayOrder and PayAddrBind are plain holders, while
 * PayDetail, PayAddrResult, PaySign and PayPhoneResult extend BaseResponseBean and add their
 * fields to the common response. None of the types contain logic.
 */
package com.zenrelio.dllw.bean.losingweight.attach;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;

import java.util.List;

/**
 * 支付相关实体
 */
public class PayBean {
    /**
     * Links to its parent through parentId, which holds another entry's code rather than a numeric
     * id.
     */
    public static class AddressBean extends BaseDataObject {
        private static final long serialVersionUID = 4713345663133723488L;
        public String code; // 地址代码
        public int level; // 地址级别
        public String name; // 地址名称
        public String parentId; // 父地址代码
    }

    public static class PayAddress {
        public String addrId; // 地址ID
        public String userId; // 用户ID
        public String name; // 收件人
        public String addrDetail; // 详细地址
        public String phoneNum; // 手机号
        public String isDefault; // 是否默认地址
    }

    public static class PayOrder {
        public String payFor; // 商品类型
        public String payType;// 支付方式
        public String from;
        public String commodityCode;// 商品代码，非必传
        /**
         * Typed int here, while PayAddress and PayAddrBind hold addrId and userId as strings, so
         * moving a value between them needs a conversion.
         */
        public int addrId; // 地址ID
        public int userId;// 用户ID
    }

    public static class PayAddrBind {
        public String userId; // 用户ID
        public String addrId; // 地址ID
        public String tradeNo; // 交易号
    }

    public static class PayDetail extends BaseResponseBean {
        private static final long serialVersionUID = -5004719153799881066L;
        public String tradeBody; // 商品详情
        public int userId; // 用户ID
        public String tradeNo; // 交易号
        public float goodsPrice; // 商品价格
        public float tradeFee; // 交易金额
        /**
         * The defaults apply when the field is not set: a quantity of 1 and "N" for the address
         * flag.
         */
        public int pay_num = 1;// 购买数量
        public String addrShow = "N";// 是否显示地址
        public int payment_type; // 支付类型
    }

    public static class PayAddrResult extends BaseResponseBean {
        private static final long serialVersionUID = 5908081016106881881L;
        public PayAddress addr; // 绑定的地址
        public List<PayAddress> addrs; // 地址列表
    }

    /**
     * Field names such as _input_charset and out_trade_no use snake_case, unlike the rest of the
     * file, so their spelling must not be changed to camelCase.
     */
    public static class PaySign extends BaseResponseBean {
        private static final long serialVersionUID = -3705151101291586991L;
        public String service;
        public String orderString;
        public String signContext;
        public String _input_charset;
        public String subject; // 商品名称
        public String payment_type; // 支付类型
        public String out_trade_no; // 交易号
        public String seller_id; // 销售ID
        public String total_fee; // 总费用
        public String notify_url; // 回调地址
        public String partner; // 支付宝分配安全ID
        public String sign; // 签名串
    }

    public static class PayPhoneResult extends BaseResponseBean {
        public String phoneNum;

    }
}
