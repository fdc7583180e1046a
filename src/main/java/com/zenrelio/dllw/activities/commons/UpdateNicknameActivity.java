package com.zenrelio.dllw.activities.commons;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.presenter.common.PersonalInfoPresenter;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.views.common.PersonalInfoView;

/**
 * Edits the nickname. Once the server has it, the name is stored in the local user and the
 * screen returns RESULT_OK (MyPersonalDataActivity, request 1, then shows it).
 */
public class UpdateNicknameActivity extends BaseActivity implements PersonalInfoView {
    private PersonalInfoPresenter presenter;
    private EditText nicknameEdit;
    private String nickname;

    @Override
    protected void bindViews() {
        presenter = new PersonalInfoPresenter(this);
    }

    @Override
    protected void releaseResources() {
        if (presenter != null) {
            presenter.clearContext();
        }
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_nickname;
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.nickname_title), 0, getString(R.string.back), 0, null,
                getString(R.string.save), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nickname = nicknameEdit.getText().toString().trim();
                        if (StringUtils.isBlank(nickname)) {
                            showToast(R.string.nickname_empty);
                            return;
                        }
                        presenter.saveNickname(nickname);
                    }
                });
        nicknameEdit = findViewById(R.id.edit_nickname);
    }

    @Override
    protected void initData() {
        if (App.getInstance().getUserInfo() != null) {
            nicknameEdit.setText(App.getInstance().getUserInfo().nickName);
        }
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void onViewClick(View v) {
    }

    /**
     * Reached when the nickname was saved.
     */
    @Override
    public void onBackRequested() {
        UserLosingweightInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo != null) {
            userInfo.nickName = nickname;
            DataObjectDao.getInstance().saveWithMode(userInfo, 0);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setAccountId(String accountId) {
    }

    @Override
    public void showHeadImage(Bitmap bitmap) {
    }

    @Override
    public void onAvatarChanged(Bitmap avatar) {
    }

    @Override
    public void onAccountEvent(String event, String msg) {
    }

    @Override
    public void sendEmptyMessage(int msg) {
    }

    @Override
    public void sendMessageWithData(int msg, Object obj) {
    }
}
