/*
 * Collects the app's shared constants: lookup maps between sport names, numeric type codes and
 * categories; server endpoint URLs and relative paths; local storage folders; broadcast action
 * strings and stored-value keys; regex strings; and integer id tables. Each nested class is
 * initialized on its own the first time one of its non-constant fields is used. Touching ApiUrls
 * reads the "dllw.baseHost" system property once and fixes every host-based URL from it. Touching
 * PathConstants asks AppStorage for a root path and creates two folders. The three sport maps
 * share the same Chinese sport names as keys, so a name leads to a type code and a category, and a
 * code leads back to a name.
 */
package com.zenrelio.dllw.info;

import com.zenrelio.dllw.utils.AppStorage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only fields and nested classes, with no methods. The static blocks that fill the maps run
 * in textual order when the class is first initialized, so each map is complete before any code
 * outside this class can read it.
 */
public class AppConstants {
	/**
	 * Maps a sport's display name to its numeric type code. The codes are not contiguous: 0 to 5,
	 * then 8, then 202, 205 and 219. HashMap.get returns null for an unknown name, and
	 * auto-unboxing that null into an int throws NullPointerException. Every key here is also a
	 * key of sportNameToCategory.
	 */
	public static final Map<String,Integer> sportNameToTypeCode=new HashMap<String,Integer>();
	static{
		sportNameToTypeCode.put("跑步",0);
		sportNameToTypeCode.put("约跑",1);
		sportNameToTypeCode.put("活动",2);	
		sportNameToTypeCode.put("骑行",3);	
		sportNameToTypeCode.put("徒步",4);
		sportNameToTypeCode.put("塑形训练",5);	
		sportNameToTypeCode.put("有氧操",8);
		sportNameToTypeCode.put("懒人健身仪",202);
		// Shares code 202 with the line above, so this map is not one-to-one. sportTypeNames maps
		// 202 back only to 懒人健身仪, so turning 腹肌贴 into a code and back yields the other name.
		sportNameToTypeCode.put("腹肌贴",202);
		sportNameToTypeCode.put("跳绳",205);
		sportNameToTypeCode.put("健身腰带",219);
	}
	
	/**
	 * Reverse of sportNameToTypeCode, with ten entries against eleven, because the two names that
	 * share 202 collapse to one. Codes absent from the table, such as 6, 7 or 9, return null.
	 */
	public static final Map<Integer,String> sportTypeNames=new HashMap<Integer,String>();
	static{
		sportTypeNames.put(0,"跑步");
		sportTypeNames.put(1,"约跑");
		sportTypeNames.put(2,"活动");	
		sportTypeNames.put(3,"骑行");	
		sportTypeNames.put(4,"徒步");
		sportTypeNames.put(5,"塑形训练");	
		sportTypeNames.put(8,"有氧操");
		sportTypeNames.put(202,"懒人健身仪");
		sportTypeNames.put(205,"跳绳");
		sportTypeNames.put(219,"健身腰带");
	}

    /**
     * String values grouped for shared use; none of them is a number type.
     */
    public static class CommonValues {
        /**
         * The two codes hold the same three numbers in opposite order, "1-1-10" against "10-1-1".
         * Callers pass them as whole strings, so the hyphens are part of the value.
         */
        public static final String ascendingCode = "1-1-10";
        public static final String descendingCode = "10-1-1";
        /**
         * Counts kept as strings ("5" and "20"), so code that needs arithmetic must parse them
         * first.
         */
        public static final String smallCount = "5";
        public static final String largeCount = "20";
        public static final String shareSuccessText = "分享成功";
        public static final String inviteSuccessText = "邀请成功";
    }

    /**
     * Plain int literals, read by name; nothing in this file maps them to resources.
     */
    public static class ResourceIds{
    	  public static final int resourceId01 = 2131558472;
    	  public static final int resourceId02 = 2131558419;
    	  public static final int resourceId03 = 2131558473;
    	  public static final int resourceId04 = 2131558416;
    	  public static final int resourceId05 = 2131558415;
    	  public static final int resourceId06 = 2131558526;
    	  public static final int resourceId07 = 2131558510;
    	  public static final int resourceId08 = 2131558511;
    	  public static final int resourceId09 = 2131558513;
    	  public static final int resourceId10 = 2131558512;
    	  public static final int resourceId11 = 2131558400;
    	  public static final int resourceId12 = 2131558401;
    	  /**
    	   * Holds the same value as resourceId64, so those two names resolve to one id.
    	   */
    	  public static final int resourceId13 = 2131558406;
    	  public static final int resourceId14 = 2131558407;
    	  public static final int resourceId15 = 2131558408;
    	  public static final int resourceId16 = 2131558409;
    	  public static final int resourceId17 = 2131558410;
    	  public static final int resourceId18 = 2131558411;
    	  /**
    	   * Same value as resourceId69, so either name gives the identical id.
    	   */
    	  public static final int resourceId19 = 2131558412;
    	  public static final int resourceId20 = 2131558413;
    	  public static final int resourceId21 = 2131558402;
    	  public static final int resourceId22 = 2131558404;
    	  public static final int resourceId23 = 2131558403;
    	  public static final int resourceId24 = 2131558474;
    	  public static final int resourceId25 = 2131558525;
    	  public static final int resourceId26 = 2131558490;
    	  public static final int resourceId27 = 2131558491;
    	  public static final int resourceId28 = 2131558477;
    	  public static final int resourceId29 = 2131558520;
    	  public static final int resourceId30 = 2131558514;
    	  public static final int resourceId31 = 2131558516;
    	  public static final int resourceId32 = 2131558515;
    	  public static final int resourceId33 = 2131558507;
    	  public static final int resourceId34 = 2131558449;
    	  public static final int resourceId35 = 2131558471;
    	  public static final int resourceId36 = 2131558423;
    	  public static final int resourceId37 = 2131558505;
    	  public static final int resourceId38 = 2131558437;
    	  public static final int resourceId39 = 2131558438;
    	  public static final int resourceId40 = 2131558424;
    	  public static final int resourceId41 = 2131558420;
    	  public static final int resourceId42 = 2131558446;
    	  public static final int resourceId43 = 2131558506;
    	  public static final int resourceId44 = 2131558485;
    	  public static final int resourceId45 = 2131558476;
    	  public static final int resourceId46 = 2131558519;
    	  public static final int resourceId47 = 2131558492;
    	  public static final int resourceId48 = 2131558478;
    	  public static final int resourceId49 = 2131558521;
    	  public static final int resourceId50 = 2131558486;
    	  public static final int resourceId51 = 2131558489;
    	  public static final int resourceId52 = 2131558487;
    	  public static final int resourceId53 = 2131558488;
    	  public static final int resourceId54 = 2131558467;
    	  public static final int resourceId55 = 2131558459;
    	  public static final int resourceId56 = 2131558461;
    	  public static final int resourceId57 = 2131558464;
    	  public static final int resourceId58 = 2131558457;
    	  public static final int resourceId59 = 2131558462;
    	  public static final int resourceId60 = 2131558451;
    	  public static final int resourceId61 = 2131558493;
    	  public static final int resourceId62 = 2131558448;
    	  public static final int resourceId63 = 2131558447;
    	  public static final int resourceId64 = 2131558448;
    	  public static final int resourceId65 = 2131558455;
    	  public static final int resourceId66 = 2131558454;
    	  public static final int resourceId67 = 2131558450;
    	  public static final int resourceId68 = 2131558456;
    	  public static final int resourceId69 = 2131558456;
    	  public static final int resourceId70 = 2131558460;
    	  public static final int resourceId71 = 2131558466;
    	  public static final int resourceId72 = 2131558458;
    	  public static final int resourceId73 = 2131558465;
    	  public static final int resourceId74 = 2131558469;
    	  public static final int resourceId75 = 2131558470;
    }
   
