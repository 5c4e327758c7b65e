/*
 * Shows every image found by CCwantAlbumHelper as one grid of thumbnails, newest first. onCreate
 * gathers the photos of all albums into photoList, sorts them, and binds PhotoAdapter, which loads
 * each cell through CCwantImageLoader. Tapping a cell returns RESULT_OK with a one-element string
 * list under "result" holding that photo's path, then finishes. The empty view is shown when no
 * photos are found.
 */
package com.college.courier.selector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.BaseActivity;
import com.college.courier.selector.bean.CCwantAlbum;
import com.college.courier.selector.bean.CCwantPhoto;
import com.college.courier.selector.load.CCwantImageLoader;
import com.college.courier.selector.util.CCwantAlbumHelper;
import com.college.courier.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相册选图：手机里的图片按时间倒序排成缩略图，点一张即返回它的路径("result")
 */
public class CCwantSelectAlbumActivity extends BaseActivity {

    @ViewInject(R.id.album_grid)
    private GridView gridView;
    /**
     * Shared by the adapter and the click listener, so a grid position is also an index into this
     * list.
     */
    private List<CCwantPhoto> photoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccwant_select_album);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "选择图片");
        setLeftIC(true, R.mipmap.nav_icon_back);

        CCwantAlbumHelper helper = new CCwantAlbumHelper();
        helper.init(this);
        for (CCwantAlbum album : helper.getAlbum()) {
            // Photos of all albums are merged into one list; the album grouping is not kept.
            photoList.addAll(album.mPhotoList);
        }
        Collections.sort(photoList, new Comparator<CCwantPhoto>() {
            @Override
            public int compare(CCwantPhoto lhs, CCwantPhoto rhs) {
                // Arguments are swapped for descending order; dates are compared as numbers, not
                // as strings, so "900" sorts after "1000".
                return Long.compare(parseDate(rhs.modifiedDate), parseDate(lhs.modifiedDate));
            }
        });
        gridView.setEmptyView(findViewById(R.id.album_empty));
        gridView.setAdapter(new PhotoAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returned as a list with one element, even though only one photo can be picked.
                ArrayList<String> result = new ArrayList<>();
                result.add(photoList.get(position).photoPath);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("result", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Any date that is not a whole number, or is null, counts as 0, so such photos sort after
     * every dated one.
     */
    private static long parseDate(String date) {
        try {
            return Long.parseLong(date);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @OnClick(R.id.album_back)
    public void back(View view) {
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public Object getItem(int position) {
            return photoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused; the loader clears and then refills the image, so a
            // recycled cell does not keep its old picture.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_ccwant_album_photo, parent, false);
            }
            CCwantImageLoader.getInstance(CCwantSelectAlbumActivity.this).loadImage(
                    photoList.get(position).photoPath, (ImageView) convertView.findViewById(R.id.album_photo));
            return convertView;
        }
    }
}
