/*
 * Loads post detail, class and personal post lists, unread-message state and today's local
 * check-in marks, and passes them to a ForumDetailCallback. Replies are routed by tag: the detail
 * URL built from the forumId saved by loadForumDetail, the unread URL, the class URL for the
 * user's classId, and the user-post URL. For detail and list replies, a task on executor marks
 * whether the current user liked each post and copies nickname, avatar and sex onto the post and
 * its discussion, coach and like entries, then posts the callback through uiHandler.
 */
package com.zenrelio.dllw.model.community;

import android.os.Handler;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现动态详情页面功能
 *
 */
public class ForumDetailModel extends BaseNetPresenter {
    /**
     * 用户信息缓存
     */
    public static Map<Integer, Forums.ForumUserInfoData> userInfoCache = new HashMap<>();
    /**
     * 回调
     */
    private ForumDetailCallback callback;
    /**
     * Created with no Looper argument in the constructor, so it is bound to the constructing
     * thread's Looper and the model must be built on a thread that has one.
     */
    private Handler uiHandler;
    /**
     * Today's date string, refreshed by loadTodayMark before each mark lookup.
     */
    private String recordDate;
    /**
     * Saved by loadForumDetail and used by onJsonSuccess to recognise the detail reply's tag, so a
     * second loadForumDetail before the first reply arrives makes the first reply no longer match.
     */
    private int forumId;

    public ForumDetailModel(ForumDetailCallback callback) {
        super(1);
        this.callback = callback;
        uiHandler = new Handler();
        recordDate = DateUtils.getCurrentDateString(); // 当前日期
    }