    /**
     * Each constant equals the number in its name. There are no entries for 6 to 8.
     */
    public static class StatusCodes{
   	 public static final int code0 = 0;
	 public static final int code1 = 1;
	 public static final int code2 = 2;
	 public static final int code3 = 3;
	 public static final int code4 = 4;
	 public static final int code5 = 5;
	 public static final int code9 = 9;
   }
    /**
     * Kept as strings because EventCodes_E carries a "-1" suffix that an int could not hold.
     * Comparisons must therefore use string equality.
     */
    public static class EventCodes{
	 public static final String EventCodes_A = "68820101";
	 public static final String EventCodes_B = "68820201";
	 public static final String EventCodes_C = "68820601";
	 public static final String EventCodes_D = "68820701";
	 public static final String EventCodes_E = "68820002-1";
   }
    /**
     * Sequential ints from 1 to 7, each equal to the number spelled in its name.
     */
    public static class NumberedCodes{
   	 public static final int codeOne = 1;
	 public static final int codeTwo = 2;
	 public static final int codeThree = 3;
	 public static final int codeFour = 4;
	 public static final int codeFive = 5;
	 public static final int codeSix = 6;
	 public static final int codeSeven = 7;
   }
    /**
     * A single text code, compared as a string.
     */
    public static class ErrorCodes{
   	 public static final String code1 = "GET_RESPONSE_TEXT_ERROR";
   }
    
    public static class ApiUrls{
		/**
		 * Read once from the "dllw.baseHost" system property when ApiUrls is initialized;
		 * otherwise it keeps the built-in default. It is not final, but every field below that
		 * starts with baseHost is concatenated during the same initialization. Reassigning it
		 * later therefore changes none of them. The property must be set before anything touches
		 * ApiUrls, e.g. starting with -Ddllw.baseHost=H makes passwordLoginUrl equal H +
		 * "/oauth/passwd".
		 */
		public static String baseHost = System.getProperty("dllw.baseHost", "https://a.fitapp.example");
    	/**
		 * 密码登录接口
		 */
		public static final String passwordLoginUrl = baseHost + "/oauth/passwd";
        /**
         * The three platform login endpoints differ only in their last path segment under
         * /oauth/platform.
         */
        public static final String wechatLoginUrl = baseHost + "/oauth/platform/wechat";
		public static final String weiboLoginUrl = baseHost + "/oauth/platform/sinaweibo";
		public static final String qqLoginUrl = baseHost + "/oauth/platform/qq";

		/**
		 * 用户信息接口
		 */
		public static final String userUrl = baseHost + "/lossweight/user";
		/**
		 * 测试运动能力接口
		 */
		public static final String fitnessTestUrl = baseHost + "/lossweight/exercise/fitnesstest";
		/**
		 * 运动习惯接口
		 */
		public static final String exerciseUserUrl = baseHost + "/lossweight/exercise/user";
		/**
		 * 单个动作测试结果接口
		 */
		public static final String exerciseMotionsUrl = baseHost + "/lossweight/exercise/motions/%s";
		/**
		 * Paired with exerciseUserOutUrl; the two differ only in the In/Out suffix on the same
		 * /exercise path.
		 */
		public static final String exerciseUserInUrl = baseHost + "/lossweight/exercise/userIn";
		public static final String exerciseUserOutUrl = baseHost + "/lossweight/exercise/userOut";
		/**
		 * Unlike fitnessTestUrl, this path has no /exercise segment.
		 */
		public static final String fitnessTestV2Url = baseHost + "/lossweight/fitnesstest";
		/**
		 * 体重历史接口
		 */
		public static final String weightCurveUrl = baseHost + "/lossweight/user/weightCurve";
		/**
		 * 日报接口
		 */
		public static final String dayReportUrl = baseHost + "/lossweight/report/day";
		/**
		 * 官方活动接口
		 */
		public static final String officialActivityUrl = baseHost + "/activity/official";
		/**
		 * 官方活动详情
		 */
		public static final String officialActivityDetailUrl = baseHost + "/activity/official/%S";
		/**
		 *  系统的室内运动项目接口
		 */
		public static final String indoorSysUrl = baseHost + "/indoor/sys/%S";
		/**
		 *  用户自己的室内运动项目接口
		 */
		public static final String indoorUserUrl = baseHost + "/indoor/user/%s";

		/**
		 *  系统的室内运动具体项目信息
		 */
		public static final String indoorSysItemUrl = baseHost + "/indoor/sys/%s/%s";
		/**
		 * 用户室内运动设置
		 */
		public static final String indoorUserItemUrl = baseHost + "/indoor/user/%s/%s";
		/**
		 * 小组成员接口
		 */
		public static final String classMemberUrl = baseHost + "/lossweight/class/member/%s";
		/**
		 * 留言板接口
		 */
		public static final String messageBoardUrl = baseHost + "/lossweight/user/messageBoard";
		/**
		 * 排行榜接口
		 */
		public static final String classRankingUrl = baseHost + "/lossweight/class/ranking/%s";
		/**
		 * 日志接口
		 */
		public static final String diaryUrl = baseHost + "/lossweight/diary";
		/**
		 * 日志详情接口
		 */
		public static final String diaryDetailUrl = baseHost + "/lossweight/diary/%s";
		
		/**
		 * 周报接口
		 */
		public static final String weekReportUrl = baseHost + "/lossweight/report/week";
		/**
		 * 用户头像接口
		 */
		public static final String headImgUrl = baseHost + "/user/headImg";
		/**
		 * 用户昵称接口
		 */
		public static final String nickNameUrl = baseHost + "/user/nickName";
		/**
		 *  系统的室内运动记录接口
		 */
		public static final String indoorSysRecordUrl = baseHost + "/record/indoor/sys";
		/**
		 *  用户自己的室内运动记录接口
		 */
		public static final String indoorUserRecordUrl = baseHost + "/record/indoor/user";

