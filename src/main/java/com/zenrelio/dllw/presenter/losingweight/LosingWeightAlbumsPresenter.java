/*
 * Presents the user's album list by keeping an in-memory list that mirrors records read through
 * AlbumTask, which the activity reads through getAlbums. refreshAlbums asks the network task for
 * fresh albums when a connection is available and otherwise reloads the local records. On success
 * the callbacks close the progress dialog, replace every stored album item and reload the list.
 * openDiary and deleteAlbum take positions into that same list, so callers must pass indices that
 * match what the view currently shows.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Intent;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingweightAlbumsActivity;
import com.zenrelio.dllw.activities.losingweight.LosingweightDiaryListActivity;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.StringUtils;

import app.cache.RecordDao;
import app.diary.model.AlbumTask;

import java.util.ArrayList;
import java.util.List;

public class LosingWeightAlbumsPresenter extends BasePresenter implements
        AlbumTask.AlbumCallback {

    private LosingweightAlbumsActivity view;
    private AlbumTask model;
    private List<LosingWeightBean.LosingWeightAlbumItem> albums = new ArrayList<>();

    public LosingWeightAlbumsPresenter(LosingweightAlbumsActivity activity) {
        view = activity;
        model = new AlbumTask(this);
    }

    public void openDiary(int position) {
        Intent intent = new Intent(context,
                LosingweightDiaryListActivity.class);
        // The item at the position is attached as the "bean" extra, and a position outside the
        // current list makes get throw.
        intent.putExtra("bean", albums.get(position));
        view.startActivity(intent);
    }

    public void deleteAlbum(int position) {
        // The stored record is removed before the in-memory entry so both stay in step; the view
        // is not notified here.
        RecordDao.getInstance().deleteById(albums.get(position).getId(),
                albums.get(position));
        albums.remove(position);
    }

    public void loadLocalAlbums() {
        // The same list object is cleared and refilled instead of being replaced, so a reference
        // obtained from getAlbums keeps seeing current data.
        List<LosingWeightBean.LosingWeightAlbumItem> temp = model.loadAlbums();
        albums.clear();
        albums.addAll(temp);
        view.updateEmptyState();
    }

    public List<LosingWeightBean.LosingWeightAlbumItem> getAlbums() {
        return albums;
    }

    public void refreshAlbums() {
        NetworkMonitor netMonitor = new NetworkMonitor(App.getAppContext());
        if (netMonitor.checkNetwork()) {
            view.showProgressDialog();
            model.requestAlbums();
        } else
            loadLocalAlbums();
    }

    @Override
    public void onError(String error) {
        view.closeProgressDialog();
        view.showToast(error);
        view.setEditMode(false);
    }

    @Override
    public void onListFailed(String result) {
        view.closeProgressDialog();
        if (StringUtils.isNotBlank(result)) {
            view.showToast(result);
        } else
            view.showToast(context.getString(R.string.error_no_data));
        view.setEditMode(false);
    }

    @Override
    public void onAlbums(List<LosingWeightBean.LosingWeightAlbumItem> albums) {
        view.closeProgressDialog();
        // A null or empty reply leaves the cached albums untouched, so the previous list survives
        // a reply with no items.
        if (albums == null || albums.size() == 0) {
            return;
        }
        // Every stored album item is wiped before the new batch is saved, so albums absent from
        // the reply do not linger in the cache.
        RecordDao.getInstance().deleteAll(LosingWeightBean.LosingWeightAlbumItem.class);
        RecordDao.getInstance().saveAllWithMode(albums, 0);
        loadLocalAlbums();
    }
}
