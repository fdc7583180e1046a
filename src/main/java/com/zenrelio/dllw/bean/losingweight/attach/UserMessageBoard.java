/*
 * A message-board entry left for a user, used both as a server response item and as a row of a
 * local database table defined by CREATE_TABLE; UserMessageBoardsResponse carries a list of
 * entries.
 */
package com.zenrelio.dllw.bean.losingweight.attach;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;

import java.util.List;

/**
 * 类UserMessageBoard.java:消息留言
 */
public class UserMessageBoard extends BaseDataObject {
    private static final long serialVersionUID = -307601740417324013L;
    /**
     * Every field has a same-named column, and the table adds id and recordTime; IF NOT EXISTS
     * means an existing table keeps its old columns if this list changes.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS user_message_board" +
            "(id INTEGER PRIMARY KEY autoincrement," +
            "classId     INTEGER ," +
            "recordTime varchar(20) ," +
            "gmtCreate      varchar(20)," +
            "headUrl        varchar," +
            "messageDetail  varchar," +
            "messageHead    varchar(20)," +
            "messageRole    varchar(20)," +
            "messageType    varchar(5) ," +
            "nickName       varchar(20) ," +
            "userId        INTEGER," +
            "toUserId      INTEGER," +
            "sourceFrom    varchar)";
    public String messageType; // 留言时的身份
    public String messageRole; // 用户身份 0普通用户 1学员 2顾问
    public int userId;// 留言提交人ID
    public int toUserId; // 被留言人ID
    public String nickName;// 昵称
    public String messageHead; // 留言标题
    public String headUrl;// 头像
    public String messageDetail; // 留言内容
    public int classId; // 班级ID
    public String gmtCreate;// 留言时间
    /**
     * Stored as an unbounded varchar column although the existing comment lists only two codes.
     */
    public String sourceFrom;// 来源 1app 2 weixin

    public static class UserMessageBoardsResponse extends BaseResponseBean {
        private static final long serialVersionUID = 1983137907542780273L;
        public List<UserMessageBoard> messageBoards;
    }

}
