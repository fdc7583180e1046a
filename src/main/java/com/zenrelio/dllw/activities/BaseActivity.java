/*
 * Base for the app's screens that fixes the creation order. onCreate may drop out early in two
 * cases. Otherwise it registers the activity in ActivityStack, inflates the subclass layout and
 * runs the subclass hooks in a set order, and onDestroy releases subclass resources and
 * unregisters it. It acts as its own PermissionUtils callback: results are forwarded to
 * PermissionUtils, and a denial becomes a dialog that can open the app settings. Location help
 * picks a vendor-specific toast and help page, shown in WebActivity, from DeviceUtils checks, and
 * falls back to the system settings screen.
 */
package com.zenrelio.dllw.activities;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.InitiateActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.device.SkipRopeMainActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.utils.ActivityStack;
import com.zenrelio.dllw.utils.AppDirs;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.PermissionUtils;

import java.io.File;

public abstract class BaseActivity extends BaseNoCreateActivity implements PermissionUtils.PermissionCallback {
    /**
     * Computed once when the class loads, so AppDirs.getInstance() must already give its root path
     * before any subclass is first used; the value is root + "/Image" + separator + "shot.jpg".
     */
    public static final String shotImgPath = AppDirs.getInstance().getRootPath()
            + "/Image" + File.separator + "shot.jpg";

    // 帮助页面标识
    private static final String HELP_OPPO = "oppo";
    private static final String HELP_OPPO_R7 = "oppoR7";
    private static final String HELP_OPPO_LOCATION = "oppoLocation";
    private static final String HELP_OPPO_R7_LOCATION = "oppoR7Location";
    private static final String HELP_VIVO = "vivo";
    private static final String HELP_VIVO_LOCATION = "vivoLocation";

    /**
     * Runs right after setContentView, so views from getLayoutId() can be looked up here;
     * initView, initData and setListeners follow in that order.
     */
    protected abstract void bindViews();

    /**
     * Called from onDestroy before the framework's own teardown and before the activity is removed
     * from ActivityStack.
     */
    protected abstract void releaseResources();

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void setListeners();

    /**
     * Optional last step of onCreate, after listeners are set; the default does nothing.
     */
    protected void onAfterInit() {}

    public void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    protected void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The losing-weight main screen needs a stored user name; without one it toasts and
        // finishes before registering in ActivityStack or inflating any layout.
        if (!App.getInstance().hasUserName() && (this instanceof LosingWeightMainActivity)) {
            showToast(R.string.error_user_data);
            this.finish();
            return;
        }
        // A launch screen that is not the task root finishes at once, unless its starting intent
        // carries the boolean extra "add" set to true.
        if (this instanceof InitiateActivity && !isTaskRoot()) {
            if (!getIntent().getBooleanExtra("add", false)) {
                finish();
                return;
            }
        }
        // Placed after both early exits, so only activities that go on to build their UI are added
        // to ActivityStack.
        ActivityStack.getInstance().addActivity(this);

        setContentView(getLayoutId());
        bindViews();
        initView();
        initData();
        setListeners();
        onAfterInit();
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    // 当前应用缺少必要权限。该功能暂时无法使用。
    @Override
    public void onPermissionDenied() {
        // The left button only closes the dialog, and the right one closes it and opens the app
        // settings page. In both cases a SkipRopeMainActivity also finishes itself.
        showMessageDialog("当前应用缺少必要权限，该功能暂时无法使用。"
                        + "如若需要，请单击【确定】按钮前往设置中心进行权限授权。",
                "取消", "确定", new DialogClickListener() {
            @Override
            public void doLeft() {
                closeMessageDialog();
                if (BaseActivity.this instanceof SkipRopeMainActivity) {
                    BaseActivity.this.finish();
                }
            }

            @Override
            public void doMiddle() {

            }

            @Override
            public void doRight() {
                closeMessageDialog();
                PermissionUtils.openAppSettingsFromActivity(BaseActivity.this);
                if (BaseActivity.this instanceof SkipRopeMainActivity) {
                    BaseActivity.this.finish();
                }
            }
        });
    }

    /**
     * Does nothing by default; subclasses override it to act on a grant.
     */
    @Override
    public void onPermissionGranted() {

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // Hands the result to PermissionUtils, which got this activity as its callback in
        // requestPerssions, before the framework's default handling.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 动态请求权限
     */
    public void requestPerssions(String[] permissions) {
        // Uses request code 1 every time and passes this activity both as the requester and as the
        // PermissionCallback.
        PermissionUtils.requestPermissionsForActivity(this, 1, permissions, this);
    }


    /**
     * The first vendor check that matches wins and returns. On the second vendor, support for
     * runtime permissions picks between two help pages. Any other device gets a generic toast and
     * goes straight to the app settings instead of a help page.
     */
    public void showLocationPermissionHelp() {
        if (DeviceUtils.isVivoDevice(this)) {
            Toast.makeText(BaseActivity.this, "i管家>软件权限管理>多锐减肥>定位手机\"将权限设为允许", Toast.LENGTH_LONG).show();
            openHelpPage(HELP_VIVO_LOCATION);
            return;
        }
        if (DeviceUtils.isOppoDevice(BaseActivity.this)) {
            if (PermissionUtils.supportsRuntimePermissions()) {
                Toast.makeText(BaseActivity.this, "\"设置>安全>应用权限管理>应用>多锐减肥>读取位置信息\"将权限设为询问", Toast.LENGTH_LONG).show();
                openHelpPage(HELP_OPPO_LOCATION);
                return;
            } else {
                Toast.makeText(BaseActivity.this, "\"安全中心>权限隐私>应用权限管理>按应用管理>多锐减肥>读取位置信息\"将权限设为允许", Toast.LENGTH_LONG).show();
                openHelpPage(HELP_OPPO_R7_LOCATION);
                return;
            }
        }
        Toast.makeText(BaseActivity.this, "请将定位权限设为允许", Toast.LENGTH_LONG).show();
        PermissionUtils.openAppSettingsFromActivity(BaseActivity.this);
    }

    /**
     * 加载帮助页面
     */
    private void openHelpPage(String key) {
        // Any key without a matching case below keeps this default address.
        String url = "https://www.fitnessapp.example";
        switch (key) {
            case HELP_OPPO:
                url = "https://www.fitnessapp.example/drydqxbz/oppo11.html";
                break;
            case HELP_OPPO_R7:
                url = "https://www.fitnessapp.example/drydqxbz/oppo7.html";
                break;
            case HELP_OPPO_LOCATION:
                url = "https://www.fitnessapp.example/drydqxbz/oppo11Gps.html";
                break;
            case HELP_OPPO_R7_LOCATION:
                url = "https://www.fitnessapp.example/drydqxbz/oppo7Gps.html";
                break;
            case HELP_VIVO:
                url = "https://www.fitnessapp.example/drydqxbz/vivo.html";
                break;
            case HELP_VIVO_LOCATION:
                url = "https://www.fitnessapp.example/drydqxbz/vivoGps.html";
                break;
        }
        // WebActivity gets the address under "urlStr" and its title, from R.string.qxsz, under
        // "nameStr".
        Intent intent = new Intent(this, WebActivity.class);
        Bundle bdl = new Bundle();
        bdl.putString("urlStr", url);
        bdl.putString("nameStr", getString(R.string.qxsz));
        intent.putExtras(bdl);
        startActivity(intent);
    }

}
