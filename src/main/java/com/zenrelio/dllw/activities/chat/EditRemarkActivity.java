/*
 * Lets the user edit the remark name for one friend. The current remark and the friend id arrive
 * as intent extras. The header's save button reads the text field and hands the friend id and
 * remark to EditRemarkPresenter. The keyboard is forced open and the field is focused so typing
 * can start at once.
 */
package com.zenrelio.dllw.activities.chat;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.presenter.chat.EditRemarkPresenter;
import com.zenrelio.dllw.utils.StringUtils;

public class EditRemarkActivity extends BaseActivity {
	private EditText et_remarks ;//备注信息
	public String remark;
	public String friendUserId;
	private EditRemarkPresenter presenter;
	@Override
	protected void bindViews() {
		presenter = new EditRemarkPresenter(this);
	}

	@Override
	protected void releaseResources() {
		presenter.clearContext();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.my_edit_remarks_activity;
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		et_remarks = findViewById(R.id.edit_remarks);
		// A missing "remark" extra gives null, which setText shows as an empty field.
		et_remarks.setText(getIntent().getStringExtra("remark"));
		friendUserId = getIntent().getStringExtra("friendUserId");
		registerHeadComponent("备注名", 0, getString(R.string.back), 0, null, getString(R.string.save), 0,
				new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				remark =  et_remarks.getText().toString();
				// Empty or whitespace-only input stops here with a toast, and nothing is sent to
				// the presenter.
				if(StringUtils.isBlank(remark)){
					showToast("还未填写备注");
					return;
				}
				presenter.saveRemark(friendUserId, remark);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ALWAYS_VISIBLE opens the keyboard on entry, and ADJUST_RESIZE shrinks the layout so the
		// field and header stay above the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reads et_remarks, so it relies on initView having assigned it before the first resume.
		et_remarks.requestFocus();
	}

	@Override
	protected void onViewClick(View v) {
		
	}

}