		/**
		 * 运动记录接口
		 */
		public static final String sportRecordUrl = baseHost + "/sport/record";
		public static final String slqUrl = baseHost + "/lossweight/user/slq";
		/**
		 * 班级论坛接口
		 */
		public static final String forumClassUrl = baseHost + "/lossweight/forum/class/%s";
		/**
		 * 论坛帖子接口
		 */
		public static final String forumUrl = baseHost + "/lossweight/forum/%s";
		/**
		 * 教练点评接口
		 */
		public static final String actionCoachUrl = baseHost + "/lossweight/forum/actioncoach/%s";
		/**
		 *  动作评论接口
		 */
		public static final String actionDiscussUrl = baseHost + "/lossweight/forum/actiondiscuss/%s";
		/**
		 * 点赞接口
		 */
		public static final String actionUpUrl = baseHost + "/lossweight/forum/actionup/%s";
		/**
		 * 用户论坛帖子接口
		 */
		public static final String forumUserUrl = baseHost + "/lossweight/forum/user";
		/**
		 * 论坛帖子接口
		 */
		public static final String forumItemUrl = baseHost + "/lossweight/forum/%s";
		/**
		 * 签到列表
		 */
		public static final String signListUrl = baseHost + "/lossweight/sign/LIST";
		public static final String lastCycleDataUrl = baseHost + "/lossweight/user/lastCycleData";
		/**
		 * 订单接口
		 */
		public static final String orderPayUrl = baseHost + "/trade/order";
		/**
		 * 订单付款接口
		 */
		public static final String orderPayUrlPay = baseHost + "/trade/order/pay";
		/**
		 * 跑步记录接口
		 */
		public static final String runRecordUrl = baseHost + "/record/run";
		public static final String orderResultUrl = baseHost + "/trade/order/resultView";
		/**
		 * 订单收货地址接口
		 */
		public static final String orderAddrUrl = baseHost + "/trade/order/addr";
		/**
		 * 默认收货地址接口
		 */
		public static final String defaultAddrUrl = baseHost + "/user/addr/default";
		/**
		 * 用户收货地址接口
		 */
		public static final String addrUrl = baseHost + "/user/addr";
		/**
		 * 用户收货地址接口（单条）
		 */
		public static final String addrItemUrl = baseHost + "/user/addr/%s";
		/**
		 * 跑步记录接口（单条）
		 */
		public static final String runRecordItemUrl = baseHost + "/record/run/%s";

		/**
		 * 论坛消息接口
		 */
		public static final String forumMessageUrl = baseHost + "/lossweight/message/forum";

		/**
		 * 论坛未读消息数接口
		 */
		public static final String forumUnreadUrl = baseHost + "/lossweight/message/forum/unreadcount";

		/**
		 *  暖身放松动作
		 */
		public static final String warmAndRelaxUrl = baseHost + "/indoor/sys/warmandrelax";

		/**
		 *  广告
		 */
		public static final String coachAdvertUrl = baseHost + "/lossweight/view/coachadver";
		/**
		 * 饮食
		 */
		public static final String dietUrl = baseHost + "/lossweight/diet";

		/**
		 * 饮食建议
		 */
		public static final String dietAdviceUrl = baseHost + "/lossweight/diet/advice";
		/**
		 * hbWechatItemUrl below extends this path with one placeholder, so
		 * String.format(hbWechatItemUrl, "7") gives hbWechatUrl + "/7".
		 */
		public static final String hbWechatUrl = baseHost + "/lossweight/hb/receive/wechat";
		public static final String hbWechatItemUrl = baseHost + "/lossweight/hb/receive/wechat/%s";

		/**
		 * Common prefix of hbWechatUrl, hbReceiveUrl and hbStatsPath's server route. Each is a
		 * separate literal, though, so editing this one alters only this one.
		 */
		public static final String hbUrl = baseHost + "/lossweight/hb";
		/**
		 * 新用户注册接口
		 */
		public static final String registerUrl = baseHost + "/lossweight/register";
		/**
		 * 用户自己的室内运动具体记录信息
		 */
		public static final String indoorUserRecordItemUrl = baseHost + "/record/indoor/user/%s";

		/**
		 * 手机注册账号接口
		 */
		public static final String phoneRegistUrl = baseHost + "/account/regist/phone";
		/**
		 * 修改密码
		 */
		public static final String passwdUrl = baseHost + "/account/passwd";
		/**
		 * 找回密码
		 */
		public static final String passwdBackUrl = baseHost + "/account/passwd/back";
		/**
		 * 找回密码验证码
		 */
		public static final String passwdBackCodeUrl = baseHost + "/account/passwd/backcode";
		/**
		 * 获取注册短信验证码
		 */
		public static final String phoneRegistCodeUrl = baseHost + "/account/regist/phonecode";
		/**
		 * 关联账号接口
		 */
		public static final String bindUrl = baseHost + "/account/bind";
		/**
		 * 关联账号绑定接口
		 */
		public static final String bindPhoneUrl = baseHost + "/account/bind/phone";
		/**
		 * 关联账号绑定接口
		 */
		public static final String bindWechatUrl = baseHost + "/account/bind/wechat";
		/**
		 * 关联账号绑定接口
		 */
		public static final String bindWeiboUrl = baseHost + "/account/bind/sinaweibo";
		/**
		 * 关联账号绑定接口
		 */
		public static final String bindQqUrl = baseHost + "/account/bind/qq";
		/**
		 * 获取绑定短信验证码
		 */
		public static final String bindPhoneCodeUrl = baseHost + "/account/bind/phonecode";
		/**
		 * APP更新检测接口
		 */
		public static final String checkUpgradeUrl = baseHost + "/appclient/checkupgrade";
		/**
		 * 登录凭证刷新
		 */
		public static final String refreshTokenUrl = baseHost + "/oauth/refreshToken";
		/**
		 * 获取分享配置
		 */
		public static final String shareDocUrl = baseHost + "/appclient/sharedoc";
		/**
		 * 第三方账号绑定接口
		 */
		public static final String bindItemUrl = baseHost + "/account/bind/%s";
		/**
		 * 个人目标接口
		 */
		public static final String dayAimUrl = baseHost + "/lossweight/user/dayaim";

		/**
		 * 接收红包接口
		 */
		public static final String hbReceiveUrl = baseHost + "/lossweight/hb/receive";

		/**
		 * Formatting with "5" gives baseHost + "//user/miss/5.do". The placeholder sits before the
		 * ".do" suffix, so the id must not carry its own extension.
		 */
		public static final String missUserUrl = baseHost + "//user/miss/%s.do";

