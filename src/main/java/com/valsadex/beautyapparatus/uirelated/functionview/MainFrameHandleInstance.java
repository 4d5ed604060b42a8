/*
 * Process-wide singleton that handles screen navigation, app-wide broadcast notices and one shared
 * blocking progress dialog. Callers take it from getInstance, then call the show methods to start
 * activities; some of them also finish the caller, so those need an Activity as context. The
 * dialog lives in mCenterProgressWin and is rebuilt on a new context by initCenterProgressDialog.
 * When no dialog has been built yet, showCenterProgressDialog(true) falls back to the static
 * mCurrentContext, so setCurrentContext must run first for that path to show anything.
 */
package com.valsadex.beautyapparatus.uirelated.functionview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valsadex.beautyapparatus.WDApplication;
import com.valsadex.beautyapparatus.uirelated.HomepageActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.filemanager.FileShowManagerActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity.GuidePagerActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.InitFrameActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.UsePointsActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.PhotoPreviewActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.SettingActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.activity.WSLanguageCVActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.activity.WsAboutCVActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.activity.WsPrivacyActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.videoplay.VideoPlayerActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.CenterProgressDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** 
 * @description 主界面控制类   
 */
public class MainFrameHandleInstance {
	
	private Context mInitFrameContext;  // Activit上下文
	/**
	 * Holds the one progress dialog that all callers share. It is replaced, not reused, whenever a
	 * new context is given.
	 */
	private CenterProgressDialog mCenterProgressWin;  //全屏阻塞Dilaog
	private static MainFrameHandleInstance instance = null;
	private static Lock reentantLock = new ReentrantLock();
	/**
	 * Static and set only through setCurrentContext. It is read only when a dialog must be built
	 * lazily in showCenterProgressDialog.
	 */
	private static Context mCurrentContext;
	
	
    /**
     * Checks first without the lock, then checks again once the lock is held, so a thread that
     * waited on the lock uses the instance already built and does not construct a second one.
     */
    public static MainFrameHandleInstance getInstance() {
        if (instance == null) {
            try {
            	reentantLock.lock();
            	if (instance == null) {
            		instance = new MainFrameHandleInstance();
            	}
            } finally {
            	reentantLock.unlock();
            }
        }
        return instance;
    }
    
    public void setCurrentContext(Context currentContext) {
    	LogWD.writeMsg(this, 8, "setCurrentContext()");
    	mCurrentContext = currentContext;
    }
	
