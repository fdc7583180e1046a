/*
 * Holds process-wide state for the app: the single App instance, the login authorization, the
 * current user's profile read from the local database, a Volley request queue and a shared thread
 * pool. The framework calls attachBaseContext and then onCreate, which sets up logging, crash
 * handling, image loading and DAOs. It ends with initServices, which builds the queue, loads the
 * user and token, and marks the app ready when daily weighing records exist. The other methods
 * derive flags and values from userInfo, many returning a default when it is null; stored weights
 * are divided by 1000 to give kilograms.
 */
package com.zenrelio.dllw;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenrelio.dllw.bean.common.LoginResponseBean;
import com.zenrelio.dllw.bean.common.ShareBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.common.VoiceBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.attach.LosingWeightClass;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.utils.ActivityStack;
import com.zenrelio.dllw.utils.ErrorHandler;
import com.zenrelio.dllw.utils.ImageOptionsUtil;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.UserIndoorUnitMotionDao;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.MarketUtils;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import proxy.ProxyInitializer;

import app.cache.RecordDao;

public class App extends Application {
	private static App instance;
	public static Boolean enabled = false;
	private RequestQueue requestQueue;
	private boolean active = true;
	public static String token;
	public static String authorization;
	public LoginResponseBean.AccessBean accessBean;
	private static Context appContext;
	private static String currentUserId;
	private UserLosingweightInfo userInfo;
	public LosingWeightClass currentClass;
	public LosingWeightClass.ClassDetail currentClassDetail;

	// 语音菜单数据
	public List<VoiceBean.VoiceItemBean> voiceItems = new ArrayList<>();
	public List<ShareBean.ShareDocItem> shareDocItems = new ArrayList<>();
	public ShareBean.ShareDocItem shareDocItem = new ShareBean.ShareDocItem();

	public int pageSize = 10;// 分页大小
	public String channelId;
	public String label;
	/**
	 * Cached pool shared by callers through this public field; threads are created on demand and
	 * reused.
	 */
	public ExecutorService executor = Executors.newCachedThreadPool();
	public int counter;

	/**
	 * Becomes true in initServices only when stored daily records exist, or when setReady is
	 * called; nothing here resets it.
	 */
	private boolean ready;

	static {
		// The native libraries load when the class is initialised, before any instance exists; a
		// missing library makes class loading fail with UnsatisfiedLinkError.
		System.loadLibrary("GpsAdjust");
		System.loadLibrary("scalecalc");
		System.loadLibrary("stepCounter");
	}

	// 用户数据清除
	public void clearUserData() {
		// Clearing currentUserId and authorization makes the next loadUserInfo read the profile
		// record and token from the database again; accessBean keeps its value.
		getInstance().userInfo = null;
		authorization = null;
		currentUserId = null;
	}

	// 关闭所有Activity
	public void clearLocalCache() {
		ActivityStack.getInstance().finishAllActivities();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
	}

	@Override
	public void onCreate() {

		// MultiDex is installed before super.onCreate so that classes in secondary dex files can
		// be loaded by the initialisation that follows.
		androidx.multidex.MultiDex.install(this);
		super.onCreate();
		instance = this;
		ProxyInitializer.init();
		appContext = this;

		AppLog.initEnabled(getApplicationContext());
		MarketUtils.setChannelFromManifest(this);
		ErrorHandler errorHandler = ErrorHandler.getInstance();
		errorHandler.init(this);
		errorHandler.setMessage("很抱歉，程序出现异常，即将退出！");
		ImageOptionsUtil.initImageLoader(appContext);

		UserIndoorUnitMotionDao.getInstance().init(this);
		com.zenrelio.dllw.utils.DownloadManager.getInstance().init(this);

		// Runs last because loading the user and counting records goes through the database
		// helpers set up above.
		initServices();
	}

	/**
	 * 从本地数据库加载用户信息，并在没有授权信息时读取登录令牌
	 */
	private void loadUserInfo() {
		try {
			if (userInfo == null) {
				// The profile is read from the record with id "1" only when no userInfo is held,
				// so setUserInfo keeps the object it was given.
				userInfo = (UserLosingweightInfo) DataObjectDao.getInstance().findOneById("1", UserLosingweightInfo.class);
			}

			if (userInfo != null) {
				// This must run before the token lookup below, which uses getUserId() as the
				// record key.
				currentUserId = String.valueOf(userInfo.userId);
			}

			// A token already in memory is kept; the stored one is read only when authorization is
			// blank.
			if (StringUtils.isBlank(authorization)) {
				accessBean = (LoginResponseBean.AccessBean) DataObjectDao.getInstance()
						.findOneById(getUserId(), LoginResponseBean.AccessBean.class);
				if (accessBean != null) {
					// Type and token are joined with no separator, so the token type as stored
					// must carry any space the server expects.
					authorization = accessBean.tokenType + accessBean.accessToken;
				}
			}


		} catch (Exception ex) {
		}

	}

