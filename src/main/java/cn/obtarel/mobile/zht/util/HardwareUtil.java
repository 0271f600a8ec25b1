/*
 * Reads device facts: the display metrics of an activity's default display, whether external
 * storage is mounted, and the installed app's version code from the package manager.
 */
package cn.obtarel.mobile.zht.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

/**
 * 功能描述：设备信息管理类
 */
public class HardwareUtil {
	/**
	 * 获取当前设备分辨率参数
	 * @param context 设备上下文环境
	 * @return
	 */
	public static DisplayMetrics getDisplayMetrics(Activity context){
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
	
	/**
	 * 判定是否已加载SD卡介质
	 * @return
	 */
	public static boolean validateSDCardState(){
		String state=Environment.getExternalStorageState();
		// Only a fully mounted state counts; a read-only mount or an absent card returns false.
		return Environment.MEDIA_MOUNTED.equals(state);
	}

    /**
     * 获取程序版本号
     * @param context
     * @return
     */
    public static int  getVersionCode(Context context){
        // Stays 0 if the package lookup throws, so 0 also means the version code could not be
        // read.
        int versonCode=0;
        try {
            String packageName=context.getPackageName();
            versonCode=context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        }catch (Exception ex){

        }
        return versonCode;
    }

}
