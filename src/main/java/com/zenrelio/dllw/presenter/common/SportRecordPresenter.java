/*
 * Pages sport records in blocks of 20 for a record list screen. loadNextPage asks the model for
 * the next block at the current offset. onRecordSynced advances the offset and passes the records,
 * with the handler, to the model's sync. The handler then refreshes the view from the local
 * database. Once noMoreData is set by a null, failed, empty or short page, loadNextPage sends no
 * more requests.
 */
package com.zenrelio.dllw.presenter.common;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.RecordYunDongActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.RecordSportMode;
import com.zenrelio.dllw.bean.common.RecordYDModeDto;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.model.common.SportRecordModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.StringDateUtils;

import app.dao.sport.SportRecordDao;

import java.util.List;

public class SportRecordPresenter extends BasePresenter implements SportRecordModel.SportRecordCallback {
    private RecordYunDongActivity view;
    private SportRecordModel model;

    private int offset = 0;
    private boolean noMoreData = false;
    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * presenter. Message 0 refreshes the adapter, 1 reloads records up to offset from the database
     * and then posts 0, and 2 shows the last-page toast. Every message closes the progress dialog
     * first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.closeProgressDialog();
            switch (msg.what) {
                case 0:
                    view.refreshAdapter();
                    break;
                case 1:
                    SportRecordDao dao = new SportRecordDao(DbHelper.getInstance(context));
                    // offset was already advanced in onRecordSynced, so after the first page it is
                    // 20 here.
                    view.updateRecords(dao.getRecentRecords(
                            App.getUserId(), offset), offset);
                    handler.sendEmptyMessage(0);
                    break;
                case 2:
                    Toast.makeText(context, R.string.tip_last_page, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public SportRecordPresenter(RecordYunDongActivity view) {
        this.view = view;
        this.model = new SportRecordModel(this);
        // context is assigned directly here rather than through setContext.
        this.context = view;
    }

    @Override
    public void clearContext() {
        super.clearContext();
        model.release();
    }

    @Override
    public void onRecordSynced(RecordYDModeDto dto) {
        if (dto == null) {
            noMoreData = true;
            view.closeProgressDialog();
            view.showToast(R.string.error_data_other);
            return;
        }
       if (!BaseResponseBean.ResultCode.SUCCESS.equals(dto.resultCode)) {
            noMoreData = true;
            view.closeProgressDialog();
            view.showToast(dto.errCodeDes);
            return;
        }

        // The offset moves by 20 before the records are checked, so an empty page still advances
        // it; for example, 0 becomes 20 after the first page.
        offset += 20;
        List<RecordSportMode> records = dto.getRecords();
        if (records == null || records.size() == 0) {
        	noMoreData = true;
            handler.sendEmptyMessage(2);
        } else {
        	// A page shorter than 20 is treated as the last one, but its records are still synced.
        	if(records.size() < 20) noMoreData = true;
            SportRecordModel.syncSportRecords(records, handler);
        }
    }

    public void loadNextPage() {
        if (!noMoreData) {
            view.showProgressDialog();
            // Requests 20 records starting at the current offset.
            model.reportProgress(20, offset);
        }
    }

    @Override
    public void onFailure(String error) {
        // A blank error is replaced by a generic message; noMoreData stays unchanged, so the next
        // loadNextPage tries the same offset again.
        if (StringDateUtils.isBlank(error)) error = context.getString(R.string.error_data_other);
        view.closeProgressDialog();
        view.showToast(error);
    }
}
