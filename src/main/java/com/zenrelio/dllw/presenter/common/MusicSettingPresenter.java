/*
 * Loads the music list for one fixed type for a settings screen. loadMusicList asks the model to
 * fetch resources, and onMusicList adds the default entry and refreshes the adapter. getMusicList
 * reads the model's list synchronously. Errors only close the progress dialog.
 */
package com.zenrelio.dllw.presenter.common;

import com.zenrelio.dllw.activities.commons.MusicSettingActivity;
import com.zenrelio.dllw.bean.common.MusicBean;
import com.zenrelio.dllw.model.common.MusicModel;
import com.zenrelio.dllw.presenter.BasePresenter;

import java.util.List;

public class MusicSettingPresenter extends BasePresenter implements MusicModel.MusicView {
    private MusicSettingActivity view;
    private MusicModel model;
    private String filterKeyword = "";
    /**
     * Every model call in this class uses this type, and nothing here changes it.
     */
    private String musicType = "ROPE_SKIP";
    private String playingMusic;
    private String selectedMusic;

    public MusicSettingPresenter(MusicSettingActivity view) {
        this.view = view;
        setContext(view);
        model = new MusicModel(this);
    }

    public void loadMusicList() {
        view.showProgressDialog();
        model.requestMusicResources(musicType);
    }

    /**
     * Returns the list as read before the default entry is added; the progress dialog is shown and
     * closed within this one call.
     */
    public List<MusicBean> getMusicList() {
        view.showProgressDialog();
        List<MusicBean> list = model.getMusicList(musicType);
        model.addDefaultMusic(musicType);
        view.closeProgressDialog();
        return list;
    }

    @Override
    public void onError(String error) {
        view.closeProgressDialog();
    }

    @Override
    public void onMusicList(MusicBean.MusicRes response) {
        model.addDefaultMusic(musicType);
        if (view != null) {
            view.refreshAdapter();
        }
        view.closeProgressDialog();
    }
}
