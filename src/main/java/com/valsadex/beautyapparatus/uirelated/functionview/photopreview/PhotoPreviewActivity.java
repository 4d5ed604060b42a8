/*
 * Previews photos as full-size pages with a horizontal strip of thumbnails beneath. Both views
 * read the same list of photos from InitCameraDataInstance. showCurrent keeps the title, the
 * enlarged thumbnail and the strip's scroll position in step with the selected page. Swiping a
 * page or tapping a thumbnail changes the pager, and the pager's page listener updates the rest.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.photopreview;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.adapter.PhotoPreviewAdapter;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.view.ThumbViewHolder;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.view.ValsadexViewPager;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.godness.R;

import java.util.LinkedList;

/**
 * 照片预览界面：大图翻页，底部缩略图条与之同步
 */
public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener {

    /** 要显示的照片在照片列表中的位置 */
    public static final String EXTRA_POSITION = "position";

    private ValsadexViewPager mViewPager;
    private RecyclerView mThumbList;
    private TextView mTitle;
    /**
     * The shared list from InitCameraDataInstance, not a copy; the pager and the strip both index
     * into it.
     */
    private LinkedList<FileNode> mPhotos;
    /**
     * Index of the page shown; the thumbnail at this index is drawn enlarged.
     */
    private int mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        SystemUtil.setStatusBarColor3(this);
        mPhotos = InitCameraDataInstance.getInstance().getFilePhototArray();
        // Defaults to 0 when the caller passes no position.
        mCurrent = getIntent().getIntExtra(EXTRA_POSITION, 0);
        initView();
        initListener();
        // The pager is placed on mCurrent before the page listener is attached, so the first
        // update is made here by hand.
        showCurrent(mCurrent);
    }

    private void initView() {
        ImageView back = findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_back_icon);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        mTitle = findViewById(R.id.app_topbar_center_text);
        mViewPager = findViewById(R.id.photo_preview_viewpager);
        mViewPager.setAdapter(new PhotoPreviewAdapter(this, mPhotos, false));
        mViewPager.setCurrentItem(mCurrent, false);
        mThumbList = findViewById(R.id.photo_preview_thumb_list);
        mThumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mThumbList.setAdapter(new ThumbAdapter());
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCurrent(position);
            }
        });
    }

    /** 缩略图条跟随当前页 */
    private void showCurrent(int position) {
        mCurrent = position;
        // The title is set only for an index inside the list; an empty list leaves it unchanged.
        if (position < mPhotos.size()) {
            mTitle.setText(mPhotos.get(position).getmFileName());
        }
        // Rebinding every thumbnail moves the enlarged view from the old current item to the new
        // one.
        mThumbList.getAdapter().notifyDataSetChanged();
        // Keeps the current thumbnail on screen as pages change.
        mThumbList.scrollToPosition(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
        }
    }

    private class ThumbAdapter extends RecyclerView.Adapter<ThumbViewHolder> {

        @Override
        public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThumbViewHolder(LayoutInflater.from(PhotoPreviewActivity.this)
                    .inflate(R.layout.photo_preview_thumb_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ThumbViewHolder holder, final int position) {
            boolean current = position == mCurrent;
            // The current item uses the larger image view and hides the small one, and other items
            // do the reverse, so a recycled holder always ends up with one of the two visible.
            ImageView shown = current ? holder.ivBig : holder.iv;
            holder.iv.setVisibility(current ? View.GONE : View.VISIBLE);
            holder.ivBig.setVisibility(current ? View.VISIBLE : View.GONE);
            Glide.with(PhotoPreviewActivity.this).load(mPhotos.get(position).getmFilePath()).into(shown);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only moves the pager; its page listener then calls showCurrent.
                    mViewPager.setCurrentItem(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPhotos.size();
        }
    }
}