	/**
	 * Each notice method sends a bare broadcast through the application object with a fixed action
	 * string and no extras. Receivers must register for that exact string, here
	 * DEVICE_CHANGE_NOTIFY.
	 */
	public void sendAsedSwitchDeviceChangeNotify(){
		LogWD.writeMsg(this, 64, "设备切换通知");
		Intent intent = new Intent();
		intent.setAction("DEVICE_CHANGE_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	
	/**掉线发送通知
	 */
	public void sendDeviceOfflineBoradcastNotify(){
		LogWD.writeMsg(this, 64, "掉线通知");
		Intent intent = new Intent();
		intent.setAction("DEVICE_OFFLINE_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	
	/**扫描到设备
	 */
	public void sendFindDeivceBoradcastNotify(){
		LogWD.writeMsg(this, 64, "扫描到设备通知");
		Intent intent = new Intent();
		intent.setAction("DEVICE_FIND_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	
	/**登录成功
	 */
	public void sendRegistSuccfulBoradcastNotify(){
		LogWD.writeMsg(this, 64, "登录成功通知");
		Intent intent = new Intent();
		intent.setAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	
	/**登录失败
	 */
	public void sendRegistErrorBoradcastNotify(){
		LogWD.writeMsg(this, 64, "登录失败通知");
		Intent intent = new Intent();
		intent.setAction("DEVICE_REGIST_ERROR_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	
	
	/**
	 * 初始化CenterProgressDialog
	 * @param context
	 */
	public void initCenterProgressDialog(Context context){
		LogWD.writeMsg(this,  8, "initCenterProgressDialog()");
		// If the old dialog was showing, it is dismissed, rebuilt on the new context and shown
		// again, so its visibility carries over. For example, a dialog showing on activity A and
		// re-initialized with B ends up showing on B.
		if(mCenterProgressWin != null){
			boolean isShowing = mCenterProgressWin.isShowing();
			if(isShowing)
				mCenterProgressWin.dismiss();
			mCenterProgressWin = null;
			mCenterProgressWin = new CenterProgressDialog(context);
			if(isShowing)
				mCenterProgressWin.show();
		}else{
			mCenterProgressWin = new CenterProgressDialog(context);
		}
	}
	
	/**
	 * 初始化CenterProgressDialog
	 * @param context
	 * @param strMsg 加载信息
	 */
	public void initCenterProgressDialog(Context context, String strMsg){
		// Same swap as the one-argument version, with a custom message. strMsg can be null,
		// because the lazy path in showCenterProgressDialog passes null.
		if(mCenterProgressWin != null){
			boolean isShowing = mCenterProgressWin.isShowing();
			if(isShowing)
				mCenterProgressWin.dismiss();
			mCenterProgressWin = null;
			mCenterProgressWin = new CenterProgressDialog(context, strMsg);
			if(isShowing)
				mCenterProgressWin.show();
		}else{
			mCenterProgressWin = new CenterProgressDialog(context, strMsg);
		}
	}
	

	
	/**
	 * 是否显示 CenterProgressDialog
	 * @param isShow
	 */
	public void showCenterProgressDialog(boolean isShow){
		LogWD.writeMsg(this,  8, "showCenterProgressDialog() isShow = " +isShow);
		// Any exception thrown while showing or dismissing is logged and not rethrown, so callers
		// never see a failure here.
		try {
			if(isShow){
				showCenterProgressDialog();
			}else{
				closeCenterProgressDialog();
			}
		} catch (Exception e) {
			LogWD.writeMsg(e);
		}
	}
	
	private void showCenterProgressDialog(){
		if(mCenterProgressWin!=null){
			if(!mCenterProgressWin.isShowing()){
				mCenterProgressWin.show();
			}
		}else{
			// With no dialog built and no current context set, nothing is shown and the call
			// returns quietly.
			if(mCurrentContext != null){
				initCenterProgressDialog(mCurrentContext, null);
				mCenterProgressWin.show();
			}
		}
	}
	
	/**
	 * 关闭进度条显示
	 */
	private void closeCenterProgressDialog() {
		if (mCenterProgressWin != null && mCenterProgressWin.isShowing())
			mCenterProgressWin.dismiss();
	}
	
	/**
	 * 跳转到 UsePointsActivity 界面
	 * @param context
	 */
	public void showUsePointsActivity(Context context){
		LogWD.writeMsg(this,  8, "showHomepageActivity()");
		Intent mIntent = new Intent(context,UsePointsActivity.class);
		// The cast needs an Activity. finish() takes the caller off the back stack, so pressing
		// back does not return to it.
		context.startActivity(mIntent);
		((Activity)context).finish();
	}
	
	/**
	 * 跳转到 HomePageActivity主界面
	 * @param context
	 */
	public void showHomepageActivity(Context context){
		LogWD.writeMsg(this,  8, "showHomepageActivity()");
		Intent mIntent = new Intent(context,HomepageActivity.class);
		// Finishing the caller keeps the splash screen that calls this method off the back stack.
		context.startActivity(mIntent);
		((Activity)context).finish();
	}
	
	/**
	 * 跳入文件管理界面
	 * @param context
	 */
	public void showFileShowManagerActivity(Context context){
		LogWD.writeMsg(this,  8, "showFileShowManagerActivity()");
		Intent mIntent = new Intent(context,FileShowManagerActivity.class);
		// This method does not finish the caller, so back returns to it; the settings, language,
		// about, preview, player and privacy methods below work the same way.
		context.startActivity(mIntent);
	}
	
	/**
	 * 跳转设置界面
	 * @param context
	 */
	public void showSettingActivity(Context context){
		LogWD.writeMsg(this,  8, "showSettingActivity()");
		Intent mIntent = new Intent(context,SettingActivity.class);
		context.startActivity(mIntent);
	}
	
	/**
	 * 跳入语言界面
	 * @param context
	 */
	public void showLanguageActivity(Context context){
		LogWD.writeMsg(this,  8, "showLanguageActivity()");
		Intent mIntent = new Intent(context,WSLanguageCVActivity.class);
		context.startActivity(mIntent);
	}
	
	/**
	 * 跳入关于界面
	 * @param context
	 */
	public void showWsAboutCVActivity(Context context){
		LogWD.writeMsg(this,  8, "WsAboutCVActivity()");
		Intent mIntent = new Intent(context,WsAboutCVActivity.class);
		context.startActivity(mIntent);
	}
	
	/**
	 * 跳入照片预览界面
	 * @param context
	 */
	public void showPhotoPreviewActivity(Context context, Bundle bundle){
		LogWD.writeMsg(this,  8, "WsAboutCVActivity()");
		Intent mIntent = new Intent(context,PhotoPreviewActivity.class);
		// The bundle's entries become the intent's extras, which is how the preview screen gets
		// its data.
		mIntent.putExtras(bundle);
		context.startActivity(mIntent);
	}
	
	/**
	 * 跳入视频预览界面
	 * @param mContext
	 */
	public void showVideoPlayerActivity(Context mContext, Bundle bundle){
		LogWD.writeMsg(this,  8, "showVideoPlayerActivity()");
		Intent intent = new Intent(mContext,VideoPlayerActivity.class);
		//加入Extras
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	
	
	/********************************InitFrameActivity区域****************************/
	
	/**
	 * 跳入引导图界面
	 * @param mContext
	 */
	public void showGuidePagerActivity(Context mContext){
		LogWD.writeMsg(this,  8, "showGuidePagerActivity()");
		Intent intent = new Intent();
		// Like the home page hand-off, this finishes the caller, so the calling screen is not kept
		// behind the guide.
		intent.setClass(mContext, GuidePagerActivity.class);
		mContext.startActivity(intent);
		((Activity) mContext).finish();
	}
	
	/**
	 * 跳入InitFrameActivity界面
	 * @param mContext
	 */
	public void showInitFrameActivity(Context mContext, boolean isDrops){
		LogWD.writeMsg(this,  8, "掉线跳转发现设备页  showInitFrameActivity() " +isDrops);
		Intent intent = new Intent();
		// Passes the flag under the key "isDrops" for the started screen to read, and the caller
		// is not finished.
		intent.putExtra("isDrops", isDrops);
		intent.setClass(mContext, InitFrameActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * 隐私声明界面
	 */
	public void showWsPrivacyActivity(Context context){
		LogWD.writeMsg(this,  8, "WsPrivacyActivity()");
		Intent mIntent = new Intent(context,WsPrivacyActivity.class);
		context.startActivity(mIntent);
	}
	
	
}
