package com.zenrelio.dllw.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.LoginRequestBean;
import com.zenrelio.dllw.bean.common.LoginResponseBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.http.HttpManager;
import com.zenrelio.dllw.http.HttpManager2;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.model.common.LoginModel2;
import com.zenrelio.dllw.utils.JsonUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests as HttpManager sends them, to a local server, and replies as the models read them. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private HttpServer server;
    private final List<String> seen = new ArrayList<>();

    private String serve(int status, String reply) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (seen) {
                seen.add(exchange.getRequestMethod());
                seen.add(exchange.getRequestHeaders().getFirst("Authorization"));
                seen.add(exchange.getRequestHeaders().getFirst("Content-Type"));
                seen.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/oauth/passwd";
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Runs the main looper until the callback has answered. */
    private static String await(String[] answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    private static HttpManager2.HttpCallback<String> into(final String[] answer) {
        return new HttpManager2.HttpCallback<String>() {
            @Override
            public void onFailure(String error) {
                answer[0] = "failure:" + error;
            }

            @Override
            public void onSuccess(String result) {
                answer[0] = "success:" + result;
            }
        };
    }

    @Test
    public void aPostSendsTheBeanAsJsonWithTheAuthorization() throws Exception {
        String url = serve(200, "{\"resultCode\":\"SUCCESS\"}");
        App.authorization = "bearer abc";
        LoginRequestBean request = LoginModel2.buildLoginRequest();
        request.userName = "13800000000";
        request.password = "secret1";
        String[] answer = new String[1];

        HttpManager.getInstance(RuntimeEnvironment.getApplication()).post(url, into(answer), request);

        assertEquals("success:{\"resultCode\":\"SUCCESS\"}", await(answer));
        assertEquals("POST", seen.get(0));
        assertEquals("bearer abc", seen.get(1));
        assertTrue(seen.get(2).startsWith("application/json"));
        JsonObject body = JsonUtils.parseObject(seen.get(3));
        assertEquals("13800000000", body.get("userName").getAsString());
        assertEquals("secret1", body.get("password").getAsString());
        assertEquals("jiancheng", body.get("channel").getAsString());
    }

    @Test
    public void aRefusedRequestReachesOnFailureWithTheServersText() throws Exception {
        String url = serve(401, "{\"errCode\":\"APP40030\"}");
        String[] answer = new String[1];
        HttpManager.getInstance(RuntimeEnvironment.getApplication()).post(url, into(answer), new LoginRequestBean());
        assertEquals("failure:{\"errCode\":\"APP40030\"}", await(answer));
    }

    /** The login model hears its replies through BaseNetPresenter's handler, as the client hands them on. */
    private static class Heard implements LoginModel2.LoginView {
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
    public void aLoginReplyIsParsedIntoTheBeanTheLoginReads() {
        Heard view = new Heard();
        LoginModel2 model = new LoginModel2(view);
        model.onError(true, "{\"resultCode\":\"SUCCESS\",\"accessToken\":\"abc\",\"tokenType\":\"bearer \","
                + "\"expiresIn\":7200,\"refreshToken\":\"r1\",\"userId\":1001}", ApiUrls.passwordLoginUrl, 0, "POST");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1001, view.login.userId);
        assertEquals("bearer abc", view.login.tokenType + view.login.accessToken);
        assertEquals(7200, view.login.expiresIn);
        assertNull(view.error);
    }

    @Test
    public void aFailedReplyGivesTheServersMessageAndUnparsableTextIsNull() {
        Heard view = new Heard();
        LoginModel2 model = new LoginModel2(view);
        model.onError(true, "{\"resultCode\":\"FAIL\",\"errCode\":\"APP10001\",\"errCodeDes\":\"密码错误\"}",
                ApiUrls.passwordLoginUrl, 0, "POST");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("密码错误", view.error);
        assertNull(view.login);
        assertNull(JsonUtils.fromJson("<html>502</html>", LoginResponseBean.class));
    }
}
