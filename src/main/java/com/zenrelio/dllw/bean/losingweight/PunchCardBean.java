/*
 * Data holders for check-in posts: a post (UserForumCard), its attachments, its actions, a tag
 * summary (UserForumMark) and the response wrappers that carry them. CardResult extends
 * UserForumCard, so one object holds the post fields plus its own attachment and action lists.
 * ResultBean carries lists of these next to separate page and attachment lists. All types expose
 * public fields and contain no logic beyond constructors, so code reads and writes the fields
 * directly and no call order applies.
 */
package com.zenrelio.dllw.bean.losingweight;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 类PunchCardBean.java的实现描述：打卡相关实体
 */
public class PunchCardBean {

    /**
     * Adds only the WeChat binding flag and the envelope value to whatever BaseResponseBean
     * already carries.
     */
    public static class ShareResBean extends BaseResponseBean {
        public String unBindWechat; // 是否绑定微信
        public EnvelopeInfo envelope;// 微信红包值
    }

    /**
     * Does not extend BaseResponseBean, so it holds only the fields listed here; the fixed
     * serialVersionUID keeps the serialized form readable across compatible field changes.
     */
    public static class ResultBean implements Serializable {
        private static final long serialVersionUID = -6295946329539007077L;
        public List<CardResult> forums; // 用户打卡数据
        public List<UserForumCard> forumPages;
        public List<UserForumCardAttach> attachment;
        public EnvelopeInfo envelope; // 微信红包值
        public String unBindWechat; // 是否绑定微信
    }

    /**
     * Inherits every post field from UserForumCard and adds the per-post lists; both lists stay
     * null until a caller sets them.
     */
    public static class CardResult extends UserForumCard implements Serializable {
        private static final long serialVersionUID = -4993816547659699949L;
        public List<UserForumCardAttach> attachments; // 附件相关
        public List<UserForumCardAction> forumActions; // 评论相关
    }

    /**
     * 用户打卡来源
     */
    public static class UserForumCard extends BaseDataObject {
        private static final long serialVersionUID = -4066953110377092475L;
        public long userId; // 用户ID
        public long forumId = 0;
        public int groupId; // 发言类型
        public String description; // 发言内容
        public String gmtCreate; // 发布时间
        public String gmtModified; // 修改时间
        public int isDel; // 0正常1删除
        public int discussNum;// 评论数
        public int giveDownNum; // 赞踩数
        public int giveUpNum; // 赞数
        public int forumType; // 打卡类型
        public int jfId = 0; // 竞赛ID
        public String nickName; // 昵称
        public String headUrl;// 头像地址
    }

    public static class UserForumCardAttach extends BaseDataObject {
        private static final long serialVersionUID = -3106510398854379051L;
        public long attId = 0; // 附件ID
        public long forumId; // 打卡ID
        public long userId;// 操作发起者ID
        /**
         * The empty-string defaults mean an attachment built with the no-argument constructor has
         * non-null fileName and picUrl; the two-argument constructor overwrites both with whatever
         * is passed, null included.
         */
        public String fileName = ""; // 文件名
        public String picUrl = ""; // 地址
        public String gmtCreate; // 创建时间
        public String gmtModified; // 更新时间
        public String description; // 文件描述
        public int orderNum; // 排列顺序
        public int isDel; // 是否删除了
        public int fileSize;
        public int groupId; // 评论群ID

        public UserForumCardAttach(String fileName, String picUrl) {
            this.fileName = fileName;
            this.picUrl = picUrl;
        }

        /**
         * Required because declaring the two-argument constructor removes Java's implicit
         * no-argument one; every field keeps its declared default.
         */
        public UserForumCardAttach() {
        }
    }

    public static class UserForumCardAction extends BaseDataObject {
        private static final long serialVersionUID = -7033868023022562873L;

        public long actId = 0; // 评论ID
        public long forumId; // 打卡ID
        public long userId;// 操作发起者ID
        public int actType; // 操作类型1:点赞2:点踩3:评论
        public int groupId; // 竞赛ID
        public String nickName; // 发起人昵称
        public String headUrl; // 发起人头像
        public String actDetail; // 评论内容
        public int score; // 积分
        public String gmtCreate; // 创建时间
        public String gmtModified; // 更新时间
        public int userType; // (用户类型0用户10111同事20111顾问)
        public int jfId; // 锦标赛ID
    }

    /**
     * 打卡相关统计
     */
    public static class UserForumMark extends BaseDataObject {
        private static final long serialVersionUID = 7160212807589522398L;
        public int extraTag; // 文章导入
        public int breakfastTag; // 早餐
        public int lunchTag; // 午餐
        public int sportTag; // 运动
        public int supperTag; // 晚餐
    }

    /**
     * Adds only the new comment's id to the base response fields.
     */
    public static class CardCommentResponse extends BaseResponseBean {
        private static final long serialVersionUID = 4344771064452114645L;
        public int id; // 评论ID
    }
}