    /**
     * Returns true when the current user's id, parsed from App.getUserId(), appears as userId in
     * the post's upActions; a null post gives false. The local named forumId holds that user id.
     */
    public static boolean isLikedByMe(Forums forum) {
        if (forum == null) {
            return false;
        }

        // Integer.valueOf throws NumberFormatException if the stored user id is not numeric.
        int forumId = Integer.valueOf(App.getUserId());
        for (Forums.LikeAction action : forum.upActions) {
            if (action.userId == forumId) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onError(String error, String tag, String method) {
        // All failures, whatever the tag, go to the single onError callback.
        callback.onError(error);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean response, String tag, String method) {
    }

    @Override
    public void onJsonSuccess(String json, String tag, String method) {
        if (String.format(AppConstants.ApiUrls.forumItemUrl, forumId).equals(tag)) {
            final Forums.ForumDetail detail = JsonUtils.fromJson(json, Forums.ForumDetail.class);
            // A null parse result is reported directly on the calling thread with a fixed message,
            // without going through uiHandler.
            if (detail != null) {
                // Names are filled in on the executor, and the callback is posted back through
                // uiHandler so the UI is touched only on that handler's thread.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Forums forumData = detail.forumData;
                        // The post's own infos list is the fallback for every lookup below, so a
                        // user missing from both the cache and that list gets the placeholder
                        // built by new ForumUserInfoData(userId).
                        forumData.isMyLike = isLikedByMe(forumData);

                        Forums.ForumUserInfoData info = getUserInfo(forumData.userId, forumData.infos);

                        forumData.nickName = info.nickName;
                        forumData.headUrl = info.headUrl;
                        forumData.sex = info.sex;

                        for (Forums.CircleActions action : forumData.discussActions) {
                            Forums.ForumUserInfoData d = getUserInfo(action.userId, forumData.infos);

                            action.nickName = d.nickName;
                            action.headUrl = d.headUrl;
                            action.sex = d.sex;
                        }

                        for (Forums.CircleActions action : forumData.coachActions) {
                            Forums.ForumUserInfoData d = getUserInfo(action.userId, forumData.infos);

                            action.nickName = d.nickName;
                            action.headUrl = d.headUrl;
                            action.sex = d.sex;
                        }

                        for (Forums.LikeAction action : forumData.upActions) {
                            Forums.ForumUserInfoData d = getUserInfo(action.userId, forumData.infos);

                            action.nickName = d.nickName;
                            action.headUrl = d.headUrl;
                            action.sex = d.sex;
                        }


                        // Posting through uiHandler makes onDetailLoaded run on the handler's
                        // thread, and only after every entry has been filled in.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDetailLoaded(detail);
                            }
                        });
                    }
                });
            } else {
                callback.onError("获取详情失败！");
            }
        } else if (AppConstants.ApiUrls.forumUnreadUrl.equals(tag))// 获取是否有未读消息提示
        {
            // Unread replies are passed straight to the callback on the calling thread, with no
            // executor step.
            Forums.MessageUnRead response = JsonUtils.fromJson(json, Forums.MessageUnRead.class);
            callback.onUnreadLoaded(response);
        } else if (tag.equals(String.format(AppConstants.ApiUrls.forumClassUrl, App.getInstance().getUserInfo().classId)))// 获取社圈动态
        {
            // The class URL is rebuilt from the current classId, so this branch matches
            // loadForumPage replies only while the user's classId is unchanged.
            final Forums.ForumResponse response = JsonUtils.fromJson(json, Forums.ForumResponse.class);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Same enrichment as the detail branch, applied to each post in the page;
                    // earlier posts fill the cache, so later posts reuse those entries before
                    // consulting their own infos.
                    for (Forums circle : response.forums) {
                        circle.isMyLike = isLikedByMe(circle);

                        Forums.ForumUserInfoData info = getUserInfo(circle.userId, circle.infos);

                        circle.nickName = info.nickName;
                        circle.headUrl = info.headUrl;
                        circle.sex = info.sex;

                        for (Forums.CircleActions action : circle.discussActions) {
                            Forums.ForumUserInfoData d = getUserInfo(action.userId, circle.infos);

                            action.nickName = d.nickName;
                            action.headUrl = d.headUrl;
                            action.sex = d.sex;
                        }

                        for (Forums.CircleActions action : circle.coachActions) {
                            Forums.ForumUserInfoData d = getUserInfo(action.userId, circle.infos);

                            action.nickName = d.nickName;
                            action.headUrl = d.headUrl;
                            action.sex = d.sex;
                        }

                        for (Forums.LikeAction action : circle.upActions) {
                            Forums.ForumUserInfoData d = getUserInfo(action.userId, circle.infos);

                            action.nickName = d.nickName;
                            action.headUrl = d.headUrl;
                            action.sex = d.sex;
                        }
                    }

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onForumsLoaded(response);
                        }
                    });
                }
            });
        } else if (tag.equals(AppConstants.ApiUrls.forumUserUrl))// 获取个人的动态/热点动态
        {
            // Both loadHotForums and loadTodayForums use this URL, so their replies cannot be told
            // apart here and both reach onForumsLoaded.
            final Forums.ForumResponse response = JsonUtils.fromJson(json, Forums.ForumResponse.class);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (Forums circle : response.forums) {
                        circle.isMyLike = isLikedByMe(circle);

                        Forums.ForumUserInfoData info = getUserInfo(circle.userId, circle.infos);

                        circle.nickName = info.nickName;
                        circle.headUrl = info.headUrl;
                        circle.sex = info.sex;

                        for (Forums.CircleActions action : circle.discussActions) {
                            Forums.ForumUserInfoData d = getUserInfo(action.userId, circle.infos);

                            action.nickName = d.nickName;
                            action.headUrl = d.headUrl;
                            action.sex = d.sex;
                        }

                        for (Forums.CircleActions action : circle.coachActions) {
                            Forums.ForumUserInfoData d = getUserInfo(action.userId, circle.infos);

                            action.nickName = d.nickName;
                            action.headUrl = d.headUrl;
                            action.sex = d.sex;
                        }

                        for (Forums.LikeAction action : circle.upActions) {
                            Forums.ForumUserInfoData d = getUserInfo(action.userId, circle.infos);

                            action.nickName = d.nickName;
                            action.headUrl = d.headUrl;
                            action.sex = d.sex;
                        }
                    }

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onForumsLoaded(response);
                        }
                    });
                }
            });
        }
    }

    /**
     * 取用户个人信息
     */
    public Forums.ForumUserInfoData getUserInfo(int userId, List<Forums.ForumUserInfoData> infos) {

        // userInfoCache is static and shared by every ForumDetailModel; nothing in this class
        // removes entries, so the first name and avatar seen for a user are reused for all later
        // posts.
        Forums.ForumUserInfoData userInfo = userInfoCache.get(userId);

        if (userInfo == null)// 缓存中不存在
        {
            // A probe holding only userId is used for indexOf, so the match depends on
            // ForumUserInfoData.equals; on a miss the probe itself is returned and not cached, so
            // a later reply whose infos include the user can still fill the cache.
            userInfo = new Forums.ForumUserInfoData(userId);

            int idx = infos.indexOf(userInfo);
            if (idx > -1) {
                userInfo = infos.get(idx);
                userInfoCache.put(userId, userInfo);
            }
        }

        return userInfo;
    }

    /**
     * 增加读取发布动态事件
     */
    public void loadForumPage(int forumId) {
        // Sends the given forumId and a page size of 20 to the class URL; the reply is handled by
        // the class-URL branch of onJsonSuccess.
        List<NameValue> nameValueArrayList = new ArrayList<>();
        nameValueArrayList.add(new BasicNameValuePair("forumId", String.valueOf(forumId)));
        nameValueArrayList.add(new BasicNameValuePair("pageSize", String.valueOf(20)));
        client.getAsyncList(String.format(AppConstants.ApiUrls.forumClassUrl, App.getInstance().getUserInfo().classId), nameValueArrayList, null, true);
    }

    /**
     * 取动态详情
     */
    public void loadForumDetail(int forumId) {
        // Must be stored before the request so that the reply's tag can be matched against it.
        this.forumId = forumId;
        client.getAsyncList(String.format(AppConstants.ApiUrls.forumItemUrl, forumId),
                null, null, true);
    }

    /**
     * 获取热点动态
     */
    public void loadHotForums(int pageNo) {
        List<NameValue> nameValueArrayList = new ArrayList<>();
        // pageNo is sent under the key "forumId", with a page size of 20.
        nameValueArrayList.add(new BasicNameValuePair("forumId", String.valueOf(pageNo)));
        nameValueArrayList.add(new BasicNameValuePair("pageSize", String.valueOf(20)));
        client.getAsyncList(AppConstants.ApiUrls.forumUserUrl, nameValueArrayList, null, true);
    }

    /**
     * 获取发布动态
     */
    public void loadTodayForums(int pageNo) {
        List<NameValue> nameValueArrayList = new ArrayList<>();
        nameValueArrayList.add(new BasicNameValuePair("forumId", String.valueOf(pageNo)));
        // Uses the same key for pageNo as loadHotForums and adds isToday=Y, but sends no pageSize.
        nameValueArrayList.add(new BasicNameValuePair("isToday", "Y"));
        client.getAsyncList(AppConstants.ApiUrls.forumUserUrl, nameValueArrayList, null, true);
    }

    /**
     * 取当日所有tag标志
     */
    public void loadTodayMark(int forumId) {
        // Refreshing the date here means a model kept past midnight reads the new day's row; the
        // forumId argument is not used.
        recordDate = DateUtils.getCurrentDateString(); // 当前日期
        // Reads the database on the calling thread and passes the row, or null when no mark exists
        // for today, straight to onMarkLoaded; these rows are the ones ForumAddModel writes after
        // a successful publish.
        Forums.UserForumMark markdb = (Forums.UserForumMark) DataObjectDao.getInstance().findFirstByField("recordTime", recordDate,
                Forums.UserForumMark.class);

        callback.onMarkLoaded(markdb);
    }

    /**
     * 获取是否有未读消息提示
     */
    public void markMessageRead(int forumId) {
        // Sends the id as a GET to the unread URL; the reply is parsed as MessageUnRead and
        // reaches onUnreadLoaded.
        List<NameValue> nameValueArrayList = new ArrayList<>();
        nameValueArrayList.add(new BasicNameValuePair("id", String.valueOf(forumId)));
        client.getAsyncList(AppConstants.ApiUrls.forumUnreadUrl, nameValueArrayList, null, true);
    }

    /**
     * 回调接口
     */
    public interface ForumDetailCallback {
        /**
         * 获取数据错误
         */
        void onError(String msg);

        /*
          取动态详情成功
         */
        void onDetailLoaded(Forums.ForumDetail detail);

        /*
          取数据成功
         */
        void onForumsLoaded(Forums.ForumResponse response);

        /*
         * 取未读数成功
         */
        void onUnreadLoaded(Forums.MessageUnRead list);

        /*
         * 取今日打卡标记
         */
        void onMarkLoaded(Forums.UserForumMark markdb);

    }

}
