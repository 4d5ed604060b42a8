/*
 * Confirmation dialog that deletes a caller-given list of files. Pressing OK dismisses the dialog,
 * posts a start message to the caller's Handler, and starts a worker thread that deletes each
 * node's file from disk. For each file that is deleted, the thread removes the node from the
 * shared lists held by the InitCameraDataInstance singleton: all files, selected files, its
 * time-tag group, and the photo or video list. When the loop ends, the thread empties the
 * selection list and posts one result message that says whether every deletion succeeded. The
 * lists change on the worker thread, between the start message and the result message.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.godness.R;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class DeleteFiledialog extends Dialog implements View.OnClickListener {

    private TextView mDeleteFileTitle, mDeleteFileCancel, mDeleteFileOk;

    private Context mContext;
    private Handler mHandler;
    /**
     * The nodes to delete, kept from the constructor and iterated on the worker thread; they may
     * differ from the singleton's selection list, which is cleared either way.
     */
    private List<FileNode> fileNodeArray;

    /**
     * The handler gets INIT_CAMERA_START_DELETE_DATA when deletion starts and
     * INIT_CAMERA_DELETE_DATA with a Boolean result when it ends.
     */
    public DeleteFiledialog(Context context, Handler handler, List<FileNode> fileNodeArray, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mHandler = handler;
        this.fileNodeArray = fileNodeArray;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_file);
        initView();
        initListener();
    }

    private void initView() {
        mDeleteFileTitle = findViewById(R.id.dialog_delete_title);
        mDeleteFileCancel = findViewById(R.id.basedialog_cancelbtn);
        mDeleteFileOk = findViewById(R.id.basedialog_okbtn);

        mDeleteFileTitle.setText(Strings.getString(R.string.File_Manager_Ensure_Delete_File, mContext));
        mDeleteFileCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
        mDeleteFileOk.setText(Strings.getString(R.string.App_Button_OK, mContext));
    }

    private void initListener() {
        mDeleteFileCancel.setOnClickListener(this);
        mDeleteFileOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basedialog_cancelbtn:
                dismiss();
                break;
            case R.id.basedialog_okbtn:
                dismiss();
                deleteAllSelectFile();
                break;
            default:
                break;
        }
    }

    private void deleteAllSelectFile() {
        // Sent on the calling thread before the worker starts, so the handler receives the start
        // message before the result.
        mHandler.sendEmptyMessage(InitCameraDataInstance.INIT_CAMERA_START_DELETE_DATA);
        new Thread() {
            @Override
            public void run() {

                List<FileNode> fileArray = InitCameraDataInstance.getInstance().getFileArray();
                List<FileNode> fileSelectArray = InitCameraDataInstance.getInstance().getFileSelectArray();
                LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays = InitCameraDataInstance.getInstance().getTimeTagArrays();
                // Stays true only when every file.delete() returns true; a single failure makes it
                // false, and an empty list leaves it true.
                boolean isDeleteSuccful = true;
                for (FileNode fileNode : fileNodeArray) {
                    File file = new File(fileNode.getmFilePath());
                        boolean delete = file.delete();
                        if (!delete){
                            isDeleteSuccful = false;
                            // A failed deletion skips every list update, so that node stays in the
                            // file list, in its time-tag group and in its photo or video list.
                            // Example: of three nodes, if only the second fails, the first and
                            // third leave the lists, the second remains, and the result is false.
                            continue;
                        }
                        fileNode.setmFileIsSelected(false);
                        LinkedList<FileNode> fileNodes = timeTagArrays.get(fileNode.getTimtTag());
                        fileArray.remove(fileNode);
                        // A node whose time tag has no group in the map gets null here, so the
                        // group removal is guarded.
                        if (fileNodes != null) {
                            fileNodes.remove(fileNode);
                        }

                        fileSelectArray.remove(fileNode);
                        // Photo nodes are also kept in the photo list and video nodes in the
                        // video list. Other types appear only in the general lists.
                        if (fileNode.getmFileTypeMarked() == AdapterType.FILE_TYPE_PHOTO){
                            List<FileNode> filePhototArray = InitCameraDataInstance.getInstance().getFilePhototArray();
                            filePhototArray.remove(fileNode);
                        }else if (fileNode.getmFileTypeMarked() == AdapterType.FILE_TYPE_VIDEO){
                            List<FileNode> fileVideotArray = InitCameraDataInstance.getInstance().getFileVideoArray();
                            fileVideotArray.remove(fileNode);
                        }
                    }
                    // Runs after the loop whatever the outcome, so nodes whose deletion failed
                    // also drop out of the selection list.
                    fileSelectArray.clear();

                    Message msg = Message.obtain();
                    msg.what = InitCameraDataInstance.INIT_CAMERA_DELETE_DATA;
                    // The flag is boxed to a Boolean, so the handler reads msg.obj as a Boolean.
                    msg.obj = isDeleteSuccful;
                    mHandler.sendMessage(msg);
                }
        }.start();
    }
}
