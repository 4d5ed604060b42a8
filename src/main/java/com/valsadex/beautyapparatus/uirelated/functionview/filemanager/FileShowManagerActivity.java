/*
 * Shows the locally stored photos and videos in a three-column grid and lets the user open,
 * select, share or delete them. Loading, selection state and deletion live in
 * InitCameraDataInstance. The activity starts the load on a worker thread and reacts to the
 * results through mHandler, which runs on the main thread. Each refresh copies the shared file
 * list into mFiles and redraws the grid, and leaving select mode clears every selection there.
 * Share and delete both ask for the selected nodes first, then branch on msg.arg1 in the reply.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.filemanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.PhotoPreviewActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.videoplay.VideoPlayerActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.DeleteFiledialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.SharePopDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.godness.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理界面：照片与视频，新的在前；可选择、全选、删除、分享，点开预览或播放
 */
public class FileShowManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to getAllSelectedFileNode; the handler compares msg.arg1 with
     * SELECT_FOR_DELETE and treats any other value as a share request.
     */
    private static final int SELECT_FOR_DELETE = 10;
    private static final int SELECT_FOR_SHARE = 11;

    private ImageView mBack;
    private TextView mTitle;
    private TextView mSelect;
    private TextView mEmpty;
    private View mBottomBar;
    private TextView mSelectAll;
    private TextView mShare;
    private TextView mDelete;
    private FileAdapter mAdapter;
    /** 列表显示的文件，读取完成或有改动后从 InitCameraDataInstance 复制 */
    private List<FileNode> mFiles = new ArrayList<>();
    /**
     * mIsSelectMode shows the check marks and the bottom bar; mIsAllSelected only picks the
     * select-all label and the value of the next toggle.
     */
    private boolean mIsSelectMode = false;
    private boolean mIsAllSelected = false;

    /**
     * Created while the activity is constructed, so it is bound to the main looper and its cases
     * may touch views even when messages come from the loading thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case InitCameraDataInstance.INIT_CAMERA_DATA_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // Loading has finished: hide the progress dialog and copy the loaded files
                    // into the grid.
                    reflashList();
                    break;
                case InitCameraDataInstance.INIT_CAMERA_GET_SELECT_DATA:
                    @SuppressWarnings("unchecked")
                    List<FileNode> selected = (List<FileNode>) msg.obj;
                    // An empty selection opens neither the dialog nor the share sheet, so share
                    // never receives an empty list.
                    if (selected.isEmpty()) {
                        break;
                    }
                    if (msg.arg1 == SELECT_FOR_DELETE) {
                        // The dialog is given mHandler; the START_DELETE and DELETE cases below
                        // handle the progress dialog and the result of a deletion.
                        new DeleteFiledialog(FileShowManagerActivity.this, mHandler, selected, R.style.wdDialog).show();
                    } else {
                        share(selected);
                    }
                    break;
                case InitCameraDataInstance.INIT_CAMERA_START_DELETE_DATA:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    break;
                case InitCameraDataInstance.INIT_CAMERA_DELETE_DATA:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // msg.obj must be a Boolean here; a null would throw when unboxed.
                    boolean isSuccful = (Boolean) msg.obj;
                    UtilTools.showToast(FileShowManagerActivity.this, Strings.getString(isSuccful
                            ? R.string.File_Manager_Delete_Succful : R.string.File_Manager_Delete_Fail, FileShowManagerActivity.this));
                    // Leaving select mode also clears every selection and re-copies mFiles from
                    // the shared list.
                    setSelectMode(false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        SystemUtil.setStatusBarColor(this);
        // initView must run first, because setSelectMode inside it, and every later refresh, need
        // mAdapter, mSelect and mBottomBar.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mBack = findViewById(R.id.app_topbar_left_image);
        mTitle = findViewById(R.id.app_topbar_center_text);
        mSelect = findViewById(R.id.file_manager_select);
        mEmpty = findViewById(R.id.file_manager_empty);
        mBottomBar = findViewById(R.id.file_manager_bottombar);
        mSelectAll = findViewById(R.id.file_manager_select_all);
        mShare = findViewById(R.id.file_manager_share);
        mDelete = findViewById(R.id.file_manager_delete);
        RecyclerView grid = findViewById(R.id.file_manager_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new FileAdapter();
        grid.setAdapter(mAdapter);

        mBack.setImageResource(R.drawable.ic_back_icon);
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText(Strings.getString(R.string.File_Manager_Title, this));
        mEmpty.setText(Strings.getString(R.string.File_Manager_Empty, this));
        mShare.setText(Strings.getString(R.string.File_Bottombar_Label_Share, this));
        mDelete.setText(Strings.getString(R.string.File_Bottombar_Label_Delete, this));
        // Starts out of select mode, which also clears any selection left in the shared data and
        // fills the grid with whatever it already holds.
        setSelectMode(false);
    }

    /** 在工作线程中读取本地照片与视频 */
    private void initData() {
        new Thread() {
            @Override
            public void run() {
                // setAccept(true) and setAccept(false) bracket the two loading calls; the thread
                // ends after selectHeadIdDay returns.
                InitCameraDataInstance.getInstance().setAccept(true);
                InitCameraDataInstance.getInstance().initCamerData(mHandler);
                InitCameraDataInstance.getInstance().selectHeadIdDay();
                InitCameraDataInstance.getInstance().setAccept(false);
            }
        }.start();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mSelect.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.file_manager_select:
                // The same button enters and leaves select mode; its label reads Cancel while
                // selecting.
                setSelectMode(!mIsSelectMode);
                break;
            case R.id.file_manager_select_all:
                // Flips between selecting and clearing everything; reflashList then swaps the
                // label, so after Select All the button offers Select None.
                mIsAllSelected = !mIsAllSelected;
                InitCameraDataInstance.getInstance().setCameraDataIsSelectAll(mIsAllSelected);
                reflashList();
                break;
            case R.id.file_manager_share:
                // This only asks for the selection; the share sheet or the delete dialog opens
                // when the handler receives it.
                InitCameraDataInstance.getInstance().getAllSelectedFileNode(mHandler, SELECT_FOR_SHARE);
                break;
            case R.id.file_manager_delete:
                InitCameraDataInstance.getInstance().getAllSelectedFileNode(mHandler, SELECT_FOR_DELETE);
                break;
            default:
                break;
        }
    }

    /** 进入或退出选择模式；退出时清除所有选择 */
    private void setSelectMode(boolean isSelectMode) {
        mIsSelectMode = isSelectMode;
        if (!isSelectMode) {
            mIsAllSelected = false;
            // Clears the selection held in InitCameraDataInstance, not just the local flag.
            InitCameraDataInstance.getInstance().setCameraDataIsSelectAll(false);
        }
        mSelect.setText(Strings.getString(isSelectMode ? R.string.App_Button_Cancel : R.string.File_Manager_Select, this));
        mBottomBar.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        reflashList();
    }

    private void reflashList() {
        // A fresh ArrayList, so the adapter does not iterate the shared list itself; the FileNode
        // objects inside are the same, so their selection flags are shared.
        mFiles = new ArrayList<>(InitCameraDataInstance.getInstance().getFileArray());
        mSelectAll.setText(Strings.getString(mIsAllSelected ? R.string.File_Manager_Select_None : R.string.File_Manager_Select_All, this));
        mEmpty.setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void onFileClick(FileNode fileNode) {
        if (mIsSelectMode) {
            // In select mode a tap toggles the node's own flag and mirrors it in the shared
            // selection list, then rebinds the grid so the check mark updates.
            boolean selected = !fileNode.ismFileIsSelected();
            fileNode.setmFileIsSelected(selected);
            if (selected) {
                InitCameraDataInstance.getInstance().addSelectArray(fileNode);
            } else {
                InitCameraDataInstance.getInstance().removeSelectArray(fileNode);
            }
            reflashList();
        } else if (fileNode.getmFileTypeMarked() == AdapterType.FILE_TYPE_VIDEO) {
            Bundle bundle = new Bundle();
            bundle.putString(VideoPlayerActivity.EXTRA_PATH, fileNode.getmFilePath());
            MainFrameHandleInstance.getInstance().showVideoPlayerActivity(this, bundle);
        } else {
            Bundle bundle = new Bundle();
            // The preview pages through photos only, so the index comes from the photo list and
            // not from mFiles: with [video, photoA, photoB], tapping photoA sends 0, not 1.
            bundle.putInt(PhotoPreviewActivity.EXTRA_POSITION, InitCameraDataInstance.getInstance().getFilePhototArray().indexOf(fileNode));
            MainFrameHandleInstance.getInstance().showPhotoPreviewActivity(this, bundle);
        }
    }

    /** 以系统分享的方式交给分享弹窗 */
    private void share(List<FileNode> selected) {
        ArrayList<Uri> uris = new ArrayList<>();
        boolean allPhotos = true;
        for (FileNode fileNode : selected) {
            // Files are exposed as content URIs under the package name plus .fileprovider, which
            // must match the FileProvider authority declared for the app.
            uris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(fileNode.getmFilePath())));
            // allPhotos stays true only if every node is a photo; one video among them clears it.
            allPhotos &= fileNode.getmFileTypeMarked() == AdapterType.FILE_TYPE_PHOTO;
        }
        Intent intent;
        // One file uses ACTION_SEND with a single stream; two or more use ACTION_SEND_MULTIPLE
        // with the whole list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(allPhotos ? "image/*" : "*/*");
        // Receiving apps can read the content URIs only through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The intent goes to SharePopDialog and is not started from here.
        new SharePopDialog(this, intent).show();
    }

    private static class FileHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView videoMark;
        ImageView check;

        FileHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.file_item_image);
            videoMark = itemView.findViewById(R.id.file_item_video);
            check = itemView.findViewById(R.id.file_item_check);
        }
    }

    private class FileAdapter extends RecyclerView.Adapter<FileHolder> {

        @Override
        public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileHolder(LayoutInflater.from(FileShowManagerActivity.this).inflate(R.layout.file_manager_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FileHolder holder, int position) {
            final FileNode fileNode = mFiles.get(position);
            boolean isVideo = fileNode.getmFileTypeMarked() == AdapterType.FILE_TYPE_VIDEO;
            // Videos show a JPEG from the .Thumbs folder under the photo path, named from
            // UtilTools.getPrefixFromName of the file name; photos load their own file.
            String path = isVideo ? AppPathInfo.getTakePhotoPath() + ".Thumbs/"
                    + UtilTools.getPrefixFromName(fileNode.getmFileName()) + ".jpg" : fileNode.getmFilePath();
            Glide.with(FileShowManagerActivity.this).load(path).into(holder.image);
            holder.videoMark.setText(Strings.getString(R.string.File_Manager_Video, FileShowManagerActivity.this));
            holder.videoMark.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            // Check marks show only in select mode; setSelected mirrors the node's flag on the
            // check view.
            holder.check.setVisibility(mIsSelectMode ? View.VISIBLE : View.GONE);
            holder.check.setSelected(fileNode.ismFileIsSelected());
            // A new listener on each bind captures this position's node, so a recycled holder
            // never acts on the item it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFileClick(fileNode);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mFiles.size();
        }
    }
}
