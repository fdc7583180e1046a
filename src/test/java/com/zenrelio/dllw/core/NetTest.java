package com.zenrelio.dllw.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.bean.common.LoginRequestBean;
import com.zenrelio.dllw.bean.common.LoginResponseBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.http.HttpManager;
import com.zenrelio.dllw.http.OkHttpEngine;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.model.common.AccountModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests as the app sends them through HttpManager and its models, to the stand-in server, and its replies as the models read them. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    /** The login model hears its replies through BaseNetPresenter's handler, as the client hands them on. */
    private static class Heard implements AccountModel.LoginView {
        LoginResponseBean login;
        String error;
        UserLosingweightInfo user;

        @Override
        public void onLoginResult(LoginResponseBean loginResponseBean) {
            login = loginResponseBean;
        }

        @Override
        public void onLoginError(String errorMsg) {
            error = errorMsg;
        }

        @Override
        public void onUserInfo(UserLosingweightInfo userInfo) {
            user = userInfo;
        }
    }

    @Test
    public void theLoginBeanGoesAsJsonAndTheTokenItGetsOpensTheUser() {
        assertTrue(ApiUrls.passwordLoginUrl.startsWith("http://127.0.0.1:"));
        Heard view = new Heard();
        AccountModel model = new AccountModel(view);
        model.loginWithPassword(SignedIn.PHONE, SignedIn.PASSWORD);
        SignedIn.waitFor(() -> view.login != null || view.error != null);

        assertNull(view.error);
        assertEquals(1001, view.login.userId);
        App.authorization = view.login.tokenType + view.login.accessToken;
        model.fetchUserInfo();
        SignedIn.waitFor(() -> view.user != null || view.error != null);

        assertEquals("13800000000", view.user.userName);
        assertEquals(7, view.user.classId);
    }

    @Test
    public void aWrongPasswordGivesTheServersMessage() {
        Heard view = new Heard();
        new AccountModel(view).loginWithPassword(SignedIn.PHONE, "wrong1");
        SignedIn.waitFor(() -> view.login != null || view.error != null);

        assertEquals("密码错误", view.error);
        assertNull(view.login);
    }

    @Test
    public void aRefusedRequestReachesOnFailureWithTheServersText() {
        String[] answer = new String[1];
        HttpManager.getInstance(RuntimeEnvironment.getApplication()).post(ApiUrls.baseHost + "/no/such/path",
                new OkHttpEngine.HttpCallback<String>() {
                    @Override
                    public void onFailure(String error) {
                        answer[0] = "failure:" + error;
                    }

                    @Override
                    public void onSuccess(String result) {
                        answer[0] = "success:" + result;
                    }
                }, new LoginRequestBean());
        SignedIn.waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].startsWith("failure:") && answer[0].contains("NOT_FOUND"));
    }
}
