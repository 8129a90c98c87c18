/*
 * Lets the user choose several device images and returns their file paths. onCreate queries the
 * media store for the path of every external image into photos and shows them in a grid. Each tap
 * toggles a path in chosen, redraws the grid so chosen cells are highlighted, and enables the done
 * button only while something is chosen. Done returns RESULT_OK with the chosen list under
 * PHOTO_URLS. Back finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.qk.plugin.photopicker.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.qk.plugin.customservice.utils.QKResourceUtil;

import java.util.ArrayList;

/**
 * Package: com.qk.plugin.photopicker.view
 * Description: 选图页：列出设备上的图片，点选若干张，发送时以photo_picker_photo_url返回它们的路径
 */

public class PhotoPickerActivity extends Activity {

    public static final String PHOTO_URLS = "photo_picker_photo_url";

    /**
     * photos is filled once in onCreate, in the order the query returns. chosen is a subset of it,
     * in the order the user tapped.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> chosen = new ArrayList<>();
    private Button btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(QKResourceUtil.getLayoutId(this, "qk_pp_activity_photo_picker"));

        // Only the DATA column, the file path, is requested, so getString(0) reads that path. The
        // null selection and null sort order return every row in the provider's default order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        // query can return null, and in that case the grid simply shows no photos.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }

        // Each square cell is a third of the screen width, so a 1080 px wide screen gives 360 px
        // cells.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        final GridView grid = (GridView) findViewById(QKResourceUtil.getID(this, "gv_photo_picker"));
        grid.setAdapter(new BaseAdapter() {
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
                ImageView image = new ImageView(PhotoPickerActivity.this);
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setPadding(8, 8, 8, 8);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 decodes at a quarter of the width and height, so a 4000 × 3000
                // photo becomes 1000 × 750. decodeFile returns null for an unreadable file and
                // leaves the cell empty.
                options.inSampleSize = 4;
                image.setImageBitmap(BitmapFactory.decodeFile(photos.get(position), options));
                // The background colour shows through the 8 px padding as a frame, which marks the
                // chosen photos.
                image.setBackgroundResource(QKResourceUtil.getColorId(PhotoPickerActivity.this,
                        chosen.contains(photos.get(position)) ? "qk_cs_title_bg" : "qk_cs_transparent"));
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                // remove returns true if the path was already chosen, so a second tap deselects
                // it. Otherwise the path is appended, so no path can appear twice.
                if (!chosen.remove(path)) {
                    chosen.add(path);
                }
                // btnDone is assigned later in onCreate, and taps only arrive after onCreate
                // returns, so it is set by the time this runs.
                btnDone.setEnabled(!chosen.isEmpty());
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            }
        });

        btnDone = (Button) findViewById(QKResourceUtil.getID(this, "btn_photo_picker_done"));
        // Starts disabled because nothing is chosen yet.
        btnDone.setEnabled(false);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paths return in tap order: tapping the second photo and then the first
                // returns the second photo's path first.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PHOTO_URLS, chosen));
                finish();
            }
        });
        findViewById(QKResourceUtil.getID(this, "btn_photo_picker_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
