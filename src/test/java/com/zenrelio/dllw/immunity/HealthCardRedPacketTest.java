package com.zenrelio.dllw.immunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.dao.IndoorRecordDao;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.immunity.HealthCardActivity;
import com.zenrelio.dllw.activities.losingweight.RedpocketRecordActivity;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecord;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.utils.DateUtils;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A weighing or a card that brings a red packet turns its item to done and adds the packet, in yuan, to the day's total, as
 * 我的红包 sums it; a habit card brings none.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthCardRedPacketTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void aHabitCardBringsNoPacketAndTheOtherPacketsAddUpAsInMyRedPackets() {
        SignedIn.user();
        UserIndoorRecord training = new UserIndoorRecord(); // today's training, as the trainer keeps it
        training.userId = 1001;
        training.startTime = DateUtils.getCurrentDateString() + " 07:00:00";
        training.calorie = 60;
        new IndoorRecordDao().save(training);
        // as the immunity home screen opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthCardActivity.class);
        HealthCardActivity screen = Robolectric.buildActivity(HealthCardActivity.class, intent).setup().get();
        TextView total = screen.findViewById(R.id.tv_hongbao);
        SignedIn.waitFor(() -> total.getText().length() > 0);
        BigDecimal before = new BigDecimal(total.getText().toString()); // yuan, two decimals

        // a habit card (here habit 1, type 7) brings no red packet
        screen.findViewById(R.id.img_habit_1_type1).performClick();
        SignedIn.waitFor(() -> "打卡已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof RedPacketsDialog);
        assertEquals(before.toString(), total.getText().toString());

        // the user enters today's weight; the day's first weighing brings a red packet of 20 fen
        screen.findViewById(R.id.tv_input_weight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        View done = screen.findViewById(R.id.tv_status_weight);
        SignedIn.waitFor(() -> done.getVisibility() == View.VISIBLE);
        assertEquals(before.add(new BigDecimal("0.20")).toString(), total.getText().toString());

        // the sport card, the day's first card after the habit card, brings one of 10 fen
        screen.findViewById(R.id.btn_daka_sport).performClick();
        View sportDone = screen.findViewById(R.id.tv_status_sport);
        SignedIn.waitFor(() -> sportDone.getVisibility() == View.VISIBLE);
        assertEquals(before.add(new BigDecimal("0.30")).toString(), total.getText().toString());

        // 我的红包 sums today's packets to the card's amount
        ExpandableListView list = Robolectric.buildActivity(RedpocketRecordActivity.class).setup().get().findViewById(R.id.list_redpocket);
        SignedIn.waitFor(() -> list.getChildCount() > 0);
        assertEquals("累计红包 " + total.getText() + "元", ((TextView) list.getChildAt(0).findViewById(R.id.tv_total_money)).getText().toString());
    }
}
