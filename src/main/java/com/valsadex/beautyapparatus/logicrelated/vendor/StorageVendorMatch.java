/*
 * Decides whether a device, given its manufacturer and model strings, is one this app accepts, by
 * matching it against two fixed manufacturer and model pairs.
 */
package com.valsadex.beautyapparatus.logicrelated.vendor;

/** 
 * @description 设备厂商识别
 */
public class StorageVendorMatch {
	/*美颜*/
	private static final String MeiShi_ManuFacture = "Leisa";
	private static final String MeiShi_ModelName = "Godness";
	
	/*Car */
	private static final String Godness_ManuFacture = "Leisa";
	private static final String Godness_ModelName = "G1";
	
	public static boolean vendorMatch(String ManuFacture, String ModelName){
		// With the shown constants, the first test compares unequal strings and the second
		// compares equal ones. The result therefore rests on the pair: ("Leisa", "G1") or
		// ("Leisa", "Godness") gives true, and ("Leisa", "X") or a null argument gives false.
		boolean isSame = false;
		/***************** 当前APP 厂商为 GODNESS *********************/
		if(AppVendor.GODNESS.equals(AppVendor.APP_POWER7)){
			isSame = true;
		}else if(AppVendor.GODNESS.equals(AppVendor.GODNESS)){
			
			if((Godness_ManuFacture.equals(ManuFacture))&&(Godness_ModelName.equals(ModelName))){
				isSame = true;
			}else if((MeiShi_ManuFacture.equals(ManuFacture))&&(MeiShi_ModelName.equals(ModelName))){
				isSame = true;
			}
		}
		return isSame;
	}
	
}