		/**
		 * From here on most fields are relative paths with no host. Each one is a final String set
		 * to a literal, so Java treats it as a compile-time constant and copies its value into
		 * calling classes. Changing a value means recompiling every caller, and a caller must join
		 * the path to a host itself.
		 */
		public static final String immunityTestPath="/lossweight/immunitytest";
		
		/**
		 * Already carries a query string, so any further parameters must be appended with "&", not
		 * "?".
		 */
		public static final String immunityTestHtmlPath="/lossweight/immunitytest/html?from=app";
		
		public static final String appHelpPath="/lossweight/app/help";

		public static final String systemResourcesPath = "/system/resources";
		/**
		 * Lives under /health and ends in ".do", unlike the /lossweight paths beside it.
		 */
		public static final String checkDayDeletePath = "/health/UserCheckDayDel.do";
		
		public static final String diaryClassPath = "/lossweight/diary/class";

		/**
		 * Extends diaryClassPath with one placeholder segment, e.g. formatting "12" gives
		 * "/lossweight/diary/class/12".
		 */
		public static final String diaryClassItemPath = "/lossweight/diary/class/%s";

		public static final String diaryLastClassPath = "/lossweight/diary/lastClass";

		public static final String smartBuyUrlPath = "/smart/buy/url";

		public static final String keyPartPath = "/lossweight/user/keypart";

		public static final String sportItemPath = "/lossweight/user/sportitem";
		/**
		 * 确认办卡页面
		 */
		public static final String healthRegisterPath="/lossweight/sign/register/health";
		/**
		 * 提交注册
		 */
		public static final String phoneRegisterPath="/lossweight/sign/register/phoneNum";
		
		/**
		 * Formatting "3" yields "/indoor/sys/systype/3".
		 */
		public static final String indoorSysTypePath = "/indoor/sys/systype/%s";

		/**
		 * Holds the same text as inviteFriendLegacyPath and inviteFriendDefaultPath. They are
		 * separate fields, so editing one leaves the others unchanged.
		 */
		public static final String inviteFriendPath = "/invite/friend/";
		public static final String inviteFriendLegacyPath = "/invite/friend/";

		/**
		 * A URI scheme prefix, not a server path; it is never joined to baseHost.
		 */
		public static final String taobaoLiveScheme="taobaolive://";

		/**
		 * The mall paths share the /mall/tbk prefix. Only mallCategoryPath has a placeholder.
		 */
		public static final String mallEventPath="/mall/tbk/event";
		/// <summary>      
        /// 商城大轮播      
        /// </summary> 
		public static final String mallAdverPath = "/mall/tbk/adver";

		/**
		 * Formatting "shoes" gives "/mall/tbk/category/shoes".
		 */
		public static final String mallCategoryPath = "/mall/tbk/category/%s";

		public static final String mallRecommendPath = "/mall/tbk/recommend";

		/// <summary>           
        /// 商城特色商品      
        /// </summary> 
		public static final String mallSpecialPath = "/mall/tbk/special";

		/**
		 * Ends in ".do", and the mixed-case segment must be matched exactly because paths are
		 * case-sensitive.
		 */
		public static final String uploadJiFenPath = "/user/upLoadJiFen.do";

		public static final String userAdvertPath = "/lossweight/user/advert";

		/**
		 * One placeholder, filled by String.format like the other %s templates.
		 */
		public static final String diaryServiceDetailPath="/lossweight/diary/service/%s";

		/**
		 * Absolute page addresses such as this one are fixed literals, not built from baseHost.
		 * The dllw.baseHost property does not redirect them.
		 */
		public static final String agreement1428Url = "https://www.fitapp.example/appcms/xieyi/1428.html";

		public static final String agreement1500Url = "https://www.fitapp.example/appcms/xieyi/1500.html";

		/**
		 * The /sport/indoor ".do" paths form one family and carry no placeholders except the
		 * carousel and classifys templates further down.
		 */
		public static final String indoorMotionPath = "/sport/indoor/getIndoorMotion.do";

		public static final String queryIndoorMotionPath = "/sport/indoor/queryIndoorMotion.do";

		public static final String indoorParamPath = "/sport/indoor/getIndoorParamater.do";

		public static final String indoorPlanListPath = "/sport/indoor/getIndoorPlanList.do";

		public static final String establishPlanPath = "/sport/indoor/establishUserPlanFromSys.do";

		public static final String indoorPlanDetailPath = "/sport/indoor/getIndoorPlanDetail.do";

		/// <summary>         
        /// 保存用户运动数据        
        /// </summary> 
		public static final String uploadIndoorRecordPath = "/sport/indoor/upLoadIndoorRecord.do";
		
		/// <summary>         
        /// 取消用户的计划       
        /// </summary> 
		public static final String cancelIndoorPlanPath = "/sport/indoor/cancelUserIndoorPlan.do";

		/**
		 * Listing counterpart of indoorPlanListPath; the names differ only by the query/get verb.
		 */
		public static final String queryIndoorPlanListPath = "/sport/indoor/queryIndoorPlanList.do";

		public static final String userUnitPlanPath = "/sport/indoor/userUnitPlan.do";

		/**
		 * Setup and update live beside each other under the same /sport/indoor family.
		 */
		public static final String indoorRunningSetupPath = "/sport/indoor/runningSetUp.do";
		public static final String updateIndoorPlanPath = "/sport/indoor/updateIndoorPlan.do";

		/**
		 * The placeholder sits before ".do", so formatting "3" yields
		 * "/sport/indoor/carousel/3.do".
		 */
		public static final String indoorCarouselPath = "/sport/indoor/carousel/%s.do";

		/**
		 * Same shape as indoorCarouselPath: one id followed by ".do".
		 */
		public static final String indoorClassifysPath = "/sport/indoor/classifys/%s.do";

		/**
		 * No placeholder, so any selection must travel outside the path.
		 */
		public static final String indoorClassifyDetailListPath = "/sport/indoor/classifyDetailList.do";
		//跳绳帮助页面入口
		public static final String skippingHelpUrl1373="https://www.fitapp.example/appcms/help/zhinengyingjian/tiaosheng/1373.shtml";

		/**
		 * Second help page in the same folder as skippingHelpUrl1373, named by a different number.
		 */
		public static final String skippingHelpUrl1463="https://www.fitapp.example/appcms/help/zhinengyingjian/tiaosheng/1463.shtml";

		public static final String mianzeAgreementUrl="http://www.fitapp.example/appcms/xieyi/jf_mianze/1236.html";

		/**
		 * Index page of the same help folder as the two numbered pages above.
		 */
		public static final String skippingHelpIndexUrl="https://www.fitapp.example/appcms/help/zhinengyingjian/tiaosheng/index.shtml";

