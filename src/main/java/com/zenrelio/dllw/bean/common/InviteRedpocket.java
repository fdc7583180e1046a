/*
 * Describes invite red-packet data. InviteRedpocket is one packet claimed by a member,
 * InviteUserInfo sums up a user's invite results, and UserInviteHb records one invite that pairs
 * the inviter's packet with the invitee's. RedpocketRes carries all three together: the summary in
 * data, the invite list in invites and one packet in hb. Status values such as showStatus,
 * isRefunded and isPaid are strings holding "0" or "1", not ints or booleans.
 */
package com.zenrelio.dllw.bean.common;

import com.zenrelio.dllw.bean.BaseDataObject;

import java.io.Serializable;
import java.util.List;

public class InviteRedpocket implements Serializable {
    public long id;
    /**
     * 领取红包id
     */
    public long memberId;
    /**
     * 邀请中红包id
     */
    public long inviteUserId;
    /**
     * 红包id
     */
    public long hbId;
    /**
     * 是否共享 0 用户自己领取 1共享（当day=3时）
     */
    public String showStatus;
    /**
     * 添加时间
     */
    public String prodDate;
    public long groupId;
    /**
     * 领取红包日 1 2 3
     */
    public int dayId;
    /**
     * 红包现金数额 领现金时有此值，否则为0
     */
    public int cashNum;
    public String hbStatus;

    /**
     * 手机号
     */
    public String phoneNum;


    /**
     * Per the field notes, invitedCash stays 0 unless cash was claimed, and invitedUsers counts
     * the friends invited so far.
     */
    public static class InviteUserInfo {
        /**
         * 已经领取的红包 领现金时有此值，否则为0
         */
        public int invitedCash;
        /**
         * 已经邀请的好友
         */
        public int invitedUsers;

        public String inviteUrl;
    }

    /**
     * userHb and invitedUserHb are the two packet ids of one invite, and the two Show strings hold
     * the text listed for each side.
     */
    public static class UserInviteHb extends BaseDataObject {

        /**
         * 用户邀请id
         */
        public int userHbId;
        /**
         * 用户id
         */
        public int userId;
        /**
         * 用户领取的红包id
         */
        public int userHb;

        /**
         * 被邀请人红包id
         */
        public int invitedUserHb;
        /**
         * 被邀请人id
         */
        public int invitedUserId;
        /**
         * 创建时间，记录领用时间
         */
        public String gmtCreate;

        /**
         * 被邀请人手机号
         */
        public String invitedPhone;

        /**
         * 123(红包id 领现时显示为 invitedUser+“的红包”，否则显示”新人邀请红包“)
         *
         */
        public String invitedUserHbShow;

        /**
         * 用户邀请id--
         */
        public int invitedUserHbId;
        /**
         * 被邀请人领取时间
         */
        public String invitedTime;


        /**
         * 是否已经退回 0没有 1 已经退回
         */
        public String isRefunded;

        /**
         * 退回时间
         */
        public String refundedTime;
        /**
         * 456(被邀人红包显示为 “新人好享红包”；用户红包为 领取红包id)
         */
        public String userHbShow;

        /**
         * 是否已支付 0 未支付 1已支付
         */
        public String isPaid;
        /**
         * 支付时间
         */

        public String payTime;
        //后台红包管理接口数据
        /**
         * 登录id
         */
        public int registId;
    }

    /**
     * All three fields are public and start null, so readers must check each one before use.
     */
    public static class RedpocketRes extends BaseResponseBean {
        public InviteUserInfo data;
        public List<UserInviteHb> invites;
        public InviteRedpocket hb;
    }
}
