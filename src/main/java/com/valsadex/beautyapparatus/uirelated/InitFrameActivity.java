/*
 * Shows a splash layout and, on Android M and later, checks the camera and external-storage
 * permissions and asks for any that are denied. Two seconds after that check, or after the user
 * answers, it hands off to the home page through MainFrameHandleInstance, which also finishes this
 * activity. A single delayed GOTO_HOMEPAGE message on mHandler carries the hand-off, and onDestroy
 * withdraws it. The app's temp cache directory is created only when every checked permission is
 * held or granted.
 */
package com.valsadex.beautyapparatus.uirelated;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.WDApplication;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.godness.R;

import java.util.ArrayList;

/** 
 * @description 启动页，检查权限后跳转主界面
 */
public class InitFrameActivity extends BaseActivity {
	
	/**
	 * Overrides dispatchMessage itself, so every message goes through this switch. Only
	 * GOTO_HOMEPAGE has a case; any other code is ignored.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case GOTO_HOMEPAGE:
				gotoHomepage();
				break;
			}
		}
		
	};
    private static final int GOTO_HOMEPAGE = 0;

	/**
	 * These are the permissions that are checked, and they are requested in this array order.
	 */
	private String[] needRequestPermissions = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Holds the denied subset set by checkPermission on M and later. It stays null on older
	 * releases, where no request is made and the result callback is not expected.
	 */
	private ArrayList<String> needRPDatas;

	/**
	 * Ties requestPermissions to onRequestPermissionsResult; results under any other code fall to
	 * the default branch and are dropped.
	 */
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initframe);
		SystemUtil.setStatusBarColor(this);

		checkPermission();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before its delay ran out opens no home page.
		mHandler.removeMessages(GOTO_HOMEPAGE);
	}

	private void gotoHomepage() {
		MainFrameHandleInstance.getInstance().showHomepageActivity(InitFrameActivity.this);
	}



	private void checkPermission(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			needRPDatas = checkAllPermissions();
			if(needRPDatas.size() == 0){
				// The 2000 ms delay keeps the splash visible even when nothing has to be asked.
				mHandler.sendEmptyMessageDelayed(GOTO_HOMEPAGE, 2000);
				WDApplication.getInstance().createTempCacheDir();
			}else{
				requestPermissions(needRPDatas.toArray(new String[needRPDatas.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			}
		}else{
			mHandler.sendEmptyMessageDelayed(GOTO_HOMEPAGE, 2000);
			WDApplication.getInstance().createTempCacheDir();
		}
	}

	/**
	 * 返回当地类型为String List类型权限未授权项
	 * @return
	 */
	public ArrayList<String> checkAllPermissions(){
		// Keeps array order. For example, with the camera granted and both storage permissions
		// denied, the result is [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE]; when everything
		// is granted, the list is empty.
		ArrayList<String> needRequestDatas = new ArrayList<>();
		for(String permission : needRequestPermissions){
			if(checkPermission(permission)){
				needRequestDatas.add(permission);
			}
		}
		return needRequestDatas;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean checkPermission(String permission){
		// Returns true when the permission is denied, which is the reverse of what the name
		// suggests; checkAllPermissions relies on this meaning.
		return checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:

				// Only returned permissions that were in needRPDatas count. Take results [CAMERA
				// granted, READ denied, WRITE granted]: the flag drops at index 1 and the outer
				// loop breaks at index 2. An empty result array leaves the flag true.
				boolean isAllPass = true;
				for(int i =0;i<permissions.length;i++){
					String permissionResoult = permissions[i];
					if(!isAllPass){
						break;
					}else{
						for(String permission : needRPDatas){
							if(permissionResoult.equals(permission)){
								if(grantResults[i] == PackageManager.PERMISSION_DENIED){
									isAllPass = false;
									break;
								}
							}
						}
					}
				}

				if(isAllPass){
					mHandler.sendEmptyMessageDelayed(GOTO_HOMEPAGE, 2000);
					WDApplication.getInstance().createTempCacheDir();
				}else{
					// The home page still opens after a refusal, but the temp cache directory is
					// not created.
					mHandler.sendEmptyMessageDelayed(GOTO_HOMEPAGE, 2000);
				}

				break;
			default:
				break;
		}
	}
	
}
