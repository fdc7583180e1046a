package com.zenrelio.dllw.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.community.MyPunchCardActivity;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.community.ForumDetailModel;
import com.zenrelio.dllw.presenter.community.ForumListPresenter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page of the hot-forums reply, parsed by the forum model into the list the check-in screen shows. */
@RunWith(RobolectricTestRunner.class)
public class ForumListTest {

    private static final String REPLY = "{\"forums\":["
            + "{\"forumId\":512,\"userId\":2002,\"forumType\":\"PUNCH\",\"description\":\"早餐打卡\",\"gmtCreate\":\"2026-12-13 07:40:00\","
            + "\"discussNum\":1,\"giveUpNum\":2,"
            + "\"upActions\":[{\"userId\":1001},{\"userId\":3003}],"
            + "\"discussActions\":[{\"userId\":3003,\"actType\":\"DISCUSS\",\"actContent\":\"加油\"}],"
            + "\"coachActions\":[],"
            + "\"infos\":[{\"userId\":2002,\"nickName\":\"小林\",\"headUrl\":\"http://img.example.com/2002.jpg\",\"sex\":\"MALE\"},"
            + "{\"userId\":3003,\"nickName\":\"阿芳\",\"headUrl\":\"\",\"sex\":\"FEMALE\"}]},"
            + "{\"forumId\":498,\"userId\":3003,\"forumType\":\"SPORT\",\"description\":\"跑了5公里\",\"gmtCreate\":\"2026-12-12 19:02:00\","
            + "\"upActions\":[{\"userId\":2002}],\"discussActions\":[],\"coachActions\":[],"
            + "\"infos\":[{\"userId\":3003,\"nickName\":\"阿芳\",\"headUrl\":\"\",\"sex\":\"FEMALE\"}]}]}";

    private static ForumListPresenter screenPresenter() {
        SignedIn.user(); // user 1001
        MyPunchCardActivity screen = Robolectric.buildActivity(MyPunchCardActivity.class).setup().get();
        return new ForumListPresenter(screen);
    }

    private static void reply(ForumListPresenter presenter) throws Exception {
        ForumDetailModel model = new ForumDetailModel(presenter); // as the presenter builds its own
        model.onJsonSuccess(REPLY, AppConstants.ApiUrls.forumUserUrl, "GET");
        model.executor.shutdown();
        assertTrue(model.executor.awaitTermination(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHotForumsReplyBecomesTheShownListWithNamesAndMyLikes() throws Exception {
        ForumListPresenter presenter = screenPresenter();
        reply(presenter);

        List<Forums> shown = presenter.getForums();
        assertEquals(2, shown.size());
        assertEquals(512, shown.get(0).forumId);
        assertEquals("小林", shown.get(0).nickName);
        assertEquals("http://img.example.com/2002.jpg", shown.get(0).headUrl);
        assertTrue(shown.get(0).isMyLike);
        assertEquals("阿芳", shown.get(0).discussActions.get(0).nickName);
        assertEquals("加油", shown.get(0).discussActions.get(0).actContent);
        assertEquals("阿芳", shown.get(1).nickName);
        assertFalse(shown.get(1).isMyLike);
    }

    @Test
    public void aFurtherPageIsAppendedWhileARefreshReplacesTheList() throws Exception {
        ForumListPresenter presenter = screenPresenter();
        reply(presenter);
        reply(presenter); // next page, after forum 498
        assertEquals(4, presenter.getForums().size());

        presenter.refresh();
        reply(presenter);
        assertEquals(2, presenter.getForums().size());
    }
}
