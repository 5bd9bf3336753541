/*
 * Wraps an Activity to check, request and explain runtime permissions, keeping the last checked
 * permission array as state shared between calls. isLackPermissions must run before either
 * requestPermissions overload, since both send whatever array it stored; with no prior check an
 * empty array is requested. The title and message set beforehand only affect showDialog.
 */
package com.zentevex.october.power;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

/**
 * 运行时权限检测：先用 isLackPermissions 检查（并记住这组权限），缺少时 requestPermissions 发起申请，
 * 结果在页面的 onRequestPermissionsResult 里用 hasAllPermissionsGranted 判断，被拒时 showDialog 引导去设置页开启。
 */
public class PermissionChecker {
	private static final String PACKAGE_URL_SCHEME = "package:";

	private final Activity mActivity;
	private final Checker mChecker;
	/**
	 * Replaced on each isLackPermissions call and starts empty.
	 */
	private String[] mPermissions = new String[0];
	private String mTitle = "";
	private String mMessage = "";

	public PermissionChecker(Activity activity) {
		mActivity = activity;
		mChecker = new Checker(activity);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public boolean isLackPermissions(String[] permissions) {
		mPermissions = permissions;
		return mChecker.lacksPermissions(permissions);
	}

	/**
	 * 申请最近一次检查的权限，请求码为 0。
	 */
	public void requestPermissions() {
		requestPermissions(0);
	}

	public void requestPermissions(int requestCode) {
		ActivityCompat.requestPermissions(mActivity, mPermissions, requestCode);
	}

	/**
	 * Returns false for an empty result array and false as soon as any entry is PERMISSION_DENIED:
	 * {GRANTED, DENIED} gives false, while {GRANTED, GRANTED} gives true.
	 */
	public boolean hasAllPermissionsGranted(int[] grantResults) {
		if (grantResults.length == 0) {
			return false;
		}
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 权限被拒后的说明框：“取消”关闭，“去设置”打开本应用的系统设置页。
	 */
	public void showDialog() {
		new AlertDialog.Builder(mActivity)
				.setTitle(mTitle)
				.setMessage(mMessage)
				.setNegativeButton("取消", null)
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// The "package:" URI names this app, so the details screen opens on its
						// own settings page.
						intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mActivity.getPackageName()));
						mActivity.startActivity(intent);
					}
				})
				.show();
	}
}