		public static final String fujitieHelpUrl="https://www.fitapp.example/appcms/help/zhinengyingjian/fujitie/index.shtml";

		public static final String otherFeaturesHelpUrl="https://www.fitapp.example/appcms/help/qitagongneng/1477.shtml";

		//在线客服
		public static final String kefuBaseUrl="https://www.fitapp.example/resall/jianfei/html/kefu/";

		/**
		 * Already contains a query parameter, so additions need "&".
		 */
		public static final String shoppingUrl = "https://www.fitapp.example/dlweb/shopping/index.htm?ver=999";

		public static final String commonQuestionUrl = "http://www.fitapp.example/app_jianfei/cjwt/";

		public static final String drjfPageUrl = "http://www.fitapp.example/app_jianfei/drjf/1222.shtml";

		/**
		 * Base addresses such as this one end in "/", so a page name is appended directly without
		 * another separator.
		 */
		public static final String appJianfeiBaseUrl = "https://www.fitapp.example/app_jianfei/";

		public static final String helpBaseUrl = "https://www.fitapp.example/appcms/help/";

		public static final String notFoundUrl = "https://www.fitapp.example/404.404";

		/**
		 * Ends in "/", so appending "page.html" gives a complete address.
		 */
		public static final String agreementBaseUrl = "https://www.fitapp.example/resall/jianfei/html/agreement/";

		public static final String jfDakaHelpUrl = "https://www.fitapp.example/appcms/help/jfdaka/1446.shtml";

		/**
		 * The device-vendor support pages share one prefix and each ends in "/", so they can be
		 * extended by file name.
		 */
		public static final String supportIndexUrl = "https://www.fitapp.example/support/index.html";
		public static final String supportHuaweiUrl = "https://www.fitapp.example/support/huawei/";
		public static final String supportXiaomiUrl = "https://www.fitapp.example/support/xiaomi/";
		public static final String supportMeizuUrl = "https://www.fitapp.example/support/meizu/";
		public static final String supportVivoUrl = "https://www.fitapp.example/support/vivo/";
		public static final String supportOppoUrl = "https://www.fitapp.example/support/oppo/";
		public static final String supportLetvUrl = "https://www.fitapp.example/support/letv/";
		public static final String supportNubiaUrl = "https://www.fitapp.example/support/nubia/";

		/**
		 * The SportRun paths use a capitalized directory segment, and it must be kept exactly as
		 * written.
		 */
		public static final String bestAllGetPath="/SportRun/bestAllget.do";

		public static final String bestAllSetPath="/SportRun/bestAllset.do";

		public static final String feelUploadPath="/SportRun/feelUpload.do";

		public static final String runRoadUploadPath="/SportRun/runRoadUpload.do";

		public static final String sportRunEPath="/SportRun/SportRunE.do";
		
		/**
		 * The /setting paths end in ".do" like the SportRun ones.
		 */
		public static final String voicesPath="/setting/voices.do";

		public static final String bgSoundPath = "/setting/bgsound.do";
		
		/**
		 * Both /userRelation paths are fixed, with no placeholder.
		 */
		public static final String friendInfoPath="/userRelation/friendInfo.do";

		public static final String friendRemarksPath = "/userRelation/friendRemarks.do";

		public static final String delRecordPath = "/record/delRecord.do";

		/**
		 * One placeholder before ".do".
		 */
		public static final String weekReportItemPath = "/lossweight/report/week/%s.do";

		/**
		 * Two placeholders filled in argument order: String.format(weekReportDetailPath, "a", "b")
		 * gives "/lossweight/weekReportDetail/a/b.do". Swapping the arguments swaps the segments.
		 */
		public static final String weekReportDetailPath = "/lossweight/weekReportDetail/%s/%s.do";

		public static final String planHisPath = "/lossweight/user/planHis";

		/**
		 * Same two-placeholder shape as weekReportDetailPath, so arguments are again consumed left
		 * to right.
		 */
		public static final String diaryDetailPath = "/lossweight/diaryDetail/%s/%s.do";

		public static final String checkDayDetailPath = "/lossweight/checkDayDetail/%s/%s.do";

		/**
		 * One placeholder before ".do".
		 */
		public static final String weightCurve2Path = "/lossweight/weightCurve2/%s.do";

		/**
		 * Identical text to healthBodyRoundPath, but as separate constants that are edited
		 * independently.
		 */
		public static final String bodyRoundPath = "/lossweight/health/bodyRound";

		public static final String healthBodyRoundPath = "/lossweight/health/bodyRound";

		public static final String healthCurvesPath = "/healthcenter/curves";

		public static final String bodyInfoPath = "/healthcenter/bodyInfo";

		/**
		 * The aerobics paths form one family. Three of them take a single placeholder, and
		 * aerobicsUserCourseRecordPath is aerobicsUserCourseRecordItemPath without its id segment.
		 */
		public static final String aerobicsCoursePath = "/aerobics/course";
		public static final String aerobicsUserCoursePath = "/aerobics/userCourse";
		public static final String aerobicsCoursePartPath = "/aerobics/coursePart/%s";
		public static final String aerobicsCourseItemPath = "/aerobics/course/%s";
		public static final String aerobicsUserCourseRecordItemPath = "/aerobics/userCourse/record/%s";
		public static final String aerobicsProjectorHelpPath = "/aerobics/projector/help";
		public static final String aerobicsUserCourseRecordPath = "/aerobics/userCourse/record";

		/**
		 * The relative form of the same route that hbReceiveUrl builds with baseHost.
		 */
		public static final String hbReceivePath = "/lossweight/hb/receive";

		public static final String serviceReportPath = "/lossweight/user/service/report";

		/**
		 * Extends serviceReportPath with "/service/" and one placeholder.
		 */
		public static final String serviceReportItemPath = "/lossweight/user/service/report/service/%s";

		/**
		 * Ends in "/" and has no placeholder, so the caller appends the id by concatenation.
		 */
		public static final String classInfoPath = "/lossweight/class/info/";
		
	//极限重量
		public static final String extremeWeightPath="/healthcenter/weight/user/extreme";
		/**
		 * Relative path to the red-packet statistics route.
		 */
		public static final String hbStatsPath="/lossweight/hb/stats";
		/**
		 * Relative path used to mark a motion as ignored.
		 */
		public static final String motionIgnorePath="/lossweight/exercise/motion/ignore";
	//oss 签名
		public static final String ossSignPath="/oss/sign.do";

