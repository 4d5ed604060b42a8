/*
 * Keeps the app's in-memory view of the files in the photo folder, shared through one lazily
 * created singleton. initCamerData scans the folder, builds a node for each plain file and fills
 * three lists (all files, photos, videos), each sorted newest first; it also stores the handler.
 * selectHeadIdDay then groups the photo list by day tag and posts INIT_CAMERA_DATA_FINISH to that
 * handler, so it should follow initCamerData. Selection is kept twice, as each node's selected
 * flag and as fileSelectArray, and the getters hand out the live lists that both UI and this class
 * change.
 */
package com.valsadex.beautyapparatus.logicrelated.datasource;

import android.os.Handler;
import android.os.Message;

import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 作用：加载本地存图片数据
 */
public class InitCameraDataInstance {

	/**
	 * Set only by initCamerData; while it is null, selectHeadIdDay posts nothing.
	 */
	private Handler mHandler;
	public static final int INIT_CAMERA_DATA_SELECT_OR_UNSELECT = 1;
	/**
	 * Used as msg.what by the threaded getAllSelectedFileNode, with the caller's own code carried
	 * in arg1.
	 */
	public static final int INIT_CAMERA_GET_SELECT_DATA = 2;
	public static final int INIT_CAMERA_DELETE_DATA = 3;
	public static final int INIT_CAMERA_REFLASH_BOTTOM_STATUS = 4;
    public static final int INIT_CAMERA_START_DELETE_DATA = 5;
	public static final int INIT_CAMERA_DATA_FINISH = 120;
	public static final int INIT_CAMERA_DATA_NO = 121;
	private static InitCameraDataInstance instance = null;
	/**
	 * The same static lock guards singleton creation and both scans for selected nodes.
	 */
	private static Lock reentantLock = new ReentrantLock();
	private boolean mIsPhotoViewChange = false;
	private boolean mIsAccept = false;

	//文件列表
	private LinkedList<FileNode> fileArray = new LinkedList<FileNode>();
	/**
	 * Kept free of duplicates by addSelectArray.
	 */
	private LinkedList<FileNode> fileSelectArray = new LinkedList<FileNode>();
	private LinkedList<FileNode> filePhototArray = new LinkedList<FileNode>();  //存放照片数据
	private LinkedList<FileNode> fileVideoArray = new LinkedList<FileNode>();  //存放视频数据
	/**
	 * Keys keep insertion order, which follows filePhototArray, so after a sorted scan the newest
	 * day comes first.
	 */
	private LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays = new LinkedHashMap<>();  //按日期分组的照片数据

	/**
	 * Double-checked creation: the lock is taken only while no instance exists, and the second
	 * check stops two threads from each building one.
	 */
	public static InitCameraDataInstance getInstance() {
		if (instance == null) {
			try{
				reentantLock.lock();
				if (instance == null) {
					instance = new InitCameraDataInstance();
				}
			}finally {
				reentantLock.unlock();
			}
		}
		return instance;
	}

	/********************************************* UI操作的方法 ***************************************************/

