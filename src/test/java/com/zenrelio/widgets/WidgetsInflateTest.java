package com.zenrelio.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.widgets.ActionSheet;
import com.zenrelio.dllw.widgets.CustomToast;
import com.zenrelio.dllw.widgets.ProgressHelper;
import com.zenrelio.dllw.widgets.WheelPickerView;
import com.zenrelio.dllw.widgets.bannerview.ViewFlow;
import com.zenrelio.dllw.widgets.dialogs.PopupUserFeelDialog;
import com.zenrelio.dllw.widgets.widgetlistener.FlowIndicator;
import com.zenrelio.dllw.widgets.widgetlistener.WheelPickerListener;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetsInflateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void wheelPickerReportsThePickedItem() {
        WheelPickerView picker = new WheelPickerView(context);
        picker.refreshDisplayedValues(new String[]{"a", "b", "c", "d"});
        picker.setWrapSelectorWheel(false);
        final int[] change = new int[2];
        picker.setWheelPickerListener(new WheelPickerListener() {
            public void onScrollStateChange(WheelPickerView view, int scrollState) { }
            public void onValueChange(WheelPickerView p, int oldVal, int newVal) {
                change[0] = oldVal;
                change[1] = newVal;
            }
            public void onValueChangeInScrolling(WheelPickerView p, int oldVal, int newVal) { }
            public void onValueChangeRelativeToRaw(WheelPickerView p, int o, int n, String[] values) { }
        });
        layOut(picker, 100, 250); // five rows of 50 px
        touch(picker, MotionEvent.ACTION_DOWN, 125);
        touch(picker, MotionEvent.ACTION_MOVE, 25); // two rows up
        touch(picker, MotionEvent.ACTION_UP, 25);
        assertEquals(2, change[1]);
        assertEquals("c", picker.getContentByCurrValue());
    }

    @Test
    public void pullRecyclerViewReportsRefreshAndLoadMore() {
        PullRecyclerView list = new PullRecyclerView(context);
        list.setLayoutManager(new XLinearLayoutManager(context));
        final List<String> items = new ArrayList<>();
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(context,
                android.R.layout.simple_list_item_1, items) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                holder.setText(android.R.id.text1, item);
            }
        };
        list.setAdapter(adapter);
        list.setEmptyView(android.R.layout.simple_list_item_1);
        list.enableLoadMore(true);
        final int[] calls = new int[2];
        list.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            public void onPullRefresh() { calls[0]++; }
            public void onLoadMore() { calls[1]++; }
        });
        View emptyView = ((FrameLayout) list.getRecycler().getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, emptyView.getVisibility());

        list.autoRefresh();
        assertEquals(1, calls[0]);
        list.stopRefresh();
        for (int i = 0; i < 60; i++) {
            items.add("row " + i);
        }
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, emptyView.getVisibility());
        layOut(list, 400, 400);
        list.getRecycler().scrollBy(0, 100000);
        list.getRecycler().scrollBy(0, -100);
        list.getRecycler().scrollBy(0, 100000);
        assertEquals(1, calls[1]); // once until stopLoadMore
        list.stopLoadMore();
        list.getRecycler().scrollBy(0, -100);
        list.getRecycler().scrollBy(0, 100000);
        assertEquals(2, calls[1]);
    }

    @Test
    public void viewFlowShowsTheSelectedPositionAndTellsItsIndicator() {
        ViewFlow flow = new ViewFlow(context);
        final int[] switched = {-1};
        flow.setFlowIndicator(new FlowIndicator() {
            public void setViewFlow(ViewFlow view) { }
            public void onScrolled(int h, int v, int oldh, int oldv) { }
            public void onSwitched(View view, int position) { switched[0] = position; }
        });
        flow.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                Arrays.asList("0", "1", "2", "3", "4", "5", "6")));
        flow.setSelection(5);
        layOut(flow, 300, 100);
        assertEquals(5, switched[0]);
        assertEquals(3, flow.getChildCount());
        assertEquals("5", ((TextView) flow.getSelectedView()).getText().toString());
    }

    @Test
    public void dialogsShowTheirContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EnvelopeInfo info = new EnvelopeInfo();
        info.cashNum = 1250;
        RedPacketsDialog packet = new RedPacketsDialog(activity, info);
        packet.show();
        packet.findViewById(R.id.btn_open).performClick();
        assertEquals("12.50元", ((TextView) packet.findViewById(R.id.tv_money)).getText().toString());

        final int[] feel = {0};
        PopupUserFeelDialog feelDialog = new PopupUserFeelDialog(activity);
        feelDialog.setNormalOption("一般", (view, tag) -> feel[0] = tag);
        feelDialog.showDialog();
        feelDialog.findViewById(R.id.btn_feel_normal).performClick();
        assertEquals(3, feel[0]);
        assertFalse(feelDialog.isShowing());

        CustomToast toast = new CustomToast(activity).setContent("分享成功", "5");
        assertEquals("+5 积分", ((TextView) toast.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void headerAndActionSheetWork() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        for (int id : new int[]{R.id.btn_header_left, R.id.txt_header, R.id.btn_header_right}) {
            TextView view = new TextView(activity);
            view.setId(id);
            root.addView(view);
        }
        activity.setContentView(root);
        ProgressHelper header = new ProgressHelper(activity, "Title", 0, "Back", 0, null, "", 0, null);
        assertEquals("Title", ((TextView) activity.findViewById(R.id.txt_header)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_header_right).getVisibility());
        header.enterShareMode();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_header_left).getVisibility());
        header.exitShareMode();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_header_left).getVisibility());

        final List<String> events = new ArrayList<>();
        ActionSheet sheet = ActionSheet.createBuilder(activity, activity.getSupportFragmentManager(), root)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("A", "B")
                .setListener(new ActionSheet.ActionSheetListener() {
                    public void onSheetItemClick(ActionSheet s, int index) { events.add("click " + index); s.dismiss(); }
                    public void onActionSheetDismissed(ActionSheet s, boolean isCancel) { events.add("dismiss " + isCancel); }
                })
                .show();
        assertNotNull(sheet);
        clickText(root.getRootView(), "B");
        assertEquals(Arrays.asList("click 1", "dismiss false"), events);
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
