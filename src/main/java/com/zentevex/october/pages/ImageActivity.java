/*
 * Full-screen pager of images whose URLs arrive as a string array in the launching intent,
 * together with a starting index. initData reads those extras, and setupView then copies the array
 * into a mutable list that the FragmentStatePagerAdapter shows, plus a row of dots whose
 * highlighted dot follows the shared index field. After confirmation, the delete button removes
 * the current URL, rebuilds the pages and dots, and sets result code 1 with the remaining list as
 * JSON. The activity finishes once the list is empty. go and goForResult pack the array and index
 * into the extras that initData reads.
 */
package com.zentevex.october.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.zentevex.october.ExFragmentActivity;
import com.zentevex.october.R;
import com.zentevex.october.fragments.ImageDetailFragment;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.GongyiShowViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends ExFragmentActivity{

    ImagePagerAdapter mAdapter;
    GongyiShowViewPager viewPager;
    private String[] imagelist;
    private List<View> pageview;
    LinearLayout llCircleList;
    /**
     * Current page, shared by the pager listener, the dot builders and the delete handler; stays 0
     * when no index extra is present.
     */
    private int index = 0;
    /**
     * Mutable copy of imagelist and the very list the adapter shows, so deletions edit it in
     * place.
     */
    ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image);

        // Order matters: setupView reads imagelist and index, which initData fills.
        initData();
        setupView();

    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            imagelist = bundle.getStringArray("imagelist");
            if (bundle.containsKey("index")) {
                this.index = bundle.getInt("index");
            }
        }
        pageview = new ArrayList<>();
    }

    private void setupView() {
        viewPager = (GongyiShowViewPager) findViewById(R.id.viewPager);
        // Copied into an ArrayList because the delete handler removes entries, which a fixed-size
        // array cannot do.
        urls = new ArrayList<>();
        if (imagelist != null){
            for (String img:imagelist) {
                urls.add(img);
            }
        }
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        viewPager.setAdapter(mAdapter);
        // Called after setAdapter so the requested page exists to jump to.
        viewPager.setCurrentItem(index);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping index in sync makes the delete handler remove the page actually shown
                // and the dots highlight it.
                index = position;
                refreshDot();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        llCircleList = (LinearLayout) findViewById(R.id.llCircleList);
        // Dots appear only for two or more images. For example, with 3 images and index 1, dots
        // tagged key0 to key2 are added and only the second gets zhaodier_anniu4.
        if (imagelist.length > 1){
            for (int j = 0; j < imagelist.length; j++) {
                ImageView ivCircle = new ImageView(this);
                ivCircle.setTag("key" + j);
                // The 8dp size, in pixels, is used both for the square dot and for its right
                // margin as spacing.
                int length = UiCommon.INSTANCE.convertDip2Pixel(8);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length, length);
                params.setMargins(0, 0, length, 0);
                ivCircle.setLayoutParams(params);
                if (index == j){
                    ivCircle.setImageResource(R.drawable.zhaodier_anniu4);
                }else {
                    ivCircle.setImageResource(R.drawable.zhaodier_anniu5);
                }

                llCircleList.addView(ivCircle);
            }
        }else {
            llCircleList.setVisibility(View.GONE);
        }

        findViewById(R.id.delete_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiCommon.showDeleteConfirmDialog(ImageActivity.this, "提示", "要删除这张照片吗?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the shown URL. The adapter receives the same list object, and
                        // because getItemPosition returns POSITION_NONE, notifyDataSetChanged
                        // rebuilds every page from the shortened list.
                        urls.remove(index);
                        mAdapter.setFileList(urls);
                        mAdapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        // The result is set on every deletion, so the caller always receives the
                        // latest remaining list, as JSON under "imageList" with result code 1.
                        intent.putExtra("imageList",new Gson().toJson(urls));
                        setResult(1,intent);
                        // If the last image was removed, index is stepped back. For example, with
                        // 3 URLs at index 2, one delete leaves size 2 and index 1.
                        if (urls.size() == 0){
                            finish();
                        }else if (index >= urls.size()){
                            index --;
                        }
                        refreshDot();
                        viewPager.setCurrentItem(index);
                    }
                }, null);
            }
        });
    }
    /**
     * Rebuilds the dots from urls rather than imagelist, so the count shrinks after deletions.
     * Once one URL remains, the row is hidden; it is never shown again because the list only
     * shrinks.
     */
    private void refreshDot() {
        llCircleList.removeAllViews();
        if (urls.size() > 1){
            for (int j = 0; j < urls.size(); j++) {
                ImageView ivCircle = new ImageView(this);
                ivCircle.setTag("key" + j);
                int length = UiCommon.INSTANCE.convertDip2Pixel(8);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length, length);
                params.setMargins(0, 0, length, 0);
                ivCircle.setLayoutParams(params);
                if (index == j){
                    ivCircle.setImageResource(R.drawable.zhaodier_anniu4);
                }else {
                    ivCircle.setImageResource(R.drawable.zhaodier_anniu5);
                }

                llCircleList.addView(ivCircle);
            }
        }else {
            llCircleList.setVisibility(View.GONE);
        }
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * After setFileList this is the same object as the activity's urls.
         */
        public ArrayList<String> fileList;

        public void setFileList(ArrayList<String> fileList){
            this.fileList = fileList;
        }
        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of an exception.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            return ImageDetailFragment.newInstance(url);
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces ViewPager to discard and recreate fragments on notifyDataSetChanged, so that
            // after a removal the pages show the shifted URLs rather than cached ones.
            return POSITION_NONE;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes with no exit animation and consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(0, 0);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Plain start: any result set by deletion is not delivered to the caller.
     */
    public static void go(Context context, String[] data, int index) {
        Intent intent = new Intent(context, ImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray("imagelist", data);
        bundle.putInt("index", index);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Starts with a request code, so the caller's onActivityResult receives result code 1 and the
     * "imageList" JSON after deletions.
     */
    public static void goForResult(Activity context, String[] data, int index, int requestCode) {
        Intent intent = new Intent(context, ImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray("imagelist", data);
        bundle.putInt("index", index);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }
}
