/*
 * Static package-manager queries: the class name of this app's launcher Activity and whether a
 * given package is installed.
 */
package com.neusoft.gopaynt.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class AppInfoUtil {
	/**
	 * Throws on instantiation, so the class is used only through its static methods.
	 */
	private AppInfoUtil() throws InstantiationException{
		throw new InstantiationException("This class is not for instantiation");
	};
	/** 获取启动 Activity的Class */
	public static String getLauncherClassName(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setPackage(context.getPackageName());
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Resolves this package's MAIN/LAUNCHER entry, first among default-category matches, then
		// with no flags. If both resolve nothing, reading activityInfo throws.
		ResolveInfo resolveInfo = pm.resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfo == null) {
			resolveInfo = pm.resolveActivity(intent, 0);
		}

		return resolveInfo.activityInfo.name;
	}
	
	/**
	 * 判断手机是否安装某个应用.
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            待判断的应用包名
	 * @return true(已安装) false(未安装)
	 */	
	public static boolean isAvilible(Context context, String packageName) {		
		final PackageManager packageManager = context.getPackageManager();//获取packagemanager		
		// Lists every installed package, so cost grows with the device's package count. A null
		// list leaves the name list empty and the result false.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息		
		List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名		
		//从pinfo中将包名字逐一取出，压入pName list中		
		if(pinfo != null){			
			for(int i = 0; i < pinfo.size(); i++){				
				String pn = pinfo.get(i).packageName;				
				pName.add(pn);			
				}		
			}		
		return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE	
		} 
}
