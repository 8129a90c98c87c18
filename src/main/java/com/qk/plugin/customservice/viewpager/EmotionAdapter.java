/*
 * Pages the emotion images in assets/ems through a ViewPager. The adapter only creates EmotionPage
 * fragments that carry a page index. Each page lists the folder again, drops the delete image and
 * sorts the remaining names. It then takes its slice of 20, appends the delete key and shows the
 * result in a seven-column grid. Clicks go to the GlobalOnItemClickManager listener, and the page
 * count comes from the caller rather than from the files.
 */
package com.qk.plugin.customservice.viewpager;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Package: com.qk.plugin.customservice.viewpager
 * Description: 表情面板的页：assets/ems里的表情按名字排序，每页20个，末尾是删除键（ems里的delete.png）
 */

public class EmotionAdapter extends FragmentPagerAdapter {

    private static final int EMS_OF_EVERY_PAGE = 20;
    private final int mPageNum;

    public EmotionAdapter(FragmentManager fm, int pageNum) {
        super(fm);
        mPageNum = pageNum;
    }

    @Override
    public Fragment getItem(int position) {
        // The index travels in the arguments Bundle rather than a constructor, because the
        // framework recreates fragments through their no-argument constructor and restores only
        // the arguments.
        EmotionPage page = new EmotionPage();
        Bundle args = new Bundle();
        args.putInt("page", position);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return mPageNum;
    }

    public static class EmotionPage extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final List<String> names = new ArrayList<>();
            try {
                for (String file : getContext().getAssets().list("ems")) {
                    // Cuts the name at the last dot, so "em_01.png" becomes "em_01".
                    String name = file.substring(0, file.lastIndexOf('.'));
                    // The delete image is kept out of the list so it is not counted as an emotion
                    // and can be placed last on every page instead.
                    if (!name.equals(GlobalOnItemClickManager.DELETE)) {
                        names.add(name);
                    }
                }
            } catch (IOException e) {
                // If the folder can't be listed, the page is an empty grid with no adapter, so it
                // has nothing to click.
                return new GridView(getContext());
            }
            String[] sorted = names.toArray(new String[0]);
            // Sorting fixes the order by name instead of relying on the listing order, so "em_01"
            // comes before "em_02" and page 0 starts with "em_01".
            Arrays.sort(sorted);
            // Page p covers sorted indices from p*20 up to 20 more, capped at the end. With 25
            // emotions, page 0 holds indices 0–19 and page 1 holds 20–24, giving 21 and 6 cells
            // once the delete key is added.
            int start = getArguments().getInt("page") * EMS_OF_EVERY_PAGE;
            // Arrays.asList is fixed-size, so the slice is copied into a new ArrayList that can
            // take the extra delete entry.
            final List<String> items = new ArrayList<>(Arrays.asList(sorted).subList(start, Math.min(start + EMS_OF_EVERY_PAGE, sorted.length)));
            items.add(GlobalOnItemClickManager.DELETE);

            // Converts 32 dp to pixels. At density 2.0 the cells are 64 px with 16 px of vertical
            // spacing.
            final int size = (int) (32 * getResources().getDisplayMetrics().density);
            GridView grid = new GridView(getContext());
            grid.setNumColumns(7);
            grid.setVerticalSpacing(size / 4);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public Object getItem(int position) {
                    return items.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // convertView is not reused, so every call builds a new ImageView and decodes
                    // its picture again.
                    ImageView image = new ImageView(parent.getContext());
                    image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    try (InputStream in = parent.getContext().getAssets().open("ems/" + items.get(position) + ".png")) {
                        image.setImageBitmap(BitmapFactory.decodeStream(in));
                    } catch (IOException e) {
                        // A missing png leaves a blank cell that still reports its name when
                        // clicked.
                        image.setImageDrawable(null);
                    }
                    return image;
                }
            });
            // The listener reads the manager's edit text when a click happens, so clicks on every
            // page go into whichever EditText was attached last.
            grid.setOnItemClickListener(GlobalOnItemClickManager.getInstance().getOnItemClickListener());
            return grid;
        }
    }
}
