package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.losingweight.LosingweightAlbumsActivity;
import com.zenrelio.dllw.activities.losingweight.LosingweightDiaryListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The albums grid (one album per camp the user was in), as the home screen opens it, and an album's diaries. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void theAlbumsOfTheServerAreShownAndAnAlbumOpensUnderItsClassName() {
        SignedIn.user();
        LosingweightAlbumsActivity albums = Robolectric.buildActivity(LosingweightAlbumsActivity.class).setup().get();
        GridView grid = albums.findViewById(R.id.gridview_photo);
        SignedIn.waitFor(() -> grid.getAdapter().getCount() > 0 || albums.findViewById(R.id.empity_white).getVisibility() == View.VISIBLE);

        assertEquals(1, grid.getAdapter().getCount());
        View album = grid.getAdapter().getView(0, null, grid);
        assertEquals("减脂七班", ((TextView) album.findViewById(R.id.tv_motion_name_item)).getText().toString());

        grid.performItemClick(album, 0, 0);
        LosingweightDiaryListActivity diaries = Robolectric.buildActivity(LosingweightDiaryListActivity.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        TextView header = diaries.findViewById(R.id.tv_class_name);
        SignedIn.waitFor(() -> header.length() > 0);
        assertEquals("减脂七班", header.getText().toString());
    }
}
