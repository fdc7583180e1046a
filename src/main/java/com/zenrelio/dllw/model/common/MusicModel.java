/*
 * Keeps a cached list of background music tracks in step with the server. getMusicList loads the
 * cache from the database once, and it must run before a server reply or addDefaultMusic uses the
 * cache. requestMusicResources fetches the current list. onJsonSuccess merges that list into the
 * cache and the database, then passes it to MusicView.
 */
package com.zenrelio.dllw.model.common;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.MusicBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐接口
 */
public class MusicModel extends BaseNetPresenter {
	private MusicView view;
	/**
	 * Created on the first getMusicList call and then reused. onJsonSuccess refills this same list
	 * object, so callers holding a reference see the update.
	 */
	private List<MusicBean> musicList;
	private String resFun = "ROPE_SKIP";

	public MusicModel(MusicView view) {
		super(1);
		this.view = view;
	}

	@Override
	public void onError(String error, String url, String tag) {
		AppLog.logWithLevel(url, error);
		view.onError(error);
	}

	@Override
	public void onBeanSuccess(BaseResponseBean bbj, String url, String tag) {
	}

	@Override
	public void onJsonSuccess(String json, String url, String tag) {
		// On success needs musicList
		// loaded by getMusicList first.
		MusicBean.MusicRes musicRes = JsonUtils.fromJson(json, MusicBean.MusicRes.class);
		// An empty or unreadable reply leaves the cache and database untouched, but the view is
		// still called, possibly with null.
		if (musicRes != null && musicRes.resources != null && musicRes.resources.size() > 0) {
			List<MusicBean> delbeans = JsonUtils.difference(musicList, musicRes.resources);
			// A stored track keeps what only this device knows of it: its download and selection.
			for (MusicBean be : musicRes.resources) {
				int i = musicList.indexOf(be);
				if (i > -1) {
					be.localPath = musicList.get(i).localPath;
					be.downloadStatus = musicList.get(i).downloadStatus;
					be.curSelect = musicList.get(i).curSelect;
				}
			}
			// The server tracks are saved and replace the cache's contents only after the local
			// fields have been carried over.
			DataObjectDao.getInstance().saveAllWithMode(musicRes.resources, 2);
			musicList.clear();
			musicList.addAll(musicRes.resources);
			for (MusicBean be : delbeans) {
				// Entries in delbeans are deleted from the database unless their downloadStatus is
				// 2.
				if (be.downloadStatus != 2) {
					DataObjectDao.getInstance().deleteById(be.getId(), be);
				}
			}
		}
		view.onMusicList(musicRes);
	}

	public void addDefaultMusic(String resFun) {
		// 添加默认音乐
		int curSelct = 1;
		for (MusicBean bean : musicList) {
			if (bean.curSelect == 1) {
				curSelct = 0;
				bean.isPlay = true;
				break;
			}
		}
		// The built-in track is inserted at the head only when resFun equals the ROPE_SKIP value
		// held in the field.
		if (this.resFun.equals(resFun)) {
			musicList.add(0, new MusicBean("Thomas Greenberg - Easy Breeze", String.valueOf(R.raw.skip_bg_1), 2, curSelct, 0));
		}
	}

	public void requestMusicResources(String resFun) {
		List<NameValue> params = new ArrayList<NameValue>();
		params.add(new BasicNameValuePair("userId", App.getUserId()));
		params.add(new BasicNameValuePair("resFun", "ROPE_SKIP"));
		params.add(new BasicNameValuePair("resType", "MUSIC"));
		client.getAsyncList("/system/resources", params, null, false);
	}

	public List<MusicBean> getMusicList(String resFun) {
		// A later call with a different resFun still returns the list loaded for the first one.
		if (musicList == null) {
			musicList = (List<MusicBean>) DataObjectDao.getInstance().listByField("resFun", resFun, MusicBean.class);
		}
		return musicList;
	}

	public interface MusicView {
		void onError(String errorMsg);

		void onMusicList(MusicBean.MusicRes musicRes);
	}
}