	private void initServices() {
		requestQueue = Volley.newRequestQueue(this);
		loadUserInfo();
		ImageOptionsUtil.initDefaultShareDocs(this);
		// Any stored daily weighing record, even one, marks the app ready.
		int count = RecordDao.getInstance().countAll(LosingWeightBean.LosingWeightDailyBean.class);
		if (count > 0) {
			setReady(true);
		}
	}

	public boolean isBeforeIn() {
		return userInfo != null && StringUtils.isNotBlank(userInfo.lossweightUserStatus) &&
				"BEFORE_IN".equals(userInfo.lossweightUserStatus);
	}

	public boolean isInOrBeforeIn() {
		return userInfo != null && StringUtils.isNotBlank(userInfo.lossweightUserStatus) &&
				("IN".equals(userInfo.lossweightUserStatus) || "BEFORE_IN".equals(userInfo.lossweightUserStatus));
	}

	/**
	 * Needs status "IN" and isPriorityService; with status "IN", isPriorityService compares
	 * serviceType with 2.
	 */
	public boolean isInLosingWeightService() {
		return userInfo != null && StringUtils.isNotBlank(userInfo.lossweightUserStatus) && "IN".equals(userInfo.lossweightUserStatus) && isPriorityService();
	}

	public boolean isLosingWeightUserIn() {
		return userInfo != null && StringUtils.isNotBlank(userInfo.lossweightUserStatus) && "IN".equals(userInfo.lossweightUserStatus);
	}

	public boolean isPriorityService() {
		if (userInfo != null) {
			// The ternary binds after ||: when serviceType is above 0 or the status is "IN", the
			// answer is serviceType == 2, otherwise priorityServiceType == 2; for example
			// serviceType 0 with status "BEFORE_IN" falls to priorityServiceType.
			return userInfo.serviceType > 0 || (StringUtils.isNotBlank(userInfo.lossweightUserStatus) && "IN".equals(userInfo.lossweightUserStatus)) ? userInfo.serviceType == 2 : userInfo.priorityServiceType == 2;
		}
		return false;
	}

	public float getWeightAim() {
		// 未参加减重时返回标准体重
		if (userInfo != null) {
			// Status "N" covers users not flagged as losing weight, a blank status and "OUT", and
			// gives the standard weight; otherwise a weightAim of 60000 gives 60.0.
			return getInstance().getLossweightStatus().equals("N") ? HealthScaleReport.calcStandardWeight() : userInfo.weightAim / 1000f;
		}
		return 0f;
	}

	public static int getGenderCode() {
		// Reads getUserInfo() without a null check, so user info must be loaded first; any value
		// other than female gives 1.
		return UserLosingweightInfo.Gender.female.equals(getInstance().getUserInfo().sex) ? 0 : 1;
	}

	public float getInitialWeight() {
		if (userInfo != null && userInfo.weightInitial > 0) {
			return (userInfo.weightInitial / 1000f);
		}
		return 0f;
	}

	public float getWeightNow() {
		if (userInfo != null && userInfo.weightNow > 0) {
			return (userInfo.weightNow / 1000f);
		}
		return 0f;
	}

	public static boolean isSlqEnabled() {
		return StringUtils.isNotBlank(App.getInstance().getUserInfo().slq) &&
				App.getInstance().getUserInfo().slq.equals("Y");
	}

	/**
	 * The user's base fat resistance: the average of the readings measured in the user's earlier
	 * weighings (the scale's raw field, kept fourth in weightComment; the resistance column holds
	 * the replaced value) less the 55 that parseRawWeight adds back, 0 when there is none.
	 */
	public int getBaseResistance() {
		int sum = 0, count = 0;
		for (Object bean : DataObjectDao.getInstance().listByField("userId", getUserId(), LosingWeightBean.LosingWeightDailyBean.class)) {
			String[] parts = String.valueOf(((LosingWeightBean.LosingWeightDailyBean) bean).weightComment).split("___");
			// A comment with fewer than four "___"-separated parts counts as 0; otherwise the
			// fourth part is parsed, divided by 10 and rounded.
			int reading = parts.length > 3 ? Math.round(ScaleUtils.parseHexFloat(parts[3]) / 10) : 0;
			// Only readings from 1 to 499 are averaged.
			if (reading > 0 && reading < 500) {
				sum += reading;
				count++;
			}
		}
		// Integer average: readings 400 and 450 give 850 / 2 = 425, less 55 is 370.
		return count == 0 ? 0 : sum / count - 55;
	}