	public void initCamerData(Handler handler){
		this.mHandler = handler;
		// Only the three file lists are cleared; fileSelectArray and timeTagArrays keep their old
		// nodes until they are rebuilt or cleared elsewhere.
		fileArray.clear();
		filePhototArray.clear();
		fileVideoArray.clear();
		String saveCameraDataPath = AppPathInfo.getTakePhotoPath();
		File file = new File(saveCameraDataPath);
		// listFiles returns null when the path is not a directory or cannot be read, and the lists
		// then stay empty.
		File[] files = file.listFiles();
		if(files != null){
			for (int i = 0; i < files.length; i++) {
				File currentFile = files[i];
				// Subdirectories are skipped and get no node.
				if (currentFile.isFile()) {
					FileNode fileNode = new FileNode();
					fileNode.setmFileName(currentFile.getName());
					fileNode.setmFilePath(currentFile.getPath());
					fileNode.setmFileDevPath(currentFile.getPath());
					fileNode.setmFileCreateTime(currentFile.lastModified());
					fileNode.setmFileIsSelected(false);
					String fileType = UtilTools.getFileTypeFromName(currentFile.getName());
					int fileTypeMarked = AdapterType.getFileTypeMarked(fileType); 
					fileNode.setmFileTypeMarked(fileTypeMarked);
					// The index is the position in listFiles order, counting skipped directories,
					// so it does not match the position after sorting.
					fileNode.setIndex(i);
					String fileTime = UtilTools.getTimeFromLong(currentFile.lastModified());
					fileNode.setmFileTime(fileTime);
					String mTimeTag = UtilTools.getTimeTag(fileTime);
					fileNode.setTimtTag(mTimeTag);
					fileArray.add(fileNode);
					
					// 1：照片，2：视频
					if(fileTypeMarked == AdapterType.FILE_TYPE_PHOTO){
						filePhototArray.add(fileNode);
					}else if(fileTypeMarked == AdapterType.FILE_TYPE_VIDEO){
						fileVideoArray.add(fileNode);
					}
				}
			}
		}
		// Sorting by lastModified puts the newest file at the head of each list.
		Collections.sort(fileArray, new ComparatorFile());
		Collections.sort(filePhototArray, new ComparatorFile());
		Collections.sort(fileVideoArray, new ComparatorFile());

	}

    /**
     * Walks the photos in list order and gives each new day tag the next header id, starting at 0;
     * for tags A, A, B the nodes get ids 0, 0, 1 and the map holds A with two nodes and B with
     * one.
     */
    public void selectHeadIdDay(){
        this.timeTagArrays.clear();
        int mHeaderId = 0;
        // Remembers each day's id, so later photos of the same day reuse the id of its first
        // photo.
        HashMap<String, Integer> headerIdMap = new HashMap<>();
        for(FileNode mFileNode : filePhototArray){
            String day = mFileNode.getTimtTag();
            if(!timeTagArrays.containsKey(day)){
                LinkedList<FileNode> fileNodes = new LinkedList<>();
                fileNodes.add(mFileNode);
                this.timeTagArrays.put(day, fileNodes);
                mFileNode.setHeadId(mHeaderId);
                headerIdMap.put(day, mHeaderId);
                mHeaderId++;
            }else{
                LinkedList<FileNode> fileNodes = timeTagArrays.get(day);
                fileNodes.addLast(mFileNode);
                mFileNode.setHeadId(headerIdMap.get(day));
            }
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(INIT_CAMERA_DATA_FINISH);
        }
    }

	/**
	 * Sets every node's flag and adds each one to the selection list when selecting; when
	 * deselecting, each node is removed and the list is then emptied.
	 */
	public void setCameraDataIsSelectAll(boolean selected){
		for (FileNode mFileNode : fileArray) {
			mFileNode.setmFileIsSelected(selected);
			if(selected){
				addSelectArray(mFileNode);
			}else{
				removeSelectArray(mFileNode);
			}
		}

		// Clearing also drops selected nodes that are no longer in fileArray, such as those left
		// over from an earlier scan.
		if(!selected){
			fileSelectArray.clear();
		}
	}

