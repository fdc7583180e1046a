/*
 * Shows one image full screen and closes on a tap or the back key with a zoom-exit animation. A
 * "filepath" extra takes priority: that file is shown through the app's FileProvider with the
 * spinner hidden. Otherwise the "path" extra is loaded through ImageLoader with the avatar
 * options, and the spinner hides once loading fails, completes or is cancelled.
 */
package com.zenrelio.dllw.activities.commons;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class PreviewImageActivity extends FragmentActivity {

    private ImageView imageView;
    private String imagePath;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);
        imageView = findViewById(R.id.image);
        progressBar = findViewById(R.id.roundProgressBar);
        if (getIntent().getStringExtra("filepath") != null) {
            progressBar.setVisibility(View.GONE);
          imageView.setImageURI(FileProvider.getUriForFile(PreviewImageActivity.this, "com.zenrelio.dllw.provider",
          new File(getIntent().getStringExtra("filepath"))));
        } else {
        imagePath = getIntent().getStringExtra("path");
        // Returning here skips the click listener below, so in this case only the back key closes
        // the screen.
        if (StringDateUtils.isEmpty(imagePath)) {
            imageView.setImageResource(R.drawable.nomal_boy);
            return;
        }
        // Set as the shared ImageLoader's default listener; displayImage below passes no listener
        // of its own, so this one reports its progress.
        ImageLoader.getInstance().setDefaultLoadingListener(new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                progressBar.setVisibility(View.GONE);
            }
          });
          ImageLoader.getInstance().displayImage(imagePath, imageView, CommonUtils.getAvatarImageOptions());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewImageActivity.this.finish();
                overridePendingTransition(0, R.anim.zoom_exit);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.zoom_exit);
            // Returning true consumes the key, so the superclass does not handle it as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
