package com.zenrelio.dllw.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.store.SpecialGoodsActivity;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's special goods screen lists the goods the server sends, 10 a page from the first, the next page at the list's end. */
@RunWith(RobolectricTestRunner.class)
public class SpecialGoodsTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void theSpecialGoodsShowAsRows() {
        SignedIn.user();
        // as StoreMainActivity opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialGoodsActivity.class);
        SpecialGoodsActivity screen = Robolectric.buildActivity(SpecialGoodsActivity.class, intent).setup().get();
        PullRecyclerView list = screen.findViewById(R.id.pullswlistview);
        SignedIn.waitFor(() -> list.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView rows = list.getRecycler();
        assertTrue(rows.getChildCount() > 0);
        TextView price = rows.getChildAt(0).findViewById(R.id.tv_good_sale);
        assertTrue(price.getText().toString().startsWith("限时价：¥ "));
        assertEquals("\uFFFC瑜伽垫", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_good_title)).getText().toString()); // the first of 13, after the shop's icon
        assertEquals(10, list.getAdapter().getCount());

        rows.scrollBy(0, 100000); // to the end of the list
        SignedIn.waitFor(() -> list.getAdapter().getCount() > 10);
        assertEquals(13, list.getAdapter().getCount());
    }
}
