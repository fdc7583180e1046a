/*
 * Models one forum post together with its attachments, score, coach comments, discussion, likes
 * and related user info. It also holds the server reply wrappers for a single post, a post list, a
 * post-creation result and an unread count. ForumUserInfoData compares by userId only, so it can
 * serve as a set or map key to collect each user once. Every sex field here defaults to
 * UserLosingweightInfo.Gender.female until data arrives.
 */
package com.zenrelio.dllw.bean.community;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;

import java.util.List;

/**
 * 论坛帖子
 */
public class Forums extends BaseDataObject {

    private static final long serialVersionUID = 9072086641678101834L;

    public List<ForumAttachments> attachments;
    public int forumId;
    public String forumType;
    public String description;
    public int classId;
    public int userId;
    public int discussNum;// 评论数目
    public int giveUpNum; // 得分点赞数目
    public int giveDownNum; // 减分点赞数目
    /**
     * State values are ints here but Strings on CardItem.
     */
    public int state1;
    public int state2;
    public String gmtCreate; // 发帖时间
    public String gmtModified; // 最后修改时间
    public String nickName; // 昵称
    public String headUrl; // 头像地址
    public ForumScore score;
    /**
     * Reads the shared Gender constant at construction, so an unfilled post reports "FEMALE".
     */
    public String sex = UserLosingweightInfo.Gender.female;

    public List<CircleActions> coachActions; // 教练点评信息
    public List<CircleActions> discussActions; // 评论信息
    public List<LikeAction> upActions; // 点赞列表
    public List<ForumUserInfoData> infos;
    public boolean isMyLike; // 当前用户是否已点赞，由upActions算出

    /**
     * A plain holder for card input; it does not extend BaseDataObject.
     */
    public static class CardItem {
        public String state1;
        public String state2;
        public int classId;
        public String forumType;
        public String description;
    }

    public static class ForumDetail extends BaseResponseBean {
        private static final long serialVersionUID = 7851123649934150764L;

        public Forums forumData;// 论坛信息
    }

    public static class ForumResponse extends BaseResponseBean {
        private static final long serialVersionUID = 3020370169579497754L;

        public List<Forums> forums;// 论坛列表信息
    }

    /**
     * Returned after a post is created, with its attachments listed separately from the post
     * object.
     */
    public static class ForumAddResponse extends BaseResponseBean {
        private static final long serialVersionUID = 8492873749601193896L;

        public List<ForumAttachments> attachments;
        public Forums forum;
        //是否绑定微信 N 不用弹框
        public String unBindWechat;
        public EnvelopeInfo envelope; //是否有红包
    }

    public static class ForumScore extends BaseDataObject {
        private static final long serialVersionUID = 1859504992488268388L;
        public int score;
        public String gmtCreate;
        public int userId;
        public String nickName;
        public String headUrl;
        public String sex = UserLosingweightInfo.Gender.female;
    }

    /**
     * One comment or action on a post. replys holds nested CircleActions of the same type, so
     * replies can nest to any depth.
     */
    public static class CircleActions extends BaseDataObject {
        private static final long serialVersionUID = 6777344650177747849L;
        public int userId;
        public String actType; // 行为类型
        /**
         * Both replayId and replyId are declared; only replyId has a description.
         */
        public int replayId;
        public int replyId;// 回复评论
        public String actContent;
        public String gmtCreate;
        public String headUrl;
        public String nickName;
        public String userType;
        public String sex = UserLosingweightInfo.Gender.female;

        public List<CircleActions> replys;
    }

    public static class LikeAction extends BaseDataObject {
        private static final long serialVersionUID = 2826722074586530950L;

        public int userId;
        public String nickName = "";
        public String headUrl = "";
        public String sex = UserLosingweightInfo.Gender.female;
        public String gmtCreate;
    }

    public static class ForumAttachments extends BaseDataObject {
        private static final long serialVersionUID = -9070344388521848508L;
        public int attId;
        public String url;// 资源路径
        /**
         * An int, while orderNum is a String.
         */
        public int fileSize;// 文件大小
        public String description;// 描述
        public String orderNum;// 媒介顺序

        public String gmtCreate;
    }

    /**
     * Carries an id and a count of unread items.
     */
    public static class MessageUnRead extends BaseResponseBean {
        private static final long serialVersionUID = -1027849834402675089L;
        public int id;
        public int count;
    }

    /**
     * 个人信息(包括头像和姓名)
     */
    public static class ForumUserInfoData extends BaseResponseBean {
        private static final long serialVersionUID = 6992212789634313168L;
        public int userId;// id
        public String headUrl = "";// 头像
        public String nickName = "";
        public String sex = UserLosingweightInfo.Gender.female;

        /**
         * The only constructor, so a userId is always required. headUrl and nickName start as ""
         * and sex as "FEMALE".
         */
        public ForumUserInfoData(int userId) {
            this.userId = userId;
        }

        /**
         * Null gives false, the same instance gives true, and a different runtime class gives
         * false. Otherwise only userId is compared, so head, name and sex are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;
            if (o == this) {
                return true;
            } else {
                if (getClass() != o.getClass()) {
                    return false;
                }
                ForumUserInfoData item = (ForumUserInfoData) o;
                return userId == item.userId;
            }
        }

        /**
         * Returns userId unchanged, which matches equals because equal ids give equal hashes.
         */
        @Override
        public int hashCode() {
            return userId;
        }
    }

    /**
     * 点红、黑、加
     */
    public static class UserForumMark extends BaseDataObject {
        /**
         * Each meal and sport tag is a small int code as listed. extraTag is the only one with two
         * values and covers the whole day.
         */
        private static final long serialVersionUID = -7993051987662263002L;
        public int breakfastTag;// 0未创建、1未达成、2已达成
        public int lunchTag;// 0未创建、1未达成、2已达成
        public int supperTag;// 0未创建、1未达成、2已达成
        public int extraTag;// 超量（0未超量，1超量）整天取值
        public int sportTag;// 0未创建、1未达成、2已达成
    }
}
