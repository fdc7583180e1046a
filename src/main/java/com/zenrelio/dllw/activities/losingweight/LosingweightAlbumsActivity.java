/*
 * Lists the user's weight-loss photo albums in a grid backed by the presenter's album list. The
 * presenter gets this activity as its context when bound and drops it on release; initData asks it
 * to load local albums and then to refresh them, and a tapped cell is handed to the presenter to
 * open. updateEmptyState redraws the grid and toggles the empty placeholder.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.losingweight.AlbumAdapter;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightAlbumsPresenter;

public class LosingweightAlbumsActivity extends BaseActivity {

    private LosingWeightAlbumsPresenter presenter;
    private AlbumAdapter albumAdapter;
    private GridView photoGrid;
    private int selectedPosition;
    @Override
    protected void bindViews() {
        presenter = new LosingWeightAlbumsPresenter(this);
        // The context is cleared again in releaseResources so the presenter stops holding this
        // activity.
        presenter.setContext(this);
    }

    @Override
    protected void releaseResources() {
        if (presenter != null) {
            presenter.clearContext();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weight_more_photo;
    }

    @Override
    protected void setListeners() {
        // The tapped position is kept in selectedPosition and passed to the presenter, which
        // decides what to open.
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                presenter.openDiary(position);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        presenter.loadLocalAlbums();
        presenter.refreshAlbums();
    }

    public void setEditMode(boolean editMode) {
    }

    @Override
    public void initView() {
        registerHeadComponent(getString(R.string.losing_weight_photo), 0, "返回", 0, null, "", 0, this);
        photoGrid = findViewById(R.id.gridview_photo);
        // The adapter is given the presenter's album list, so the presenter must already be set
        // when initView runs, and refreshing the grid only needs notifyDataSetChanged.
        albumAdapter = new AlbumAdapter(this, presenter.getAlbums());
        photoGrid.setAdapter(albumAdapter);
    }

    public void updateEmptyState() {
        albumAdapter.notifyDataSetChanged();
        // The placeholder is shown only when the adapter has no items.
        if (albumAdapter.getCount() == 0) {
            findViewById(R.id.empity_white).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empity_white).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
