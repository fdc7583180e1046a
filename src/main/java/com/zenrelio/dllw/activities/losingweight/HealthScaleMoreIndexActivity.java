package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.losingweight.HealthBean;

import java.io.Serializable;
import java.util.List;

/**
 * 更多体测指标：extras "healthItemStates" 的每项一行（名称、数值、状态），点行打开单项指标页。
 */
public class HealthScaleMoreIndexActivity extends BaseActivity {
    private List<HealthBean.HealthItemState> itemStates;

    @Override
    protected void bindViews() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_scale_more_index;
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.lw_more_index), 0, getString(R.string.back), 0, null, "", 0, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        itemStates = (List<HealthBean.HealthItemState>) getIntent().getSerializableExtra("healthItemStates");
        if (itemStates == null) {
            showToast(getString(R.string.error_data_restart));
            finish();
            return;
        }
        LinearLayout rows = findViewById(R.id.lw_items);
        for (int i = 0; i < itemStates.size(); i++) {
            HealthBean.HealthItemState state = itemStates.get(i);
            View row = LayoutInflater.from(this).inflate(R.layout.health_scale_main_item, rows, false);
            ((TextView) row.findViewById(R.id.healthscalemainitem_type)).setText(state.itemTitle);
            ((TextView) row.findViewById(R.id.healthscalemainitem_value)).setText(String.valueOf(state.itemValue));
            TextView stateText = row.findViewById(R.id.healthscalemainitem_state);
            stateText.setText(state.itemText);
            if (state.itemResId != 0) {
                stateText.setBackgroundResource(state.itemResId);
            }
            View item = row.findViewById(R.id.healthscalemainitem_all);
            item.setTag(i);
            item.setOnClickListener(this);
            rows.addView(row);
        }
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void onViewClick(View view) {
        if (view.getId() == R.id.healthscalemainitem_all) {
            Intent intent = new Intent(this, HealthScaleSingleActivity.class);
            intent.putExtra("itemStates", (Serializable) itemStates);
            intent.putExtra("pos", (Integer) view.getTag());
            startActivity(intent);
        }
    }
}
