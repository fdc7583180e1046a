package com.zenrelio.dllw.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.community.ForumCardDetailActivity;
import com.zenrelio.dllw.bean.community.Forums;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Unliking and liking again on a card's detail screen keeps the screen, the likes and the card handed back alike. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailLikeTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void anUnlikeThenALikeLeavesOneLikeOfMine() {
        SignedIn.user(); // user 1001
        // as the forum messages screen opens a card: card 512 is liked by 1001 and 3003
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumCardDetailActivity.class);
        intent.putExtra("forumId", 512);
        intent.putExtra("type", 1);
        ForumCardDetailActivity screen = Robolectric.buildActivity(ForumCardDetailActivity.class, intent).setup().get();
        GridView likes = screen.findViewById(R.id.grid_members);
        SignedIn.waitFor(() -> likes.getAdapter() != null);
        TextView like = screen.findViewById(R.id.forum_like2);
        TextView count = screen.findViewById(R.id.forum_like);
        assertEquals("取消", like.getText().toString());
        assertEquals("2", count.getText().toString());

        like.performClick(); // unlike
        SignedIn.waitFor(() -> likes.getAdapter().getCount() == 1);
        like.performClick(); // like again
        SignedIn.waitFor(() -> likes.getAdapter().getCount() == 2);

        assertEquals("取消", like.getText().toString());
        assertEquals("2", count.getText().toString());
        screen.onBackPressed();
        Forums back = (Forums) shadowOf(screen).getResultIntent().getSerializableExtra("forum");
        assertEquals(2, back.upActions.size());
        assertTrue(back.isMyLike);
    }
}
