package com.zenrelio.dllw.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.community.ForumCardDetailActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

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

    /** The card row at a place in the list, once the list is scrolled to it. */
    private static View row(RecyclerView cards, int place) {
        cards.scrollToPosition(place);
        shadowOf(Looper.getMainLooper()).idle();
        return cards.findViewHolderForAdapterPosition(place).itemView;
    }

    private static String names(RecyclerView cards) {
        return ((TextView) row(cards, 0).findViewById(R.id.tv_name_punch_card)).getText() + " "
                + ((TextView) row(cards, 1).findViewById(R.id.tv_name_punch_card)).getText();
    }

    @Test
    public void aCardLikedFromTheClassCardsComesBackToItsOwnRow() {
        SignedIn.user();
        LosingWeightMainActivity main = Robolectric.buildActivity(LosingWeightMainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottomTabBar)).getChildAt(1).performClick(); // 打卡
        ViewPager pages = main.findViewById(R.id.viewPager);
        RecyclerView cards = ((PullRecyclerView) ((Fragment) pages.getAdapter()
                .instantiateItem(pages, 1)).getView().findViewById(R.id.list_account)).getRecycler();
        SignedIn.waitFor(() -> cards.getAdapter().getItemCount() >= 2);
        String shown = names(cards);

        row(cards, 1).performClick(); // the second card, liked and unliked on its detail screen
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        Activity detail = Robolectric.buildActivity(ForumCardDetailActivity.class, opened.intent).setup().get();
        GridView likes = detail.findViewById(R.id.grid_members);
        SignedIn.waitFor(() -> likes.getAdapter() != null);
        int before = likes.getAdapter().getCount();
        detail.findViewById(R.id.forum_like2).performClick();
        SignedIn.waitFor(() -> likes.getAdapter().getCount() != before);
        detail.findViewById(R.id.forum_like2).performClick();
        SignedIn.waitFor(() -> likes.getAdapter().getCount() == before);
        detail.onBackPressed();
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(shown, names(cards));
    }
}
