package com.zenrelio.dllw.activities.device;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean;
import com.zenrelio.dllw.db.DataObjectDao;

/**
 * One group of a skipping plan (mode 1): shows the group's action, the count reached so far, the
 * target count and the beat, and on finishing stores the group as done and returns its index.
 * Extras: planBean, groupIndex, planGroupCount, completeCount, planBpm.
 */
public class SkipRopeInPlanActivity extends BaseActivity {
    private SkipNewCustomPlanBean.SkipPlanGroupItem groupItem;
    private int groupIndex;

    @Override
    protected void bindViews() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_skip_rope_in_plan;
    }

    @Override
    protected void initView() {
        registerHeadComponent();
        headComponent.setTitle("跳绳计划");
    }

    @Override
    protected void initData() {
        SkipNewCustomPlanBean planBean = (SkipNewCustomPlanBean) getIntent().getSerializableExtra("planBean");
        groupIndex = getIntent().getIntExtra("groupIndex", 0);
        if (planBean != null && planBean.planItems != null && groupIndex < planBean.planItems.size()) {
            groupItem = planBean.planItems.get(groupIndex);
        }
        int groupCount = getIntent().getIntExtra("planGroupCount", 0);
        ((TextView) findViewById(R.id.tv_group)).setText((groupIndex + 1) + "/" + groupCount);
        ((TextView) findViewById(R.id.tv_count)).setText(getIntent().getIntExtra("completeCount", 0)
                + "/" + (groupItem != null ? groupItem.count : 0));
        ((TextView) findViewById(R.id.tv_bpm)).setText(getIntent().getIntExtra("planBpm", 0) + " bpm");
        if (groupItem != null) {
            ((TextView) findViewById(R.id.tv_action)).setText(groupItem.action);
        }
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btn_finish).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.btn_finish) {
            if (groupItem != null) {
                ContentValues cv = new ContentValues();
                cv.put("completeCount", groupItem.count);
                cv.put("flag", 1);
                DataObjectDao.getInstance().updateRowById(groupItem.getId(), cv,
                        SkipNewCustomPlanBean.SkipPlanGroupItem.class);
            }
            Intent data = new Intent();
            data.putExtra("groupIndex", groupIndex);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
