/*
 * Shows a dialog saying the network is unavailable, with one button that opens wireless settings
 * and one that just closes the dialog.
 */
package com.obvalin.wifitraffic.transfer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 网络不可用时的提示对话框，可进入网络设置
 */
public class NetworkDisabledDialog {

	/**
	 * The context must be an Activity, because AlertDialog needs a window to attach to.
	 */
	public static void show(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("网络不可用")
				.setMessage("当前网络不可用，请检查网络设置")
				.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system wireless settings from the same context that showed the
						// dialog.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
