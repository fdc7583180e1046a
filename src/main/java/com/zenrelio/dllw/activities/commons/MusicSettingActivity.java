/*
 * Lets the user pick a background track from the list the presenter supplies, preview it, and turn
 * background music on or off, then hands any change back to the caller. initView reads the
 * "resType" extra, finds the list and switch, restores the switch from the "yuyin" preferences,
 * and only then calls initData, which needs both views. initData fills musicList, records the
 * selected track's id, and wires the play toggle and row clicks; both edit the bean flags in the
 * shared musicList and the changed flag. On back, finishWithResult compares the current selection
 * and switch state with their starting values to decide whether to return RESULT_OK with the
 * selected bean.
 */
package com.zenrelio.dllw.activities.commons;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.common.MusicSelectAdapter;
import com.zenrelio.dllw.bean.common.MusicBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.presenter.common.MusicSettingPresenter;
import com.zenrelio.dllw.utils.NumberFormatUtil;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.VoicePlayer;
import com.zenrelio.dllw.widgets.RoundProgressBar;
import com.zenrelio.dllw.widgets.UISwitchButton;

import java.util.List;

/**
 * 音乐播放设置页面
 */
public class MusicSettingActivity extends BaseActivity {
	private MusicSettingPresenter presenter;
	private ListView listView;
	private List<MusicBean> musicList;
	private UISwitchButton switchYuyin;
	/**
	 * Id of the first bean flagged curSelect == 1 when the list loads; stays 0 if none is flagged.
	 * finishWithResult compares against it on exit.
	 */
	private int selectedMusicId;
	private boolean initialSwitchState;
	private VoicePlayer musicPlayer;
	private MusicSelectAdapter adapter;
	/**
	 * Set by any play toggle, any new selection, or a changed switch state; only when true does
	 * finishWithResult set a result.
	 */
	private boolean changed = false;
	/**
	 * True once a track has been started from the beginning rather than resumed; when the switch
	 * is turned back on, it chooses resumePrompt over resumeMusic.
	 */
	private boolean playStarted;
	private String resType;
	private String defaultResType = "ROPE_SKIP";
	private String sleepBgmType = "SLEEP_BGM";
	/**
	 * Key in the "yuyin" preference group that stores the switch state, read with a default of
	 * true.
	 */
	private String prefKey = "open_skipRope_bg";

	@Override
	protected void bindViews() {
		presenter = new MusicSettingPresenter(this);
	}

	@Override
	protected void releaseResources() {
		presenter.clearContext();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tiaosheng_music_setting;
	}

	@Override
	protected void setListeners() {

	}

	@Override
	public void initData() {
		musicPlayer = VoicePlayer.getInstance(this);
		// 设置音乐选择列表的事件
		musicList = presenter.getMusicList();
		// 获取当前选中的值
		for (MusicBean music : musicList) {
			if (music.curSelect == 1) {
				selectedMusicId = music.getId();
				break;
			}
		}
		// The adapter gets the same list instance, so flag changes on musicList appear after
		// notifyDataSetChanged.
		adapter = new MusicSelectAdapter(this, musicList, resType);
		listView.setAdapter(adapter);
		adapter.setSelectListener(new MusicSelectAdapter.OnPlayToggleListener() {
			@Override
			public void onPlayToggle(int position, boolean isToBePlaying) {
				if (isToBePlaying) {
					// Current music is paused first, so only one source plays. A bean flagged
					// isPause is resumed through resumePrompt instead of being restarted.
					musicPlayer.pauseMusic();
					if (musicList.get(position).isPause) {
						musicPlayer.resumePrompt();
					} else {
						playStarted = true; // 已有音乐开始播放
						// With downloadStatus 2, localPath is parsed as an int and played as a raw
						// resource; any other status plays localPath as a file.
						if (musicList.get(position).downloadStatus == 2) {
							musicPlayer.playRawResource(NumberFormatUtil.parseIntSafe(musicList.get(position).localPath));
						} else {
							musicPlayer.playFile(musicList.get(position).localPath, null);
						}
					}
					// Clearing every isPlay first leaves exactly one row marked as playing.
					for (MusicBean bean : musicList) {
						bean.isPlay = false;
					}
					musicList.get(position).isPlay = true;
				} else {
					musicPlayer.pauseMusic();
					musicPlayer.pausePrompt();
					musicList.get(position).isPlay = false;
				}
				// Even a play or pause with no new selection counts as a change, so leaving the
				// screen then returns RESULT_OK.
				changed = true;
				adapter.notifyDataSetChanged();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// A status of 0 offers a download; "yes" starts it in the adapter with the row's
				// progress and play-icon views.
				if (musicList.get(position).downloadStatus == 0) {
					showMessageDialog("音乐还未下载，是否现在下载？", getString(R.string.label_no),
							getString(R.string.label_yes), new DialogClickListener() {
								@Override
								public void doLeft() {
									closeMessageDialog();
								}

								@Override
								public void doRight() {
									adapter.startDownload(musicList.get(position), view.findViewById(R.id.progress), view.findViewById(R.id.img_play));
									closeMessageDialog();
								}

								@Override
								public void doMiddle() {
								}
							});
				} else {
					if (defaultResType.equals(resType)) {
						// 点击音乐代表已查阅过背景音乐设置
						PreferenceHelper.putValue(getBaseContext(), "yuyin", "show_skip_Bg_first", Boolean.FALSE);
					}
					// Tapping the row that is already selected does nothing.
					if (musicList.get(position).curSelect != 1) {
						changed = true;
						for (int i = 0; i < musicList.size(); i++) {
							MusicBean musicBean = musicList.get(i);
							if (musicBean.curSelect == 1) {
								musicBean.curSelect = 0;
								// The bean at index 0 is never saved through saveNewObject; only
								// its in-memory flag changes.
								if (i > 0) {
									DataObjectDao.getInstance().saveNewObject(musicBean);
								}
							}
						}
						// Simulates a tap on the row's play icon, so the newly chosen track goes
						// through the same handling as a direct tap.
						view.findViewById(R.id.img_play).performClick();
						musicList.get(position).curSelect = 1;
						adapter.notifyDataSetChanged();
						if (position > 0) {
							DataObjectDao.getInstance().saveNewObject(musicList.get(position));
						}
					}
				}
			}
		});

		// With the switch off at load, the list and adapter start out non-editable.
		if (!switchYuyin.isChecked()) {
			listView.setClickable(false);
			adapter.setEditMode(false);
			listView.setEnabled(false);
		}
	}

