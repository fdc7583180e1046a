/*
 * Lets the user pick a region one level per screen from an address table in a bundled database.
 * Each instance lists the rows of its level whose parentId matches and records a pick in the
 * shared AppConfig selectedAddresses map under that level. It then either finishes at level 3 or
 * opens the next level with the picked code as parent. A RESULT_OK from a child makes each parent
 * finish with RESULT_OK too, so the chain closes back to the caller, while back finishes one level
 * without a result.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.losingweight.attach.PayBean.AddressBean;
import com.zenrelio.dllw.db.AssetsDatabaseManager;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.utils.StringDateUtils;
import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class LosingWeightSelAddrActivity extends BaseActivity {
	private ListView listView;
	private ArrayAdapter<String> adapter;
	private List<AddressBean> addresses;
	/**
	 * Display names, in the same order as addresses, so a list position maps to its AddressBean.
	 */
	private List<String> names = new ArrayList<String>();

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeSelf();
		}
	};
	private int level;
	private String parentId;

	private void initAddressList() {
		// The first screen defaults to level 1.
		level = getIntent().getIntExtra("level", 1);
		parentId = getIntent().getStringExtra("parentId");

		// fall back to the address chosen on the previous level
		if (level > 1 && StringDateUtils.isEmpty(parentId)) {
			// Reads the pick stored under level - 1, e.g. level 2 without a parentId uses the
			// level-1 pick's code.
			AddressBean bean = AppConfig.getInstance().selectedAddresses.get(level - 1);
			parentId = bean.code;
		}
		// Parent "0" is used when nothing else supplies one.
		if(parentId==null)
			parentId="0";

		queryAddresses(level, parentId);
		// A level with no rows ends the chain at once with RESULT_OK, as if the last level had
		// been picked.
		if (names == null || names.size() == 0) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		adapter = new ArrayAdapter<String>(this,
				R.layout.simple_white_item, names);
		listView.setAdapter(adapter);
	}

	private void queryAddresses(int level, String parentId) {
		AssetsDatabaseManager.init(getApplication());
		SQLiteDatabase db = AssetsDatabaseManager.getInstance().openDatabase("address");
		// Queries table prov_city_area_street for rows where both level (as a string) and parentId
		// match.
		addresses = (List<AddressBean>) DataObjectDao.getInstance().listByTwoFieldsUsing("level",String.valueOf(level),"parentId",parentId, db, "prov_city_area_street", AddressBean.class);
		for (AddressBean addr : addresses) {
			names.add(addr.name);
		}
	}

	private void closeSelf() {
		this.finish();
	}

	@Override
	protected void bindViews() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onViewClick(View v) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.losingweight_place_select;
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {
		initAddressList();
	}

	@Override
	public void initView() {
		registerHeadComponent("选择地区", 0, "返回", 0,
				backListener, "保存", 0, null);
		listView = findViewById(R.id.address);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddressBean bean=addresses.get(position);
				// A new pick overwrites the map entry for that level, so going back and choosing
				// again replaces it.
				AppConfig.getInstance().selectedAddresses.put(level,bean);
				if(level==3){
					setResult(RESULT_OK);
					finish();
				} else {
					Intent intent = new Intent(getBaseContext(),LosingWeightSelAddrActivity.class);
					intent.putExtra("level",level+1);
					intent.putExtra("parentId",bean.code);
					// Request code 2; onActivityResult closes this level when the child reports
					// RESULT_OK.
					startActivityForResult(intent,2);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// No result is set, so the parent gets a non-OK code and stays open for a new pick.
			closeSelf();
		}
		return super.onKeyDown(keyCode, event);
	}
}
