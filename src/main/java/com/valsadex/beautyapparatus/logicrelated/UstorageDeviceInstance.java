/*
 * Finds and opens a USB storage device, trying an Android Open Accessory (AOA) first, then a USB
 * host (OTG) device, then a virtual disk, each gated by a FunctionSwitch flag. Each path ends in a
 * UStorageDeviceModule init call, and progress goes to the stored IFileSystemInitSucc callback as
 * (state, result, source) triples, with source 0 for OTG, 1 for AOA and 2 for the virtual disk.
 * When permission is missing, UsbManager.requestPermission is answered by a broadcast, and one of
 * the two receivers finishes the init. The receivers and helpers read mUsbManager and
 * mIFileSystemInitSucc, which tryAttcheDeviceHandle sets, so it should run before those broadcasts
 * arrive.
 */
package com.valsadex.beautyapparatus.logicrelated;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.util.Log;

import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jni.UStorageDeviceModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/***
 * 
 * 描述：设备实例管理类
 *
 */
public class UstorageDeviceInstance {
	
	/**
	 * Created lazily by getInstance; mLock guards only the creation step.
	 */
	private static UstorageDeviceInstance instance;
	private static Lock mLock = new ReentrantLock();
	
	private UsbManager mUsbManager;
	
	/**
	 * Handed to UsbManager.requestPermission. It carries ACTION_USB_PERMISSION or
	 * ACTION_AOA_PERMISSION, depending on which path last built it, so the answer reaches the
	 * matching receiver; dectoryDeviceModule clears it.
	 */
	private PendingIntent mPermissionIntent;

	/*OTG*/
	public static final String ACTION_USB_PERMISSION = "wfd.action.USB_PERMISSION";
	/*AOA*/
	public static final String ACTION_AOA_PERMISSION = "com.smartdisk2.application.action.USB_PERMISSION";
	public static final String MANUFACTURER 		 = "valsadex";
	public static final String MODEL 				 = "U-Storage";
	public static final String VERSION				 = "1.0";

	/***
	 * 底下属性作为文件系统状态回调的类型值
	 **/	
	public static int SHOWING_PAGE 				= 0;
	/*已上电*/
	public static int FILESYSTEM_INITEND 		= 1;
	/*SD初始化完成*/
	public static int FILESYSTEM_INIT_SD_END 	= 5;
	/*设备拔出*/
	public static int DEVICE_PULLOUT 			= 3;
	/*SD拔出*/
	public static int DEVICE_SD_PULLOUT 		= 6;

	/** 文件系统初始化成功 **/
	public static int INIT_FILESYSTEN_SUCC		= 0;
	/** 设备授权失败 **/
	public static int DEVICE_REQUEST_ERROR 		= -2;
	/**
	 * Sent as the result with FILESYSTEM_INITEND when OTG init returns 0 and after virtual disk
	 * init; a failed OTG init sends -10 instead.
	 */
	public static int FILESYSTEM_INITEND_ERR	= 10;

    private boolean isPullOut 					= true;

    /**
     * Gets every state report from this class and is passed on to the module's init calls; each
     * two-argument tryAttcheDeviceHandle call replaces it.
     */
    private AOADevicePlugHandle.IFileSystemInitSucc mIFileSystemInitSucc;

	private UstorageDeviceInstance(){
	}
	/***
	 * 
	 * 描述：获取设备实例
	 */
	public static UstorageDeviceInstance getInstance(){
		// The second null check inside the lock means two threads that both pass the first check
		// still create only one instance.
		if(null == instance){
			mLock.lock();
			if(null == instance){
				instance = new UstorageDeviceInstance();
			}
			mLock.unlock();
		}
		
		return instance;
	}

	/***
	 * 
	 * 描    述：尝试挂载OTG或AOA设备
	 */
	public void tryAttcheDeviceHandle(Context context){
		// Reuses the callback stored by an earlier call.
		tryAttcheDeviceHandle(context, mIFileSystemInitSucc);
	}