	    /**
	     * debugBaseUrl and releaseBaseUrl are mutable fields that no URL in this class reads;
	     * every host-based field above is built from baseHost alone. releaseBaseUrl holds the same
	     * value as baseHost's default.
	     */
	    public static String debugBaseUrl = "http://192.168.1.9:8087";
	    public static String releaseBaseUrl = "https://a.fitapp.example";
	    /**
	     * Same text as inviteFriendPath, but not final, so it can be reassigned while the final
	     * copies keep their value.
	     */
	    public static String inviteFriendDefaultPath = "/invite/friend/";
	}
    
    /**
     * Initialization calls AppStorage.getInstance().getRootPath() for four paths and then creates
     * two folders. Reading a compile-time constant here, such as movePath or gridSize, does not
     * trigger that initialization. Reading logoDirPath or any other computed field does. If the
     * AppStorage call throws, Java wraps it in ExceptionInInitializerError and the class stays
     * unusable for the rest of the run.
     */
    public static class PathConstants {
        /**
         * scaleFactor and gridSize are both 16; columnCount times rowCount gives 12 cells.
         */
        public final static float scaleFactor = 16.0f;
	    public final static int gridSize = 16;
	    public final static int columnCount = 4;
	    public final static int rowCount = 3;
	    public final static int angleLimit = 180;
	    public final static int distanceThreshold=150;
	    public final static String emptyPath = "";	    
	    
	    /**
	     * Folder names begin with "/" so they append straight onto a root path without a trailing
	     * separator, e.g. root + pointsPath.
	     */
	    public final static String movePath = "/Move";
	    public final static String musicPath = "/Music";
		public final static String imagePath = "/Image";
		public final static String cameraPath = "/Image/Camera";
		public final static String cachePath = "/Image/Cache";
		public final static String logoPath = "/Image/logo";
		public final static String indoorPath = "/indoor";
		public final static String downloadPath = "/DownFile";
		public final static String crashPath = "/Crash";
		public final static String pointsPath = "/Points";
		/**
		 * amapPath and womanPath end in "/", unlike the other folder names, so a file name can
		 * follow them directly.
		 */
		public final static String amapPath = "/amap/";
		public final static String recordVideoPath = "/record_video";
		public final static String womanPath = "/Woman/";
		
		public final static String runPath = "/Run";
		public final static String runVoicePath = "/RunVOICE";
		
		// 存储logo文件夹路径
		public final static String logoDirPath = AppStorage.getInstance().getRootPath() + "/com.zenrelio.dllw/Image/logo/";
		/**
		 * Must stay below logoDirPath. The qualified forward reference would compile above it, but
		 * would read null and yield "nulllogon.png". In order, it resolves to root +
		 * "/com.zenrelio.dllw/Image/logo/logon.png".
		 */
		public final static String logonImagePath = PathConstants.logoDirPath + "logon.png";
		
		/**
		 * Root + "/Points", directly under the root and without the package folder that
		 * logoDirPath uses.
		 */
		public final static String pointsDirPath = AppStorage.getInstance().getRootPath() + pointsPath ;
	
		// 存储图片文件夹路径  
		public final static String imageDirPath = AppStorage.getInstance().getRootPath() + "/com.zenrelio.dllw/Image/";
		// 存储照片文件路径  
		public final static String shotImagePath = AppStorage.getInstance().getRootPath() + imagePath + File.separator + "shot.jpg";
		public final static int requestCode = 1001;
			// 允许的音频格式
		public final static String[] audioExtensions = new String[] { 
			".mp3", ".wav", ".about_me2", ".amr", ".ape", ".flac",
			".m4a", ".midi", ".ogg", ".wma", ".mid", ".ape", ".flac", ".wav", ".mid" };

		/**
		 * Single-entry list, for callers that accept only that one format.
		 */
		public final static String[] mp3Extensions = new String[] { ".mp3" };

		
		static {
			// Runs after the field initializers above it, so logoDirPath and pointsDirPath are
			// already set. mkdirs also creates any missing parents. The exists check means an
			// existing folder is left untouched, and the block runs only once, at class
			// initialization.
			File file=new File(logoDirPath);
			if(!file.exists()){
				file.mkdirs();
			}

			// The same check-then-create step for the points folder.
			file=new File(pointsDirPath);
			if(!file.exists()){
				file.mkdirs();
			}
		}

		 /**
		  * Display strings held as arrays. They are initialized after the static block, which does
		  * not read them.
		  */
		 public static final String[] weatherNames = new String[]{"霾","雨","尘","台风","雪 ","冰雹"}; 
		 /**
		  * Eight colour names, indexed from 0.
		  */
		 public static final String[] colorNames = new String[]{"活力橙","中国红","青春绿","绚丽紫","神秘蓝","蒂芙尼","绿","玫红"};

	}
    
    /**
     * The pixel constants are width times height, listed from largest to smallest. The five size
     * constants decrease from 195 to 43.
     */
    public static class ScreenDimensions {
	   	public final static int sizeLarge = 195;
	   	public final static int sizeMediumLarge=130;
	   	public final static int sizeMedium = 87;
	   	public final static int sizeSmallMedium = 58;
	   	public final static int sizeSmall = 43;
	   	public final static int pixelsFullHd = 2073600;//1920×1080
	   	public final static int pixelsMidRes = 777600;//1080 x 720
	   	public final static int pixelsWvga = 384000;//800 x 480
	   	public final static int pixelsHvga = 153600;//480 x 320
	   	public final static int pixelsQvga = 76800;//320 x 240
   }
    