	@Override
	protected void initView() {
		// Assigns and tests in one step; a missing or blank extra falls back to "ROPE_SKIP".
		if (StringUtils.isBlank(resType = getIntent().getStringExtra("resType"))) {
			resType = defaultResType;
		}
		switchYuyin = findViewById(R.id.switch_scale_yuyin);
		listView = findViewById(R.id.listview);
		registerHeadComponent(getString(R.string.music_skip), 0, "", 0, this, "", 0, null);
		// 背景音乐开关
		switchYuyin.setChecked((boolean) PreferenceHelper.getValue(getBaseContext(), "yuyin", prefKey, true));
		initialSwitchState = switchYuyin.isChecked();
		// Called only after the views are found, since initData uses listView and switchYuyin.
		initData();
		presenter.loadMusicList();
		// The listener is attached after setChecked, so restoring the saved state does not trigger
		// it or write the preference again.
		switchYuyin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceHelper.putValue(getBaseContext(), "yuyin", prefKey, isChecked);
				if (!isChecked) {
					if (musicPlayer != null) {
						musicPlayer.pausePrompt();
						musicPlayer.pauseMusic();
					}
					listView.setClickable(false);
					adapter.setEditMode(false);
					listView.setEnabled(false);
				} else {
					listView.setClickable(true);
					adapter.setEditMode(true);
					listView.setEnabled(true);
					if (playStarted) {
						musicPlayer.resumePrompt();
					} else {
						musicPlayer.resumeMusic();
					}
				}
			}
		});
	}

	@Override
	protected void onViewClick(View view) {

	}

	@Override
	public void onClick(View v) {
		// The header back button goes through finishWithResult; btn_rebinding returns result code
		// 2 without the selected bean.
		switch (v.getId()) {
			case R.id.btn_header_left:
				finishWithResult();
				break;
			case R.id.btn_rebinding:
				setResult(2);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		if (musicPlayer != null) {
			musicPlayer.releasePromptAgain();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through finishWithResult, so the result logic also
		// runs for hardware back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Example: the track with id 5 was selected at load and the user picks id 7, so changed
	 * becomes true and the intent carries bean 7. If nothing changed, no result is set and the
	 * caller receives the default RESULT_CANCELED.
	 */
	private void finishWithResult() {
		// 获取选中的项目
		MusicBean selectedMusic = null;
		for (MusicBean bean : musicList) {
			if (bean.curSelect == 1) {
				selectedMusic = bean;
				if (selectedMusicId != bean.getId()) {
					changed = true;
				}
				break;
			}
		}
		// 检查开关状态是否改变
		if (!changed && initialSwitchState != switchYuyin.isChecked()) {
			changed = true;
		}
		if (changed) {
			Intent intent = new Intent();
			intent.putExtra("music", selectedMusic);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	protected void onStop() {
		// Only the prompt is paused here; music playback is left as it is.
		super.onStop();
		if (musicPlayer != null) {
			musicPlayer.pausePrompt();
		}
	}

	public void refreshAdapter() {
		// adapter exists only after initData, so calls made before that are skipped.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