	/***
	 * 
	 * 描    述：尝试挂载OTG或AOA设备
	 */
	public void tryAttcheDeviceHandle(Context context, final AOADevicePlugHandle.IFileSystemInitSucc ifilesystemSucc){
		// Stored before any branch because the receivers later report through this same field.
		mIFileSystemInitSucc = ifilesystemSucc;
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

		//检查是否存在AOA设备
		UsbAccessory usbAccessory = acceptAOADeviceInfo(mUsbManager);
		// An attached accessory wins only when AOA is enabled; if the accessory is present but
		// DEVICE_AOA is false, the OTG check still runs.
		if(null != usbAccessory && FunctionSwitch.DEVICE_AOA){
			initAOADeviceModule(context);
		}else{  //检查是否存在OTG设备
			UsbDevice usbDevice = acceptOTGDeviceInfo(mUsbManager);
			if(null != usbDevice && FunctionSwitch.DEVICE_OTG){
				// SHOWING_PAGE is reported, then the device is initialised, or its permission
				// requested first.
				mIFileSystemInitSucc.fileSystemInitType(SHOWING_PAGE, INIT_FILESYSTEN_SUCC, 0);
				initOTGDeviceModule(context, usbDevice);
			//虚拟盘的打开
			}else if(FunctionSwitch.DEVICE_VIRTUAL){
				initVirtualDiskDeviceModule();
			}
		}
	}

	/***
	 * 
	 * 描    述：释放设备
	 */
	public void dectoryDeviceModule(){
		// Locks this instance, so concurrent release calls run one at a time.
		synchronized(this){
			UStorageDeviceModule.getInstance().destoryUStorageDeviceModule();
			mPermissionIntent = null;
		}
	}
	
	/***
	 * 
	 * 描    述：监听设备
	 */
	public void registerReceiver(Context context){
		// The AOA receiver is always registered and the OTG one only under DEVICE_OTG;
		// unRegisterReceiver uses the same test, so the flag must not change between the two
		// calls, or Android throws for a receiver that was never registered.
		if(FunctionSwitch.DEVICE_OTG){
			registerOTGReceiver(context);
		}
		registerAOAReceiver(context);
	}
	/***
	 * 
	 * 描    述：取消监听设备
	 */
	public void unRegisterReceiver(Context context){
		if(FunctionSwitch.DEVICE_OTG){
			unRegisterOTGReceiver(context);
		}
		unRegisterAOAReceiver(context);
	}

	/***
	 * 
	 * 描    述：虚拟磁盘初始化
	 */
	public void initVirtualDiskDeviceModule(){
		// Runs entirely on the caller's thread, including the 500 ms sleep, then reports SD end
		// and INITEND in the same order as the OTG path.
		mIFileSystemInitSucc.fileSystemInitType(SHOWING_PAGE, INIT_FILESYSTEN_SUCC, 2);
		UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithVirtualDisk();
		SystemClock.sleep(500);
		mIFileSystemInitSucc.fileSystemInitType(FILESYSTEM_INIT_SD_END, INIT_FILESYSTEN_SUCC, 2);
		mIFileSystemInitSucc.fileSystemInitType(FILESYSTEM_INITEND, FILESYSTEM_INITEND_ERR, 2);
	}