	/********************************************* 更新UI操作的方法 ***************************************************/
	/**
	 *作用：将照片更新到本地列表
	 */
	public void updataPhotoData(String fileName){
		// Builds a node the same way as the scan, but without an index, and puts it at the head of
		// the lists as the newest file; timeTagArrays is not updated until selectHeadIdDay runs
		// again.
		File currentFile = new File(fileName);
		FileNode fileNode = new FileNode();
		fileNode.setmFileName(currentFile.getName());
		fileNode.setmFilePath(currentFile.getPath());
		fileNode.setmFileDevPath(currentFile.getPath());
		fileNode.setmFileCreateTime(currentFile.lastModified());
		fileNode.setmFileIsSelected(false);
		String fileType = UtilTools.getFileTypeFromName(currentFile.getName());
		int fileTypeMarked = AdapterType.getFileTypeMarked(fileType);
		fileNode.setmFileTypeMarked(fileTypeMarked);
		String fileTime = UtilTools.getTimeFromLong(currentFile.lastModified());
		fileNode.setmFileTime(fileTime);
		String mTimeTag = UtilTools.getTimeTag(fileTime);
		fileNode.setTimtTag(mTimeTag);

		if(fileTypeMarked == AdapterType.FILE_TYPE_PHOTO){
			filePhototArray.addFirst(fileNode);
		}else if(fileTypeMarked == AdapterType.FILE_TYPE_VIDEO){
			fileVideoArray.addFirst(fileNode);
		}
		// Every new node goes into fileArray, whatever its type.
		fileArray.addFirst(fileNode);
	}

	/**
	 * Reads the selected flags on the nodes rather than fileSelectArray, and returns a new list
	 * that holds the same node objects.
	 */
	public List<FileNode> getAllSelectedFileNode() {
		// 获取fileArray同步锁
		reentantLock.lock();
		List<FileNode> fileNodeArray = new ArrayList<>();
		for (FileNode fNode : fileArray) {
			if (fNode.ismFileIsSelected()) {
				// 将遍历到的被选中的元素添加到数组列表中
				fileNodeArray.add(fNode);
			}
		}
		// 释放fileArray同步锁
		reentantLock.unlock();
		return fileNodeArray;
	}


	/**
	 * Scans on a new thread and posts the result with what INIT_CAMERA_GET_SELECT_DATA, passing
	 * the caller's code back in arg1; the lock is held until the message is sent.
	 */
	public void getAllSelectedFileNode(final Handler handler, final int what) {
		// Returns at once; the handler receives the result from the worker thread, so it must not
		// be null.
		new Thread() {
			@Override
			public void run() {
				// 获取fileArray同步锁
				reentantLock.lock();
				List<FileNode> fileNodeArray = new ArrayList<>();
				for (FileNode fNode : fileArray) {
					if (fNode.ismFileIsSelected()) {
						// 将遍历到的被选中的元素添加到数组列表中
						fileNodeArray.add(fNode);
					}
				}

				// 将选择的文件节点信息以消息方式发送给UI反馈
				Message msg = Message.obtain();
				msg.obj = fileNodeArray;
				msg.arg1 = what;
				msg.what = INIT_CAMERA_GET_SELECT_DATA;
				// The message is sent before unlock, so the selection cannot change between the
				// scan and the send.
				handler.sendMessage(msg);
				// 释放fileArray同步锁
				reentantLock.unlock();
			}
		}.start();
	}

	public void addSelectArray(FileNode filenode){
		// Duplicate detection relies on FileNode equality.
		if(!fileSelectArray.contains(filenode)){
			fileSelectArray.add(filenode);
		}
	}

	public void removeSelectArray(FileNode filenode){
		fileSelectArray.remove(filenode);
	}

	/**
	 * Returns the live list, not a copy, so callers change the shared state directly.
	 */
	public LinkedList<FileNode> getFileArray() {
		return fileArray;
	}

	public LinkedHashMap<String, LinkedList<FileNode>> getTimeTagArrays() {
		return timeTagArrays;
	}

	public List<FileNode> getFileSelectArray() {
		return fileSelectArray;
	}

	public LinkedList<FileNode> getFilePhototArray() {
		return filePhototArray;
	}

	public LinkedList<FileNode> getFileVideoArray() {
		return fileVideoArray;
	}

	public boolean ismIsPhotoViewChange() {
		return mIsPhotoViewChange;
	}

	public void setmIsPhotoViewChange(boolean mIsPhotoViewChange) {
		this.mIsPhotoViewChange = mIsPhotoViewChange;
	}

	public boolean isAccept() {
		return mIsAccept;
	}

	public void setAccept(boolean mAccept) {
		this.mIsAccept = mAccept;
	}
}
