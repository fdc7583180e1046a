/*
 * Lets the user swap one motion in a resistance plan for another from a library grid and set its
 * count before saving. MotionSettingPresenter holds the motions and values: this activity passes
 * it clicks, text edits and selections, and it calls back through showOldMotion, showNewMotion,
 * showValue, refreshList, openPreview and finishWithResult to update the screen. The header save
 * button starts disabled, and enableSave and disableSave switch it as the selection and value
 * change. The presenter must be created in bindViews before initView, because the grid adapter is
 * built from its motion library.
 */
package com.zenrelio.dllw.activities.resistive;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.resistive.ResistiveReplaceAdapter;
import com.zenrelio.dllw.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.training.ui.MotionSettingView;

/**
 * 阻力-修改动作
 */
public class ResistiveReplaceActivity extends BaseActivity implements MotionSettingView, ResistiveReplaceAdapter.OnItemSelectListener, TextWatcher {

    /**
     * Created in bindViews; initView already reads its motion library, so it must be set before
     * that.
     */
    private com.zenrelio.dllw.presenter.resistive.MotionSettingPresenter presenter;

    /**
     * Header right button; disableSave and enableSave always change its color and enabled state
     * together.
     */
    private TextView saveButton;
    private TextView editView;
    private TextView oldNameView;
    private TextView newNameView;
    private TextView unitView;
    private ImageView newImageView;
    private ImageView oldImageView;
    private GridView gridView;
    /**
     * Remembers the selected grid position, which applySelection compares against to detect a
     * change of motion.
     */
    private ResistiveReplaceAdapter adapter;

    private void disableSave() {
        saveButton.setTextColor(getResources().getColor(R.color.text_gray_color));
        saveButton.setEnabled(false);
    }

    private void enableSave() {
        saveButton.setTextColor(getResources().getColor(R.color.white));
        saveButton.setEnabled(true);
    }

    @Override
    public void finishWithResult(Bundle result) {
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtras(result);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void showNewMotion(int newMeasure, String newMotionName, String newMotionPicPath) {
        // A null picture path leaves the image view as it was.
        if (newMotionPicPath != null) {
            ImageLoader.getInstance().displayImage(newMotionPicPath, newImageView, CommonUtils.getCachedImageOptions());
        }
        unitView.setText(newMeasure);
        newNameView.setText(newMotionName);
        newNameView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOldMotion(String oldValue, int oldMeasure, String oldMotionName, String oldMotionPicPath) {
        editView.setText(oldValue);
        unitView.setText(oldMeasure);
        oldNameView.setText(oldMotionName);
        if (oldMotionPicPath != null) {
            ImageLoader.getInstance().displayImage(oldMotionPicPath, oldImageView, CommonUtils.getCachedImageOptions());
        }
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // not in use
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        // not in use

    }

    @Override
    public void showValue(String value, int measure, boolean fromTextChanged) {
        editView.removeTextChangedListener(this);
        editView.setText(value);
        editView.addTextChangedListener(this);
        // Focus is requested only when fromTextChanged is true.
        if (fromTextChanged) {
            editView.requestFocus();
        }
        switch (measure) {
            case 1:
                enableSave();
                break;
            case 2:
                disableSave();
                break;
        }
    }

    @Override
    public void onItemSelected(int itemIndex) {
        applySelection(itemIndex);
    }

    @Override
    public void afterTextChanged(Editable s) {
        presenter.confirmValue(editView.getText().toString());
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openPreview(Bundle bundle) {
        Intent intent = new Intent(this, ResistiveMotionPreviewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void bindViews() {
        presenter = new com.zenrelio.dllw.presenter.resistive.MotionSettingPresenter(this);
    }

    @Override
    protected void releaseResources() {
        if (presenter != null) {
            presenter.clearContext();
        }
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.indoor_sport_replace_activity;
    }

    @Override
    protected void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a grid cell opens the motion's detail; selection comes separately
                // through the adapter's OnItemSelectListener callback.
                presenter.openMotionDetail(position);
            }
        });
        findViewById(R.id.img_remove_number).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The minus and plus buttons send the current text, and the presenter works out
                // the new value.
                presenter.decreaseValue(editView.getText().toString());
            }
        });
        findViewById(R.id.img_add_number).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.increaseValue(editView.getText().toString());
            }
        });
        oldImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initData() {
        presenter.loadMotionFromIntent(getIntent());
        editView.requestFocus(View.FOCUS_RIGHT);
        editView.addTextChangedListener(this);
    }

    @Override
    protected void initView() {
        registerHeadComponent("修改动作", 0, "返回", 0, null, "保存", 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving sends the field's current text to the presenter.
                presenter.saveValue(editView.getText().toString());
            }
        });
        saveButton = findViewById(R.id.btn_header_right);
        editView = findViewById(R.id.edit_indoorsport);
        newNameView = findViewById(R.id.tv_motion_name_new);
        oldNameView = findViewById(R.id.tv_motion_name_old);
        unitView = findViewById(R.id.edit_unit);
        gridView = findViewById(R.id.gv_replace);
        oldImageView = findViewById(R.id.old_img);
        newImageView = findViewById(R.id.new_img);
        // Saving stays disabled until a selection or a value update enables it.
        disableSave();
        // The adapter is built from the presenter's library, which is why the presenter must exist
        // before this runs.
        adapter = new ResistiveReplaceAdapter(this, presenter.getMotionLibrary(),
                this);
        gridView.setAdapter(adapter);
    }

    /**
     * A new index enables save, informs the presenter and marks the adapter; picking the same
     * index again skips that but still rechecks the value. The cap is 30 for measure 1 and 300 for
     * measure 2. With measure 1 and text "45", save is disabled, a toast shows and the text
     * becomes "30". That setText also fires afterTextChanged, so confirmValue receives "30".
     */
    public void applySelection(int itemIndex) {
        String editValue = editView.getText().toString();
        if (adapter.getSelectedPosition() != itemIndex) {
            enableSave();
            presenter.selectMotion(itemIndex);
            adapter.setSelectedPosition(itemIndex);
        }
        int value;
        try {
            value = Integer.parseInt(editValue);
        } catch (NumberFormatException e) {
            // Leaves the save state as set above: still enabled if the selection just changed.
            return;
        }
        if (presenter.getSelectedMotion().measure == 1) {
            // The limit check runs only when the field holds an integer; blank or non-numeric text skips it.
            if (value > 30) {
                disableSave();
                showToast(R.string.tip_over_max30);
                editView.setText("30");
            } else {
                enableSave();
            }
        } else if (presenter.getSelectedMotion().measure == 2) {
            if (value > 300) {
                disableSave();
                showToast(R.string.tip_over_max300);
                editView.setText("300");
            } else {
                enableSave();
            }
        }
    }
}
