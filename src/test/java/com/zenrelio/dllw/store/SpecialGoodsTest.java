package com.zenrelio.dllw.store;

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

/**
 * The store's special goods screen lists the goods the server sends. Its first request is
 * pageStart=10&pageSize=10 (GoodsPresenter.loadMore advances the page first), so the stand-in
 * must hold more than 10 special goods.
 */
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
    }
}
