/*
 * Supplies ViewPager pages that each show one FileNode's file as an image, and reports taps on a
 * page's image to the registered listener with that page's position. When the list is empty or
 * null and isRotoin is true, getCount and instantiateItem agree on a single placeholder page
 * showing a default drawable. Each page is inflated when the pager asks for it, added to the
 * container, and returned as its own key, so isViewFromObject and destroyItem work on that same
 * view.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.photopreview.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.view.TransformativeImageView;
import com.valsadex.godness.R;

import java.io.File;
import java.util.LinkedList;

public class PhotoPreviewAdapter extends PagerAdapter{
    private Context mContext;
    /**
     * When true, a null or empty list still yields one placeholder page instead of none.
     */
    private boolean isRotoin = false;
    public interface onPhotoViewClickListener{
        void onPhotoViewClick(int position);
    }

    LinkedList<FileNode> fileNodeArray ;

    private onPhotoViewClickListener listener;
    public PhotoPreviewAdapter(Context context , LinkedList<FileNode> fileNodeArray,boolean isRotoin){
        this.mContext = context;
        this.fileNodeArray = fileNodeArray;
        this.isRotoin = isRotoin;
    }

    @Override
    public int getCount() {
        // Example: 3 nodes give 3 pages. A null or empty list gives 1 page if isRotoin is true and
        // 0 otherwise.
        return fileNodeArray != null && fileNodeArray.size() != 0 ? fileNodeArray.size() : isRotoin ? 1 : 0;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        LogWD.writeMsg(this,16,"viewpager fileNodeArray"+(fileNodeArray != null ? fileNodeArray.size() : 0));
        View view = View.inflate(mContext , R.layout.photo_preview_detail_item,null);
        TransformativeImageView photoView = view.findViewById(R.id.photo_preview);
        // This matches the placeholder case in getCount. A null list only gets here when the count
        // is 1, and an empty list with isRotoin false has a count of 0, so no page is built for
        // it.
        if (fileNodeArray == null || (fileNodeArray.size() == 0 && isRotoin)) {
            photoView.setImageResource(R.drawable.ic_viewpager_default_bg);
            photoView.setRation(true);
        } else {
            FileNode fileNode = fileNodeArray.get(position);
            setThumb(fileNode, photoView);
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    // The position was fixed when the page was built, so the callback gets the
                    // index of this page.
                    listener.onPhotoViewClick(position);
                }
            }
        });
        // The view is added to the container and also returned as the page's key object, which
        // destroyItem later removes.
        container.addView(view);
        return view;
    }

    private void setThumb(FileNode fileNode,ImageView imageView){
        imageView.setImageURI(Uri.fromFile(new File(fileNode.getmFilePath())));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so an identity check
        // matches them.
        return view == object;
    }
    public void setOnPhotoViewClickListener(onPhotoViewClickListener listener){
        this.listener = listener;
    }

    public LinkedList<FileNode> getFileNodeArray() {
        return fileNodeArray;
    }

    /**
     * Only the reference is swapped; the pager picks up the new count after notifyDataSetChanged
     * is called on this adapter.
     */
    public void setFileNodeArray(LinkedList<FileNode> fileNodeArray) {
        this.fileNodeArray = fileNodeArray;
    }
}
