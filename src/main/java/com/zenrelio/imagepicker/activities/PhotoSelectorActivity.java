package com.zenrelio.imagepicker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrelio.dllw.R;
import com.zenrelio.imagepicker.domain.AlbumLoader;
import com.zenrelio.imagepicker.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's images. A tap selects or deselects a photo (with a maximum of one, a tap
 * replaces the selection); "done" returns the selected photos as the Serializable extra "photos"
 * (an ArrayList of PhotoModel). A long press previews the photos from the one pressed.
 * The maximum comes in the int extra "key_max" (default 1).
 */
public class PhotoSelectorActivity extends Activity implements View.OnClickListener {
    public static final String ALL_PHOTOS_ALBUM = "最近照片";

    public interface OnPhotoSelectListener {
        void onPhotosSelected(List<PhotoModel> photos);
    }

    private final List<PhotoModel> photos = new ArrayList<>();
    private final ArrayList<PhotoModel> selected = new ArrayList<>();
    private int maxCount;
    private View okButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.imagepicker_photoselector);
        maxCount = getIntent().getIntExtra("key_max", 1);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        findViewById(R.id.btn_header_left).setOnClickListener(this);

        GridView grid = findViewById(R.id.gridview_photo);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.imagepicker_item_photo, parent, false);
                }
                PhotoModel photo = photos.get(position);
                ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(),
                        (ImageView) convertView.findViewById(R.id.img));
                ((CheckBox) convertView.findViewById(R.id.img_check)).setChecked(selected.contains(photo));
                return convertView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(photos.get(position));
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhotoSelectorActivity.this, PhotoPreviewActivity.class);
                intent.putExtra("album", ALL_PHOTOS_ALBUM);
                intent.putExtra("position", position);
                startActivity(intent);
                return true;
            }
        });

        new AlbumLoader(getApplicationContext()).loadAll(new OnPhotoSelectListener() {
            @Override
            public void onPhotosSelected(List<PhotoModel> result) {
                photos.clear();
                photos.addAll(result);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void toggle(PhotoModel photo) {
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (maxCount == 1) {
            selected.clear();
            selected.add(photo);
        } else if (selected.size() < maxCount) {
            selected.add(photo);
        }
        okButton.setEnabled(!selected.isEmpty());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            Bundle extras = new Bundle();
            extras.putSerializable("photos", selected);
            setResult(RESULT_OK, new Intent().putExtras(extras));
            finish();
        } else if (v.getId() == R.id.btn_header_left) {
            finish();
        }
    }
}
