package com.zenrelio.dllw.resistive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.dao.MotionLibraryDao;

import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightPlanActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveNewTrainingActivity;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.utils.AppStorage;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A plan's "go": its motions' files come from the server and the trainer opens. */
@RunWith(RobolectricTestRunner.class)
public class MotionDownloadTest {

    @BeforeClass
    public static void startServer() {
        fitserver.FitServer.start();
    }

    /** FileDownloader's service, which the system starts (here in this process) when the app binds it. */
    private static void downloadServiceOnBind(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), new Binder() {
            IInterface service;

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                if (service == null) {
                    // in one process the service's messages go straight to the app's side, not back to the service
                    MessageSnapshotFlow.MessageReceiver app = ReflectionHelpers.getField(MessageSnapshotFlow.getImpl(), "receiver");
                    service = (IInterface) Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent());
                    MessageSnapshotFlow.getImpl().setReceiver(app);
                }
                return service;
            }
        });
    }

    @Test
    public void goOnTodaysPlanFetchesItsMotionFilesAndOpensTheTrainer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        downloadServiceOnBind(app);
        SignedIn.user();
        // the main screen syncs the plans and the motion library
        Robolectric.buildActivity(LosingWeightMainActivity.class).setup();
        MotionLibraryDao motions = new MotionLibraryDao(DbHelper.getInstance(app));
        SignedIn.waitFor(() -> motions.findByMotionId(101) != null);

        LosingWeightPlanActivity page = Robolectric.buildActivity(LosingWeightPlanActivity.class).setup().get();
        ViewPager days = page.findViewById(R.id.ll_plan_viewPager);
        SignedIn.waitFor(() -> days.getAdapter().getCount() > 0 && go(days) != null);
        go(days).performClick();
        Intent[] next = new Intent[1];
        for (long end = System.currentTimeMillis() + 10000; next[0] == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // FileDownloader hands its events on with a delay
            next[0] = shadowOf(page).getNextStartedActivity();
        }

        assertTrue(new File(AppStorage.get().getPath() + "/Move/101_1_0.mp4").length() > 0);
        assertEquals("下载完毕!", ShadowToast.getTextOfLatestToast());
        assertEquals(ResistiveNewTrainingActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** The shown "go" of today's indoor plan. */
    private static View go(ViewPager days) {
        Fragment today = (Fragment) days.getAdapter().instantiateItem(days, days.getCurrentItem());
        View go = today.getView() == null ? null : today.getView().findViewById(R.id.tv_plan_go);
        return go != null && go.isShown() ? go : null;
    }
}
