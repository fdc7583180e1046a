/*
 * Server reply carrying a list of forum notifications. Each MessageDetail can point through
 * MessageExt to the post involved, giving its id, image and action type. MessageExtDetail then
 * describes the acting user: comment text, like flag and score.
 */
package com.zenrelio.dllw.bean.community;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;

import java.util.List;

/**
 * 论坛消息
 */
public class ForumMessage extends BaseResponseBean {
	private static final long serialVersionUID = 7061681926532628582L;
	public List<MessageDetail> messages;
	/**
	 * Time fields here are strings in YYYY-MM-DD HH:mm:ss form, not parsed dates.
	 */
	public static class MessageDetail extends BaseDataObject {
		private static final long serialVersionUID = 8184038214855890030L;
		public String appName;
		public String msgType; // 1 : 论坛消息
		public String msgDetail; // 消息内容
		public String readTime; // 已读时间 YYYY-MM-DD HH:mm:ss
		/**
		 * read and send are kept as strings, not booleans.
		 */
		public String read;
		public String send;
		public String sendTime; // 消息发送时间 YYYY-MM-DD HH:mm:ss
		public String gmtCreate; // YYYY-MM-DD HH:mm:ss
		public String gmtModified; // YYYY-MM-DD HH:mm:ss
		public MessageExt messageExt;
		public String msgAction; // UPDATE:点赞;INSERT:新增评论;
		public String actionExt;
		public int userId;
	}

	public static class MessageExt extends BaseDataObject {
		private static final long serialVersionUID = -2084438571570306759L;
		public int forumId;
		public String forumImg;
		public int actType;
		public MessageExtDetail actDetail;
	}

	/**
	 * A plain class, unlike the other two nested types, which extend BaseDataObject.
	 */
	public static class MessageExtDetail {
		public String headUrl;
		public String nickName;
		public String comment; // 评论内容
		public String up; // Y:赞
		public int score;
		public int userId;
	}
}