    /**
     * Each array holds eight consecutive ints. Across A and B the eight arrays run without a gap,
     * 64 values from 2131165320 to 2131165383.
     */
    public static class FrameSetGroupOne {
    	  public static class FrameSetGroupOneA {
    		    public static final int[] frames1 = {2131165320, 2131165321, 2131165322, 2131165323, 2131165324,
    		    	2131165325, 2131165326, 2131165327};
    		    public static final int[] frames2 = {2131165328, 2131165329, 2131165330, 2131165331, 2131165332,
    		    	2131165333, 2131165334, 2131165335};
    		    public static final int[] frames3 = {2131165336, 2131165337, 2131165338, 2131165339, 2131165340,
    		    	2131165341, 2131165342, 2131165343};
    		    public static final int[] frames4 = {2131165344, 2131165345, 2131165346, 2131165347, 2131165348,
    		    	2131165349, 2131165350, 2131165351};
    	  }
    	  public static class FrameSetGroupOneB {
    		    public static final int[] frames1 = {2131165352, 2131165353, 2131165354, 2131165355, 2131165356, 
    		    	2131165357, 2131165358, 2131165359 };
    		    public static final int[] frames2 = {2131165360, 2131165361, 2131165362, 2131165363, 2131165364, 
    		    	2131165365, 2131165366, 2131165367 };
    		    public static final int[] frames3 = {2131165368, 2131165369, 2131165370, 2131165371, 2131165372,
    		    	2131165373, 2131165374, 2131165375 };
    		    public static final int[] frames4 = {2131165376, 2131165377, 2131165378, 2131165379, 2131165380, 
    		    	2131165381, 2131165382, 2131165383 };
    	  }
    }
    /**
     * Each array has eight entries whose last repeats its first, so it holds seven distinct
     * consecutive values.
     */
    public static class FrameSetGroupTwo {
   	  public static class FrameSetGroupTwoA {
   		    public static final int[] frames1 = {2131166816, 2131166817, 2131166818, 2131166819, 
   			 2131166820, 2131166821, 2131166822, 2131166816};
   		    public static final int[] frames2 = {2131166823, 2131166824, 2131166825, 2131166826, 
   			 2131166827, 2131166828, 2131166829, 2131166823};
   		    public static final int[] frames3 = {2131166830, 2131166831, 2131166832, 2131166833,
   			 2131166834, 2131166835, 2131166836, 2131166830};
   		    public static final int[] frames4 = {2131166837, 2131166838, 2131166839, 2131166840, 
   			 2131166841, 2131166842, 2131166843, 2131166837};
   	  }
   	  public static class FrameSetGroupTwoB {
   		    public static final int[] frames1 = {2131166844, 2131166845, 2131166846, 2131166847, 
   			 2131166848, 2131166849, 2131166850, 2131166844};
   		    public static final int[] frames2 = {2131166851, 2131166852, 2131166853, 2131166854, 
   			 2131166855, 2131166856, 2131166857, 2131166851};
   		    public static final int[] frames3 = {2131166858, 2131166859, 2131166860, 2131166861,
   			 2131166862, 2131166863, 2131166864, 2131166858};
   		    public static final int[] frames4 = {2131166865, 2131166866, 2131166867, 2131166868, 
   			 2131166869, 2131166870, 2131166871, 2131166865};
   	  }
   }
    /**
     * In A, frames1 to frames4 hold seven values each and frames5 to frames8 three each. frames5
     * holds the highest of those four triples, not the lowest.
     */
    public static class FrameSetGroupThree {
      	  public static class FrameSetGroupThreeA {
      		    public static final int[] frames1 = { 2131166923, 2131166924, 2131166925, 2131166926,
      		    	2131166927, 2131166928, 2131166929 };
      		    public static final int[] frames2 = { 2131166930, 2131166931, 2131166932, 2131166933,
         		 2131166934, 2131166935, 2131166936 };
      		    public static final int[] frames3 = { 2131166937, 2131166938, 2131166939, 2131166940,
         		 2131166941, 2131166942, 2131166943 };
      		    public static final int[] frames4 = { 2131166944, 2131166945, 2131166946,
      		    	2131166947, 2131166948, 2131166949, 2131166950 };
      		    public static final int[] frames5 = {
      		    	2131166735, 2131166736, 2131166737};
      		    public static final int[] frames6 = {
      		    	2131166726, 2131166727, 2131166728};
      		    public static final int[] frames7 = {
      		    	2131166729, 2131166730, 2131166731};
      		    public static final int[] frames8 = {
      		    	2131166732, 2131166733, 2131166734};
      	  }
      	  /**
      	   * Four arrays of seven consecutive values, continuing without gaps from frames1 to
      	   * frames4.
      	   */
      	  public static class FrameSetGroupThreeB {
      		    public static final int[] frames1 = {2131166233, 2131166234, 2131166235, 2131166236, 
      			 2131166237, 2131166238, 2131166239};
      		    public static final int[] frames2 = {2131166240, 2131166241, 2131166242, 2131166243, 
         		 2131166244, 2131166245, 2131166246 };
      		    public static final int[] frames3 = {2131166247, 2131166248, 2131166249, 2131166250, 
         		 2131166251, 2131166252, 2131166253 };
      		    public static final int[] frames4 = {2131166254, 2131166255, 2131166256, 2131166257, 
         		 2131166258, 2131166259, 2131166260 };
      	  }
      }
    /**
     * Regex sources as strings; they must be compiled with Pattern.compile or used with
     * String.matches, which compiles on each call. All three are anchored with ^ and $. The email
     * pattern allows surrounding whitespace and requires a letters-only final label, so
     * "a.b@c-d.com" matches. The phone pattern takes a two-digit prefix from 12 to 19 plus nine
     * digits, 11 digits in all: "13812345678" matches, but "10812345678" does not. The date
     * pattern checks only the digit counts, so a month of 13 still matches.
     */
    public static class ValidationPatterns{ 
   	 /**  
        * 验证邮箱格式
        */  
        public static final String emailPattern="^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
   	 /** 
        * 验证手机号格式
        */  
   		 public static final String phonePattern="^((13)|(15)|(18)|(12)|(14)|(16)|(17)|(19))\\d{9}$";    
   	 /**  
        * 日期格式检验
        */ 
       public static final String datePattern="^\\d{4}-\\d{1,2}-\\d{1,2}$";    
    }

    /**
     * A key string; writer and reader must use this exact value.
     */
    public static final String routeServiceDataKey = "route_service_data";
    /**
     * Broadcast action strings are matched by exact, case-sensitive equality, so senders and
     * receivers must share these constants rather than retyped copies.
     */
    public static final String emMsgBroadcastAction = "com.zenrelio.dllw.EM_MSG_BROADCAST";
    public static final String emRegisterBroadcastAction = "com.zenrelio.dllw.EM_REGIST_BROADCAST";
    /**
     * Differs from emMsgBroadcastAction only in lacking the "EM_" part, so a receiver for one does
     * not get the other.
     */
    public static final String msgBroadcastAction = "com.zenrelio.dllw.MSG_BROADCAST";
    public static final String locationChangeAction = "com.zenrelio.dllw.LOCATION_CHANGE";
    public static final String rawLocationChangeAction = "com.zenrelio.dllw.RAW_LOCATION_CHANGE";
    /**
     * Distinct from locationChangeAction and rawLocationChangeAction; each of the three needs its
     * own filter entry.
     */
    public static final String locationWakeupAction = "com.zenrelio.dllw.LOCATION_WAKEUP";

    public static final String screenChangeAction = "com.zenrelio.dllw.SCREEN_CHANGE";
    /**
     * Another action under the same package prefix as the others above.
     */
    public static final String lowMemoryAction = "com.zenrelio.dllw.LOW_MEMORY";