	/***
	 * *****************************************************************************************************************OTG********************************************************************************************************************
	 * ***
	 */
	/*监听OTG插入或拔出的广播*/
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        
        // Handles three actions: the permission answer, attach and detach; any other action is
        // only logged.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            LogWD.writeMsg(this, Log.VERBOSE, "BroadcastReceiver：监听到的广播action： " + action);
            /*监听OTG授权广播*/
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Here "this" is the receiver object, not the UstorageDeviceInstance, so the lock
                // serialises work within this receiver only.
                synchronized (this) {
                   requestPremissionHandler(context, intent) ;
                }
            }
            /*监听OTG插入广播*/
            else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            	LogWD.writeMsg(this, Log.VERBOSE, "BroadcastReceiver：action :"+ action +",接收到OTG插入的广播");
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    LogWD.writeMsg(this, Log.VERBOSE, "BroadcastReceiver：device = " + device + ",是否有权限 :" + mUsbManager.hasPermission(device));
                    if(device != null){
                    	// mPermissionIntent may still hold the AOA action from
                    	// initAOADeviceModule, so it is rebuilt with the USB action before a
                    	// possible permission request.
                    	mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
                        mIFileSystemInitSucc.fileSystemInitType(SHOWING_PAGE, INIT_FILESYSTEN_SUCC, 0);
						//已有权限则直接初始化，否则请求OTG授权
                        tryAttcheOTGDeviceHandle(context, device);
                    }
                }
            }
            /*监听OTG拔出广播*/
            else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) { 
                        LogWD.writeMsg(this, Log.VERBOSE, "BroadcastReceiver：监听到OTG拔出的广播");
                        // The SD pull-out is reported before the device pull-out; the module is
                        // not released here.
                        mIFileSystemInitSucc.fileSystemInitType(DEVICE_SD_PULLOUT, INIT_FILESYSTEN_SUCC, 0);
                        mIFileSystemInitSucc.fileSystemInitType(DEVICE_PULLOUT, INIT_FILESYSTEN_SUCC, 0);
                    }
                }
            }
        }

        // Initializes only when permission was granted and both mUsbManager and the device are
        // present; every other case reports DEVICE_REQUEST_ERROR as both state and result, with
        // source 0.
        private void requestPremissionHandler(Context context, Intent intent){
        	UsbDevice mDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        	
        	if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                if (null != mUsbManager && null != mDevice) {
                	LogWD.writeMsg(this, Log.VERBOSE, "requestPremissionHandler：OTG授权成功！打开通道，device" + mDevice + ",是否有权限 :" + mUsbManager.hasPermission(mDevice));
                	initOTGDeviceHandle(context, mDevice);
				}else {
					mIFileSystemInitSucc.fileSystemInitType(DEVICE_REQUEST_ERROR, DEVICE_REQUEST_ERROR, 0);
				}
            }else {
            	LogWD.writeMsg(this, Log.VERBOSE, "requestPremissionHandler：OTG授权失败！，device" + mDevice);
            	mIFileSystemInitSucc.fileSystemInitType(DEVICE_REQUEST_ERROR, DEVICE_REQUEST_ERROR, 0);
			}
        }
    };
	
	/**
	 * Returns the first device in the map's iteration order that passes the filter, or null.
	 * HashMap order is unspecified, so with several candidates the choice is not fixed.
	 */
	private UsbDevice acceptOTGDeviceInfo(UsbManager usbManager){
		UsbDevice usbDevice = null;
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		LogWD.writeMsg(this, Log.VERBOSE, "tryAttcheOTGDeviceHandle:checkInfo() deviceList的数量为: " + deviceList.size());
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

		String productName = "";
		int productId = 0;
        UsbDevice device;
        while(deviceIterator.hasNext()){
        	device = deviceIterator.next();
			try {     
				LogWD.writeMsg(this, Log.VERBOSE, "getDeviceName: " + device.getDeviceName() + "---getManufacturerName: " + 
						device.getManufacturerName() + "---getProductName: " + device.getProductName() + "----getVendorId: " + device.getVendorId());
				productName = device.getProductName();			
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
				productName = "error";
			}

            productId = device.getProductId();
        	
        	// Example: a device whose product name is null or empty is skipped, and so is one
        	// whose name contains the excluded substring or whose id is 36940.
        	if (productName != null && !"".equals(productName) && !productName.contains("Qualcomm") && productId != 36940) {
        		usbDevice = device;
                break;
            }
        }
		LogWD.writeMsg(this, Log.VERBOSE, "device: " + usbDevice);

		return usbDevice;
	}
	
	/**
	 * The USB-action intent must exist before tryAttcheOTGDeviceHandle, because that method may
	 * pass it to requestPermission.
	 */
	private void initOTGDeviceModule(Context context,UsbDevice usbDevice){
		mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
		tryAttcheOTGDeviceHandle(context, usbDevice);
	}

	/**
	 * With permission, init runs at once on the calling thread; without it, the method returns
	 * after the request, and the init continues in mUsbReceiver when the answer arrives.
	 */
	private void tryAttcheOTGDeviceHandle(final Context context, final UsbDevice usbDevice){
		if(mUsbManager.hasPermission(usbDevice)){
			LogWD.writeMsg(this, Log.VERBOSE, "tryAttcheOTGDeviceHandle：OTGDeviceHandle发现OTG设备授权成功！");
			initOTGDeviceHandle(context, usbDevice);
		}else{
			LogWD.writeMsg(this, Log.VERBOSE, "tryAttcheOTGDeviceHandle：OTG没有权限，请求授权！");
			mUsbManager.requestPermission(usbDevice, mPermissionIntent);
		}
	}
	/***
	 * 
	 * 描述：打开OTG通道初始化设备
	 * 
	 * @param usbDevice
	 */
	private void initOTGDeviceHandle(Context context, UsbDevice usbDevice){
		LogWD.writeMsg(this, Log.VERBOSE, "OTG设备插入,系统初始化---");
		// A return value of 0 counts as success. SD end is reported whatever the result, then
		// INITEND with 10 for 0 and -10 otherwise.
		int result = UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithOTG(context, usbDevice,mIFileSystemInitSucc);

		mIFileSystemInitSucc.fileSystemInitType(FILESYSTEM_INIT_SD_END, INIT_FILESYSTEN_SUCC, 0);
		
		if(result == 0){
			mIFileSystemInitSucc.fileSystemInitType(FILESYSTEM_INITEND, FILESYSTEM_INITEND_ERR, 0);
		}else{
			mIFileSystemInitSucc.fileSystemInitType(FILESYSTEM_INITEND, -10 , 0);
		}
	}

	/**
	 * One filter covers the permission answer plus attach and detach, so all three reach the same
	 * onReceive.
	 */
	private void registerOTGReceiver(Context context){
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(mUsbReceiver, filter);
	}

	private void unRegisterOTGReceiver(Context context){
		if(null != mUsbReceiver){
			context.unregisterReceiver(mUsbReceiver);
		}
	}

	/***
	 * 
	 * *****************************************************************************************************************AOA********************************************************************************************************************
	 */
	private UsbAccessory acceptAOADeviceInfo(UsbManager usbManager){
		// Only the first entry of the accessory list is considered; a null or empty list yields
		// null.
		UsbAccessory acces = null;
		UsbAccessory[] accessories = usbManager.getAccessoryList();
		if(accessories != null && 0 < accessories.length){//有适合的附件
			UsbAccessory usbAcces = accessories[0];
			usbAcces.getManufacturer();//制造商
			usbAcces.getModel();//设备模式
			usbAcces.getVersion();//版本 
			acces = usbAcces;
			LogWD.writeMsg(this, Log.VERBOSE, "存在符合设备");
		}
		return acces;
	}

	/***
	 * 
	 * 描述：AOA初始化
	 * 
	 */
	public void initAOADeviceModule(Context context){
		// The AOA action routes the permission answer to mAOAReceiver rather than mUsbReceiver.
		mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_AOA_PERMISSION), 0);
		if(null != mPermissionIntent){
			detectUsbDeviceState(context);
		}
	}

	private void detectUsbDeviceState(Context context){
		// Queries the accessory list again rather than reusing the accessory found in
		// tryAttcheDeviceHandle.
		UsbAccessory usbAccessory = acceptAOADeviceInfo(mUsbManager);
		if(null != usbAccessory){
			LogWD.writeMsg(this, Log.VERBOSE, "初始化文件系统");
			attachAOADeviceHandle(usbAccessory, context);
		}
	}

	private void attachAOADeviceHandle(UsbAccessory accessory, Context context){
		// Follows the OTG pattern: with permission, init runs now; otherwise the work continues in
		// mAOAReceiver.
		if(mUsbManager.hasPermission(accessory)){
			LogWD.writeMsg(this, Log.VERBOSE, "AOA 有权限");
			initAOADeviceHandle(context, accessory);
		}else{
			LogWD.writeMsg(this, Log.VERBOSE, "AOA 无权限");
			mUsbManager.requestPermission(accessory, mPermissionIntent);
		}
	}

	private void initAOADeviceHandle(Context context, UsbAccessory acces){
		LogWD.writeMsg(this, Log.VERBOSE, "AOA设备插入,系统初始化---");
		// Its return value is ignored, and unlike OTG no SD-end or INITEND reports are sent here;
		// the callback goes to the module instead.
		UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithAOA(context, acces, mIFileSystemInitSucc);
	}
	
	private final BroadcastReceiver mAOAReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            
            LogWD.writeMsg(this, Log.VERBOSE, "BroadcastReceiver：监听到的广播action： " + action);
            /*监听AOA授权广播*/
            if (ACTION_AOA_PERMISSION.equals(action)) {
                synchronized (this) {
                	// The init runs on a new thread, so the lock covers only starting it, not the
                	// work; the captured context and intent are final for this reason.
                	Thread thread = new Thread(){
                		@Override
                		public void run() {
                			requestPremissionHandler(context ,intent);
                		};
                	};
                	thread.start();
                }
            }
        }

        // Falls back to the current accessory list when the intent has no accessory extra;
        // failures report DEVICE_REQUEST_ERROR with source 1.
        private void requestPremissionHandler(Context context, Intent intent){
        	UsbAccessory acces = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
        	
        	if(acces == null){
            	acces = acceptAOADeviceInfo(mUsbManager);
            }
        	
        	if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                if (null != mUsbManager && null != acces) {
                	LogWD.writeMsg(this, Log.VERBOSE, "requestPremissionHandler：AOA授权成功！打开通道，accessory" + acces + ",是否有权限 :" + mUsbManager.hasPermission(acces));
                	initAOADeviceHandle(context, acces);
				}else {
					mIFileSystemInitSucc.fileSystemInitType(DEVICE_REQUEST_ERROR, DEVICE_REQUEST_ERROR, 1);
				}
            }else {
            	LogWD.writeMsg(this, Log.VERBOSE, "requestPremissionHandler：AOA授权失败！，accessory" + acces);
            	mIFileSystemInitSucc.fileSystemInitType(DEVICE_REQUEST_ERROR, DEVICE_REQUEST_ERROR, 1);
			}
        }
    };

	/**
	 * Only the permission answer is received; AOA attach and detach broadcasts are not listened
	 * for here.
	 */
	private void registerAOAReceiver(Context context){
		IntentFilter filter = new IntentFilter(ACTION_AOA_PERMISSION);
		context.registerReceiver(mAOAReceiver, filter);
	}

	private void unRegisterAOAReceiver(Context context){
		if(null != mAOAReceiver){
			context.unregisterReceiver(mAOAReceiver);
		}
	}

    /*****************************************************************设备状态检测**************************************************************************/
	/**当前是否有AOA设备*/
	public boolean isHasAoaDevice(Context cont){
		// Also replaces mUsbManager as a side effect, which later permission checks then use.
		mUsbManager = (UsbManager) cont.getSystemService(Context.USB_SERVICE);
		UsbAccessory usbAccessory = acceptAOADeviceInfo(mUsbManager);
		return null != usbAccessory;
	}
	
}
