package com.zenrelio.dllw.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.community.MyPunchCardActivity;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.presenter.community.ForumListPresenter;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hot-forums list of the check-in screen, as the forum model loads it from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ForumListTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    /** A presenter of the check-in screen that has loaded the first page. */
    private static ForumListPresenter loaded() {
        MyPunchCardActivity screen = Robolectric.buildActivity(MyPunchCardActivity.class).setup().get();
        ForumListPresenter presenter = new ForumListPresenter(screen);
        presenter.refresh();
        SignedIn.waitFor(() -> !presenter.getForums().isEmpty());
        return presenter;
    }

    @Test
    public void theHotForumsBecomeTheShownListWithNamesAndMyLikes() {
        SignedIn.user(); // user 1001
        List<Forums> shown = loaded().getForums();

        assertEquals(2, shown.size());
        assertEquals(512, shown.get(0).forumId);
        assertEquals("阿芳", shown.get(0).nickName);
        assertTrue(shown.get(0).isMyLike);
        assertEquals("大伟", shown.get(0).discussActions.get(0).nickName);
        assertEquals("加油", shown.get(0).discussActions.get(0).actContent);
        assertEquals(498, shown.get(1).forumId);
        assertEquals("大伟", shown.get(1).nickName);
    }

    @Test
    public void aLikeIsKeptByTheServer() {
        SignedIn.user();
        ForumListPresenter presenter = loaded();
        presenter.toggleLike(1); // card 498, not liked by me yet

        Forums again = null;
        for (int i = 0; i < 20 && (again == null || !again.isMyLike); i++) {
            again = loaded().getForums().get(1);
        }
        assertEquals(498, again.forumId);
        assertTrue(again.isMyLike);
        assertEquals(2, again.upActions.size());
    }
}