	/** Weighings are judged for over-eating and dieting while the user is in a weight-loss class. */
	public boolean isDietCheckEnabled() {
		return !"N".equals(getLossweightStatus());
	}

	public String getLossweightStatus() {
		if (userInfo != null && StringUtils.isNotBlank(userInfo.lossweightUser) &&
				userInfo.lossweightUser.equals("Y") && StringUtils.isNotBlank(userInfo.lossweightUserStatus)) {
			// Every status other than "OUT" is returned as stored, so callers can see "IN" or
			// "BEFORE_IN".
			return userInfo.lossweightUserStatus.equals("OUT") ? "N" : userInfo.lossweightUserStatus;
		}
		return "N";
	}

	public boolean isLossweightUser() {
		return userInfo != null && StringUtils.isNotBlank(userInfo.lossweightUser) &&
				userInfo.lossweightUser.equals("Y");
	}

	public boolean hasUserName() {
		return !(userInfo == null || StringUtils.isBlank(userInfo.userName));
	}

	public String getWeightNowText() {
		if (userInfo != null && userInfo.weightNow > 0) {
			return String.valueOf(userInfo.weightNow / 1000f);
		}
		// Text fallback of 70 when no current weight is stored.
		return "70";
	}

	public int getAge() {
		// Needs userInfo to be loaded, as it is read without a null check.
		return DateUtils.getAge(userInfo.birthYear, userInfo.birthMonth, userInfo.birthDay);
	}

	public long getServiceUserId() {
		return userInfo != null ? userInfo.serviceUserId : 0L;
	}

	public static String getUserId() {
		return currentUserId;
	}

	public boolean isReady() {
		return ready;
	}


	public static Context getAppContext() {
		return appContext;
	}

	// 获取用户当前体重（千克），最低为45
	public static float getCurrentWeight() {
		float weight = 70f;

		if (getInstance().userInfo != null) {
			// Falls back to the initial weight when the current one is 0; with no user info the
			// result stays 70, and anything under 45, such as 40, is raised to 45.
			weight = getInstance().userInfo.weightNow / 1000;
			if (weight == 0f) {
				weight = getInstance().userInfo.weightInitial / 1000;
			}
		}

		if (weight < 45f) {
			weight = 45f;
		}

		return weight;
	}

	public static App getInstance() {
		App app = instance;
		// instance is set once the framework attaches the base context. If no App is attached
		// yet, an App is built and initialised here. Its onCreate sets instance, so later calls
		// reuse it.
		if (app == null) {
			app = new App();
			app.onCreate();
		}

		return app;
	}

	public boolean isActive() {
		return active;
	}

	// 是否信息采集
	public boolean isProfileComplete() {
		// Height, current weight, birth year and birth month must be non-zero and the name
		// non-blank; the birth day is not checked.
		if (userInfo == null || StringUtils.isBlank(userInfo.userName) || userInfo.height == 0
				|| userInfo.weightNow == 0 || userInfo.birthYear == 0 || userInfo.birthMonth == 0) {
			return false;
		}
		return true;
	}

	// 是否已经做过体测
	public boolean isFitnessTested() {
		return userInfo != null && StringUtils.isNotBlank(userInfo.fitnessTest) && userInfo.fitnessTest.equals("Y");
	}

	// 获取用户展示的id
	public String getUserDisplayId() {
		return userInfo != null ? "" + userInfo.userDisplayId : "";
	}

	// 获取班级id
	public int getClassId() {
		return userInfo != null ? userInfo.classId : 0;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setReady(boolean isReady) {
		this.ready = isReady;
	}

	public void setCurrentClass(LosingWeightClass currentClass) {
		this.currentClass = currentClass;
	}

	public UserLosingweightInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserLosingweightInfo userInfo) {
		this.userInfo = userInfo;
		// userInfo is set first, so loadUserInfo skips the database read and only refreshes the
		// user id and, when blank, the token.
		loadUserInfo();
	}

	public int getUserIdTail() {
		// Last decimal digit of the user id, so 12347 gives 7; 1 when no user is loaded.
		return userInfo != null ? userInfo.userId % 10 : 1;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public void addToRequestQueue(Request request) {
		// Requests added before initServices has built the queue are dropped.
		if (getRequestQueue() != null) {
			getRequestQueue().add(request);
		}
	}
}
