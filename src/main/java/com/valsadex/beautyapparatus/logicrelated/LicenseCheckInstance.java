/*
 * Checks a license buffer against a factory serial number by splitting it into fixed fields,
 * recomputing a checksum and comparing it with the one stored in the buffer. startLicenseCheck is
 * the entry point, splitFirmLicenseAndCheck cuts the buffer into fields, startCheck picks the hash
 * input from the trailing flag byte, and getNewSum chains two hashes and an encryption to build
 * the expected checksum. Each step logs its intermediate values at verbose level, and the class
 * keeps no state beyond its shared instance.
 */
package com.valsadex.beautyapparatus.logicrelated;

import android.util.Log;

import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * -------------程序注释部分------------------<p>
 *
 * [程序摘要]: 授权码文件合法性检查<br>
 *
 ***************************<br>
 */
public class LicenseCheckInstance {

    private static LicenseCheckInstance instance=null;
    private static Lock reentantLock=new ReentrantLock();

    /**
     * Lazily creates the one shared instance; the second null check under the lock stops two
     * racing callers from each building one, and the finally block releases the lock even if
     * construction throws.
     */
    public static LicenseCheckInstance getInstance() {
        if (instance == null) {
            try {
                reentantLock.lock();
                if (instance == null) {
                    instance = new LicenseCheckInstance();
                }
            }
            finally{
                reentantLock.unlock();
            }
        }
        return instance;
    }

    // =============================================函数分割线===========================================================

    /**
     * 函数功能：开始检查授权码文件合法性<br>
     *  
     *
     * @param licBuf 授权码文件内容
     * @param sn     出厂序列号
     * @return boolean
     */
    public boolean startLicenseCheck(byte[] licBuf,String sn){
        // Any exception, such as a null sn or a buffer shorter than 81 bytes that makes
        // copyOfRange throw, is reported as a failed check instead of propagating.
        try {
           return splitFirmLicenseAndCheck(licBuf,sn);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * 拆分授权码文件各字段并校验
     *
     * @param license 授权码文件内容
     * @param sn      出厂序列号
     * @return 校验是否通过
     */
    private boolean splitFirmLicenseAndCheck(byte[] license,String sn){
        // 获取出厂序列号
        String ssn = sn;
        // The serial is lowercased before hashing, so serials that differ only in letter case
        // produce the same checksum.
        ssn = ssn.toLowerCase();
        LogWD.writeMsg(this,Log.VERBOSE, "split sn = " + ssn);
        LogWD.writeMsg(this,Log.VERBOSE, "split license = " + new String(license));

        // sum：共64字节
        byte[] sumBytes = Arrays.copyOfRange(license, 0, 64);
        String sum = new String(sumBytes).toLowerCase();
        LogWD.writeMsg(this,Log.VERBOSE, "split sum = " + sum);
        // lic：共16字节
        byte[] licBytes = Arrays.copyOfRange(license, 64, 80);
        String lic = new String(licBytes).toLowerCase();
        LogWD.writeMsg(this,Log.VERBOSE, "split lic = " + lic);
        // magic：校验字，位于lic之后、最后一个字节之前
        byte[] magicBytes = Arrays.copyOfRange(license, 80, license.length-1);
        // The magic bytes are only converted and logged; they play no part in the result.
        String magic = UtilTools.bytes2hex02(magicBytes);
        LogWD.writeMsg(this,Log.VERBOSE, "split magic = " + magic);
        // flag:校验位，1-有SSN，0-无SSN
        String flag = "" + (char) license[license.length - 1];
        LogWD.writeMsg(this,Log.VERBOSE, "split flag = " + flag);
        // 对lic加密计算，若得到的sum和文件中的sum一样，说明一致
        boolean checkResult=startCheck(flag, ssn, lic,sum);
        return checkResult;
    }

    // =============================================函数分割线===========================================================

    /**
     * 函数功能：根据类型加密并判断是否一致<br>
     *  
     *
     * @param flag   1为有出厂序列号 0-无出厂序列号
     * @param ssn    出厂序列号
     * @param lic    授权逻辑码
     * @param sum    MD5码
     * @return boolean
     */
    private boolean startCheck(String flag, String ssn, String lic,String sum){
        String newSum = "";
        // Flag "0" hashes the serial alone and flag "1" hashes the serial joined to itself; any
        // other flag skips both branches and compares sum with the initial empty value.
        if("0".equals(flag)) {
            newSum = getNewSum("", ssn, lic);
        }
        else if ("1".equals(flag)){
            newSum = getNewSum(ssn, ssn, lic);
        }
        // The stored sum was lowercased but newSum is not, so the check passes only when encrypt
        // returns its text in lowercase.
        return  sum.equals(newSum);
    }

    /**
     * 函数功能：根据sn和逻辑码经MD5和加密生成校验和<br>
     *  
     *
     * @param ssn     出厂序列号
     * @param vendorn1   型号1
     * @param lic    逻辑码
     * @return String
     */
    private String getNewSum(String ssn, String vendorn1, String lic) {
        // m1 depends only on the serial input, and m2 also binds in the logic code. m2 becomes the
        // key, the first 16 characters of m1 become the IV, and the tails of m1 and m2 from index
        // 16 onward form the plaintext, so m1 must be at least 16 characters long.
        String m1 = UtilTools.cachePathMD5ValueForKey(ssn + vendorn1);
        LogWD.writeMsg(this, Log.VERBOSE, "split m1 = " + m1);
        String m2 = UtilTools.cachePathMD5ValueForKey(m1 + lic);
        LogWD.writeMsg(this,Log.VERBOSE, "split m2 = " + m2);
        String key = m2;
        String iv = m1.substring(0, 16);
        String data = m1.substring(16) + m2.substring(16);
        LogWD.writeMsg(this,Log.VERBOSE, "split iv = " + iv + "--------data : " + data);
        String newSum = UtilTools.encrypt(key, data, iv);
        LogWD.writeMsg(this,Log.VERBOSE, "split newSum = " + newSum);
        return newSum;
    }

}
