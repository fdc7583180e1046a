/*
 * Drives the red packet detail screen. The packet id is read once from the launching intent, and
 * both requests use it: one loads the detail and one claims the packet. Each request opens a
 * progress dialog, which is closed by onHbListLoaded, onRedpocketReceived or onErrorMessage.
 */
package invite.presenter;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.invite.InviteRedpocketDetailActivity;
import com.zenrelio.dllw.bean.common.InviteRedpocket;
import com.zenrelio.dllw.bean.losingweight.CurveBean;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.List;

import model.InviteModel;

public class InviteRedpocketDetailPresenter extends BasePresenter implements InviteModel.InviteCallback {

	private InviteModel model;
	private InviteRedpocketDetailActivity activity;

	private String hbId;

	public InviteRedpocketDetailPresenter(InviteRedpocketDetailActivity view) {
		activity = view;
		model = new InviteModel(this);
		// hbId is fixed when the presenter is created. hbType, by contrast, is read from the
		// intent on each requestHbReceive call.
		hbId = activity.getIntent().getStringExtra("hbId");
	}

	@Override
	public void onInviteHbListReceived(List<InviteRedpocket.UserInviteHb> list) {

	}

	@Override
	public void onCurveItemsReceived(List<CurveBean.CurveItem> list) {

	}

	@Override
	public void onHbListLoaded(List<InviteRedpocket.UserInviteHb> list) {
		if (activity != null) {
			// Only the first list entry is shown. A null or empty list shows nothing but still
			// closes the dialog.
			if (list != null && list.size() > 0) {
				activity.showDetail(list.get(0));
			}
			activity.closeProgressDialog();
		}
	}

	@Override
	public void onRedpocketReceived(InviteRedpocket hb) {
		if (activity != null) {
			activity.showStatus(hb);
		}
		activity.closeProgressDialog();
	}

	@Override
	public void onInviteUserInfoReceived(InviteRedpocket.InviteUserInfo invite) {

	}

	@Override
	public void onErrorMessage(String error) {
		if (activity != null) {
			activity.closeProgressDialog();
			String msg = error;
			if (StringDateUtils.isEmpty(error)) {
				msg = activity.getString(R.string.error_server_no_result);
			}
			activity.showToast(msg);
		}
	}

	public void requestHbDetail() {
		activity.showProgressDialog();
		model.getHbDetail(hbId);
	}

	public void requestHbReceive() {
		activity.showProgressDialog();
		model.receiveHb(hbId, activity.getIntent().getStringExtra("hbType"));
	}
}
