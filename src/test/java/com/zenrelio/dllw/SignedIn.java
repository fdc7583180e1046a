package com.zenrelio.dllw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.LoginResponseBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.model.common.AccountModel;
import com.zenrelio.dllw.utils.BeanUtils;

import java.util.function.BooleanSupplier;

/**
 * The seeded user (13800000000 / 123456, userId 1001, class 7) signed in on the stand-in server
 * (fitserver.FitServer) as the app signs one in: AccountModel posts /oauth/passwd, the token becomes
 * App.authorization and is kept as an AccessBean, then /lossweight/user gives the user, kept as the
 * row with id 1 and handed to App.
 */
public final class SignedIn {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    public static UserLosingweightInfo user() {
        fitserver.FitServer.start();
        final UserLosingweightInfo[] got = new UserLosingweightInfo[1];
        final String[] error = new String[1];
        final AccountModel[] model = new AccountModel[1];
        model[0] = new AccountModel(new AccountModel.LoginView() {
            @Override
            public void onLoginResult(LoginResponseBean response) {
                App.authorization = response.tokenType + response.accessToken;
                BaseDataObject access = new LoginResponseBean.AccessBean();
                BeanUtils.copyProperties(access, response);
                access.setId(response.userId);
                DataObjectDao.getInstance().saveIfAbsent(access);
                model[0].fetchUserInfo();
            }

            @Override
            public void onLoginError(String errorMsg) {
                error[0] = errorMsg;
            }

            @Override
            public void onUserInfo(UserLosingweightInfo userInfo) {
                App.getInstance().setUserInfo(userInfo);
                got[0] = userInfo;
            }
        });
        model[0].loginWithPassword(PHONE, PASSWORD);
        waitFor(() -> got[0] != null || error[0] != null);
        if (got[0] == null) {
            throw new AssertionError("login on the stand-in failed: " + error[0]);
        }
        return got[0];
    }

    /** Runs the main looper until done (replies from the stand-in arrive on it), for up to 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply from the stand-in server within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SignedIn() {
    }
}
