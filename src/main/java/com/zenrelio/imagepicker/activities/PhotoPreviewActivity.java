/*
 * Shows photos full screen in a ViewPager with an "n/total" counter and a top bar that slides on
 * tap. The list comes either straight from the "photos" extra or from AlbumLoader, which is handed
 * this activity as its PhotoSelectorActivity.OnPhotoSelectListener so the list returns through
 * onPhotosSelected. Both paths store photos and position, refresh the counter and rebind the
 * adapter. onPageSelected keeps position in step with swiping.
 */
package com.zenrelio.imagepicker.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrelio.dllw.R;
import com.zenrelio.imagepicker.domain.AlbumLoader;
import com.zenrelio.imagepicker.model.PhotoModel;
import com.zenrelio.imagepicker.widgets.PhotoPreview;

import java.util.List;

import util.AnimationHelper;

/**
 * 照片预览
 */
public class PhotoPreviewActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        PhotoSelectorActivity.OnPhotoSelectListener {
    protected List<PhotoModel> photos;
    protected int position;
    /**
     * Starts false, so the first tap on a photo plays translate_up and sets it true.
     */
    protected boolean barsVisible;

    private RelativeLayout topLayout;
    private ImageView backButton;
    private TextView percentText;
    private ViewPager viewPager;
    private AlbumLoader albumLoader;

    @Override
    public void onPhotosSelected(List<PhotoModel> photos) {
        // Replacing the list and setting the adapter again makes the pager re-read the count and
        // jump to the stored position.
        PhotoPreviewActivity.this.photos = photos;
        updateCounter();
        bindAdapter();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;

        updateCounter();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imagepicker_btn_back_app) {
            finish();
        }
    }

    protected void bindAdapter() {
        viewPager.setAdapter(pagerAdapter);
        // The current item is set after the adapter so the stored position refers to pages that
        // exist.
        viewPager.setCurrentItem(position);
    }

    protected void loadFromBundle(Bundle extras) {
        if (extras != null) {
            // A "photos" extra wins over "album"; with neither key, or no extras, nothing is
            // loaded and the pager stays empty.
            if (extras.containsKey("photos")) {
                photos = (List<PhotoModel>) extras.getSerializable("photos");
                position = extras.getInt("position", 0);

                updateCounter();
                bindAdapter();

            } else if (extras.containsKey("album")) {
                String album = extras.getString("album");
                this.position = extras.getInt("position");

                // Only the exact ALL_PHOTOS_ALBUM name loads every photo; an empty or other name
                // goes to loadAlbum. The position read above is kept for bindAdapter to apply when
                // onPhotosSelected runs.
                if (TextUtils.isEmpty(album)
                        || !album.equals(PhotoSelectorActivity.ALL_PHOTOS_ALBUM)) {
                    albumLoader.loadAlbum(album, PhotoPreviewActivity.this);

                } else {
                    albumLoader.loadAll(PhotoPreviewActivity.this);
                }
            }
        }
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Reporting zero while the list is null lets the pager be set up before an album has
            // loaded.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh PhotoPreview added to the container and returned as its own
            // key, which is why isViewFromObject compares by identity; every page shares
            // toggleListener.
            PhotoPreview view = new PhotoPreview(getApplicationContext());
            ((ViewPager) container).addView(view);

            view.setPhoto(photos.get(position));
            view.setOnClickListener(toggleListener);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    private View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (barsVisible) {
                new AnimationHelper(getApplicationContext(), R.anim.translate_down_current)
                        .setInterpolator(new LinearInterpolator())
                        .setFillAfter(true)
                        .startAnimation(topLayout);

                barsVisible = false;
            } else {
                new AnimationHelper(getApplicationContext(), R.anim.translate_up)
                        .setInterpolator(new LinearInterpolator())
                        .setFillAfter(true)
                        .startAnimation(topLayout);

                barsVisible = true;
            }
        }
    };

    protected void updateCounter() {
        // position is zero-based, so the second of five photos shows "2/5".
        percentText.setText((position + 1) + "/" + photos.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.imagepicker_photopreview);

        topLayout = findViewById(R.id.imagepicker_layout_top_app);
        backButton = findViewById(R.id.imagepicker_btn_back_app);
        percentText = findViewById(R.id.imagepicker_tv_percent_app);
        viewPager = findViewById(R.id.imagepicker_vp_base_app);
        backButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);

        overridePendingTransition(R.anim.activity_alpha_action_in, 0);

        // The loader is created before loadFromBundle because the album branch uses it.
        albumLoader = new AlbumLoader(getApplicationContext());

        loadFromBundle(getIntent().getExtras());
    }
}
