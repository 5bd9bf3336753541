/*
 * Shows the caller's title and message in a dialog that can't be dismissed by back or outside
 * taps. On confirm it maps the tag to a permission set and a request code, then calls
 * isLackPermissions and requestPermissions on the given PermissionChecker, in that order. Cancel
 * only closes the dialog.
 */
package com.zentevex.october.power;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 首次申请权限前的告知框：说明要申请哪些权限、做什么用，用户点“确定”后才由 PermissionChecker 发起申请。
 * tag 决定申请的权限和请求码：web100 / web200 为定位与存储（请求码 100 / 200），
 * web300、main、gongyi 为电话（web300 请求码 300，其余为 0）。
 */
public class Permission1Checker {
	/**
	 * This set is used only for the web100 and web200 tags.
	 */
	private static final String[] PERMISSIONS_LOCATION_STORAGE = new String[]{
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * This is the default set: any tag other than web100 or web200, including null, gets these
	 * permissions.
	 */
	private static final String[] PERMISSIONS_PHONE = new String[]{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE};

	private final Activity mActivity;
	private String mTitle = "";
	private String mMessage = "";

	public Permission1Checker(Activity activity) {
		mActivity = activity;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void showDialog(Activity activity, final String tag, final PermissionChecker checker) {
		// A null activity argument falls back to the activity given to the constructor.
		new AlertDialog.Builder(activity == null ? mActivity : activity)
				.setTitle(mTitle)
				.setMessage(mMessage)
				.setCancelable(false)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// For example, web300 keeps the phone permissions and sets the code to
						// 300, while main or any unknown tag keeps the code at 0.
						int requestCode = 0;
						String[] permissions = PERMISSIONS_PHONE;
						// equals is called on the literal, so a null tag matches no branch and
						// gets the defaults.
						if ("web100".equals(tag)) {
							requestCode = 100;
							permissions = PERMISSIONS_LOCATION_STORAGE;
						} else if ("web200".equals(tag)) {
							requestCode = 200;
							permissions = PERMISSIONS_LOCATION_STORAGE;
						} else if ("web300".equals(tag)) {
							requestCode = 300;
						}
						checker.isLackPermissions(permissions);
						checker.requestPermissions(requestCode);
					}
				})
				.show();
	}
}