    /**
     * The "PB_" prefixed actions are separate strings from their unprefixed neighbours.
     */
    public static final String setWakeupAction = "com.zenrelio.dllw.PB_SET_WAKEUP";
    /**
     * Its suffix is lower-case, unlike most actions above, and case counts in matching.
     */
    public static final String wakeupScreenAction = "com.zenrelio.dllw.wakeup_screen";
    public static final String statusChangeAction = "com.zenrelio.dllw.PB_STATUS_CHANGE";
    public static final String sportStopAction = "com.zenrelio.dllw.SPORT_STOP";
    public static final String scoreAction = "com.zenrelio.dllw.SCORE";
    public static final String gameStatusChangeAction = "com.zenrelio.dllw.PB_GAME_STATUS_CHANGE";
    public static final String adjustLocationAction = "com.zenrelio.dllw.adjustlocation";
    /**
     * "com.zenrelio.dllw.location" and locationChangeAction are different strings, so filters
     * registered for one miss the other.
     */
    public static final String locationIntentAction = "com.zenrelio.dllw.location";
    public static final String rawLocationAction = "com.zenrelio.dllw.rawlocation";
    public static final String recoverAction = "com.zenrelio.dllw.recover";
    /**
     * Plain command words compared as strings.
     */
    public static final String startCommand = "start";
    public static final String pauseCommand = "pause";
    /**
     * A key name for the run id value; the reader must use the same constant.
     */
    public static final String runIdExtra = "runId";
    /**
     * Uses the "com.zenrelio.dl." prefix, not "com.zenrelio.dllw." like the other actions. Filters must
     * register this exact string.
     */
    public static final String sportRecordRefreshAction = "com.zenrelio.dl.SPORT_RECORD_REFRESH";
    
    /**
     * Bare file names with no folder; the caller joins them to a directory.
     */
    public static final String rawPointsFileName = "my_raw_points.txt";
    public static final String friendAdjustPointsFileName = "friend_adjust_points.txt";
    /**
     * No leading "/", unlike the PathConstants folder names, so joining needs an explicit
     * separator.
     */
    public static final String cacheDirName = "cache_data";
    public static final String adDataDirName = "AD_DATA";
    /**
     * 3 × 60 × 1000 = 180000 milliseconds, three minutes, well within int range.
     */
    public static final int restartIntervalMillis = 3 * 60 * 1000;
    /**
     * Action string for saving a user item, kept beside the other shared strings.
     */
    public static final String saveLwUserAction = "save_lwuser_item";
    /**
     * Numerically 20 like CommonValues.largeCount, but an int rather than a string.
     */
    public static final int maxItemCount = 20;
    
    /**
     * The lower-case keys here and the upper-case ones below are matched exactly, so case must be
     * kept.
     */
    public static final String restoreFileKey = "restore_file";
    public static final String runningKey = "running";
    public static final String simulateLatKey = "simulate_lat";
    public static final String simulateLngKey = "simulate_lng";
    /**
     * Counter key stored alongside the running and simulation keys.
     */
    public static final String protectCountKey = "protect_count";
    public static final String lastGpsLocationTimeKey = "last_gps_location_time";
    public static final String startSimulateKey = "start_simulate";
    
    /**
     * Upper-case keys form a separate group from the lower-case ones above.
     */
    public static final String wakeupIntervalKey = "WAKEUP_INTERVAL";
	public static final String sportPauseTimeKey = "SPORT_PAUSE_TIME";
	public static final String sportKeepFrontKey = "SPORT_KEEP_FRONT";
    
    /**
     * Code 0, which sportTypeNames maps to 跑步 and sportNameToCategory places in OUTDOOR.
     */
    public static final int defaultSportType = 0;
    
    /**
     * These fields are public, static and not final, so any code can reassign them, and reads see
     * the last value written. Because they are not constants, callers read them at run time rather
     * than copying them in at compile time.
     */
    public static class ThirdPartyKeys{
	    public static String wechatAppId = "YOUR_WECHAT_APP_ID";                      // 微信APP_ID
	
	    public static String qqAppId = "YOUR_QQ_APP_ID";

		/**
		 * A second id, kept beside qqAppId so either can be chosen.
		 */
		public static String qqAppIdSecondary = "YOUR_QQ_APP_ID_SECONDARY";

	    public static String tencentAppKey = "YOUR_TENCENT_APP_KEY";
	
    }
    
    /**
     * 新浪微博配置参数
     */
    public class WeiboConfig {
		/**
		 * WeiboConfig is declared without static, but its fields are compile-time constants, so
		 * AppConstants.WeiboConfig.appKey can be read without an instance.
		 */
		public static final String appKey = "YOUR_WEIBO_APP_KEY";
		/**
		 * A fixed absolute address, not built from baseHost.
		 */
		public static final String redirectUrl="https://api.weibo.com/oauth2/default.html";
        /**
         * The pieces are joined at compile time into one comma-separated string with no spaces and
         * no trailing comma. A new scope must be added as ",name" on the last piece to keep that
         * shape.
         */
        public static final String scope = 
                "email,"
        		+ "direct_messages_read,"
                + "direct_messages_write,"
                + "friendships_groups_read,"
                + "friendships_groups_write,"
                + "statuses_to_me_read,"
                + "follow_app_official_microblog,"
                + "invitation_write";
 
	} 

	/**
	 * Uses the same eleven keys as sportNameToTypeCode. Codes 0 to 4 fall under OUTDOOR, 5 and 8
	 * under INDOOR, and 202, 205 and 219 under SMART; e.g. 跳绳 gives 205 and SMART. A new sport
	 * needs matching entries here, in sportNameToTypeCode and in sportTypeNames.
	 */
	public static final Map<String,String> sportNameToCategory=new HashMap<String,String>();
	static{
		sportNameToCategory.put("跑步","OUTDOOR");
		sportNameToCategory.put("约跑","OUTDOOR");
		sportNameToCategory.put("活动","OUTDOOR");
		sportNameToCategory.put("骑行","OUTDOOR");
		sportNameToCategory.put("徒步","OUTDOOR");
		sportNameToCategory.put("塑形训练","INDOOR");
		sportNameToCategory.put("有氧操","INDOOR");
		sportNameToCategory.put("懒人健身仪","SMART");
		sportNameToCategory.put("腹肌贴","SMART");
		sportNameToCategory.put("跳绳","SMART");
		sportNameToCategory.put("健身腰带","SMART");
	}

	/**
	 * Maps a body-part label to a code. HashMap.get returns null for a label not listed here.
	 */
	public static final Map<String,String> bodyPartCodes=new HashMap<String,String>();
	static{
		bodyPartCodes.put("没有重点","");
		bodyPartCodes.put("肩臂","UPPER_LIMB");
		bodyPartCodes.put("胸背","CHEST_BACK");
		bodyPartCodes.put("腰腹","WAIST");
		bodyPartCodes.put("臀腿","LOWER_LIMB");
		bodyPartCodes.put("全身","ALL_BODY");
		// Maps to ALL_BODY, the same code as 全身, so the code alone cannot tell the two labels
		// apart.
		bodyPartCodes.put("小腿","ALL_BODY");
	}
}
