/*
 * Shows a list of music tracks. Each row has the track name and one button that either downloads
 * the track or toggles its playback. getView binds each row from the shared musicList, and in edit
 * mode its click handler sends a not-yet-downloaded track to startDownload and a downloaded one to
 * the OnPlayToggleListener. startDownload builds a local path from the URL's last segment and runs
 * a DownloadManager. When the download completes it sets downloadStatus to 1 and saves the bean.
 * Callback UI changes are posted through the Handler made in the constructor.
 */
package com.zenrelio.dllw.adapters.common;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.MusicBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.utils.AppStorage;
import com.zenrelio.dllw.utils.DownloadManager;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.widgets.RoundProgressBar;

import java.util.List;

public class MusicSelectAdapter extends BaseAdapter {
	private Context context;
	private List<MusicBean> musicList;
	/**
	 * Starts true. When false, every row is drawn in the hint color and its button stops taking
	 * clicks.
	 */
	private boolean editMode = true;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * adapter must be constructed on a thread with a Looper, normally the UI thread.
	 */
	private Handler handler;

	/**
	 * 播放回调接口
	 */
	public interface OnPlayToggleListener {
		/**
		 * play is true when the user asks to start playback. The adapter swaps the button icon
		 * itself but never changes bean.isPlay, so the listener must update it or the next click
		 * toggles the same way again.
		 */
		void onPlayToggle(int postion,boolean play);
	}

	private OnPlayToggleListener selectListener;

	public void setSelectListener(OnPlayToggleListener selectListener) {
		this.selectListener = selectListener;
	}

	private String sportType;

	public MusicSelectAdapter(Context context, List<MusicBean> musicList, String sportType) {
		this.musicList = musicList;
		this.context = context;
		handler = new Handler();
		this.sportType=sportType;
	}

	public void setEditMode(boolean edit) {
		this.editMode = edit;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView nameText;
		RoundProgressBar progressBar;
		ImageView playButton;
	}

	@Override
	public int getCount() {
		if (musicList != null) {
			return musicList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the MusicBean; callers must read musicList
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_music_setting, null);
			holder.nameText = convertView.findViewById(R.id.name);
			holder.progressBar = (RoundProgressBar) convertView
					.findViewById(R.id.progress);
			holder.playButton = (ImageView) convertView
					.findViewById(R.id.img_play);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		MusicBean bean = musicList.get(position);

		holder.nameText.setText(bean.resName);
		// A status of 0 shows the download icon whatever the mode. The pause icon needs both
		// isPlay and editMode, so leaving edit mode redraws playing tracks with the play icon.
		if (bean.downloadStatus == 0) {
			holder.playButton.setImageResource(R.drawable.btn_downloadl);
		} else  if (bean.isPlay&&editMode) {
			holder.playButton.setImageResource(R.drawable.btn_pause_small);
		} else {
			holder.playButton.setImageResource(R.drawable.btn_play_small);
		}
		if (editMode) {
			if (bean.curSelect == 1) {
				holder.nameText.setTextColor(context.getResources().getColor(
						R.color.main_color));
			} else {
				if("ROPE_SKIP".equals(sportType)) {
					holder.nameText.setTextColor(context.getResources().getColor(
							R.color.second_text_color));
				} else {
					holder.nameText.setTextColor(context.getResources().getColor(
							R.color.white));
				}

			}
			holder.playButton.setClickable(true);
			// Position and progress bar are stored on the recycled button at bind time, so the
			// click handler reads the row the button currently shows rather than the row it was
			// first inflated for.
			holder.playButton.setTag(position);
			holder.playButton.setTag(R.id.ptl_tag, holder.progressBar);
			holder.playButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageView button = (ImageView) v;
					int position = (Integer) v.getTag();
					MusicBean bean = musicList.get(position);
					if (bean.downloadStatus == 0) {

						RoundProgressBar progressBar = (RoundProgressBar) v
								.getTag(R.id.ptl_tag);
						startDownload(bean, progressBar, button);

					} else {
						// The icon is chosen from the isPlay value at click time, e.g. false shows
						// pause and sends play=true.
						if (!bean.isPlay) {
							button.setImageResource(R.drawable.btn_pause_small);

							if (selectListener != null)
								selectListener.onPlayToggle(position, true);
						} else {
							button.setImageResource(R.drawable.btn_play_small);

							if (selectListener != null)
								selectListener.onPlayToggle(position, false);
						}
					}
				}
			});
		} else {
			holder.nameText.setTextColor(context.getResources().getColor(
					R.color.edit_text_hint_color));
			holder.playButton.setClickable(false);
		}

		return convertView;
	}

	/**
	 * 下载音乐文件，完成后标记为已下载并保存
	 */
	public void startDownload(final MusicBean bean,
			final RoundProgressBar progressBar, final ImageView button) {
		// Returns without showing any progress when the bean is null, the URL is blank, or the URL
		// has no '/'.
		if (bean == null || StringUtils.isBlank(bean.resUrl)
				|| bean.resUrl.lastIndexOf("/") == -1)
			return;
		// The progress bar replaces the button until onError or onCompleted restores it.
		progressBar.setVisibility(View.VISIBLE);
		button.setVisibility(View.GONE);
		String path = AppStorage.getInstance().getRootPath() + "/DownFile/";
		// The file name is everything after the last '/'. For example ".../songs/a.mp3" gives
		// "a.mp3" and a localPath of root + "/DownFile/a.mp3". A URL ending in '/' gives an empty
		// name.
		String fileName = bean.resUrl.substring("/".length()
				+ bean.resUrl.lastIndexOf("/"));
		bean.localPath = path + fileName;
		// Each download has its own manager, so a later download leaves this row's callback and
		// listener in place.
		DownloadManager downloadManager = new DownloadManager();
		downloadManager.setCallback(
				new DownloadManager.DownloadCallback() {

					@Override
					public void onProgress(int downloaded, int total,
							int TBR, int downloadState) {
						// Percent is rounded from (downloaded + 1) / total. For example 49 of 100
						// gives round(0.5 * 100) = 50.
						int per = Math
								.round((((float) downloaded + 1) / (float) total) * 100);
						progressBar.setProgress(per);
					}

					@Override
					public void onError(String err, int downloadedNum,
							int totalNum) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								button.setVisibility(View.VISIBLE);
							}
						});
					}

					@Override
					public void onConnected(boolean connected,
							int downloadState, int quality) {

					}

					@Override
					public void onCompleted(final String fileName,
							int downloadedNum, int totalNum,
							boolean downloadState, int typeid) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								button.setVisibility(View.VISIBLE);
								button.setImageResource(R.drawable.btn_play_small);
							}
						});
						// Set after the UI post is queued, on whatever thread delivers the
						// callback. Later getView calls then see 1 and show play or pause instead
						// of download.
						bean.downloadStatus = 1;
						DataObjectDao.getInstance().saveNewObject(bean);
					}

					@Override
					public void onPaused() {
						
					}

				});
		downloadManager.downloadUrlTo(bean.resUrl, bean.localPath);

	}

}
