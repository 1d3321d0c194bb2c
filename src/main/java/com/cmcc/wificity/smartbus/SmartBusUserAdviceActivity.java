/*
 * Collects a feedback text and a contact number and sends them with the smart bus service's
 * userFeedBack request. The submit button checks that neither field is empty, URL-encodes both
 * into baseUrl and starts a SmartBusAdviceManager. Its listener shows a progress dialog while the
 * request runs and reports the outcome in a toast. The screen joins SmartBusMainActivity's
 * activity list in onCreate and leaves it in finish and onDestroy.
 */
package com.cmcc.wificity.smartbus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cmcc.wificity.manager.AbstractWebLoadManager;
import com.cmcc.wificity.manager.SmartBusAdviceManager;
import com.cmcc.wificity.smartbus.utils.Tools;
import com.cmcc.wificity.views.NewToast;

import java.net.URLEncoder;

public class SmartBusUserAdviceActivity extends Activity {

	private ImageButton btn_back, btn_home;
	private Button btn_submit;
	private ProgressDialog mProgressDialog;
	private EditText et_advice, et_mobnum;

	/**
	 * The phone number fills the first placeholder and the content the second, both already
	 * URL-encoded.
	 */
	private static String baseUrl = Tools.SMART_BUS_URL
			+ "m=userFeedBack&phoneNumber=%s&content=%s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bus_user_advice);
		SmartBusMainActivity.activityList.add(SmartBusUserAdviceActivity.this);
		et_advice = (EditText) findViewById(R.id.et_bus_user_advice);
		et_mobnum = (EditText) findViewById(R.id.et_bus_user_mobnum);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_home = (ImageButton) findViewById(R.id.btn_home);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SmartBusUserAdviceActivity.this.finish();
			}
		});
		btn_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SmartBusMainActivity.backMain();
			}
		});
		btn_submit = (Button) findViewById(R.id.btn_bus_user_advice_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = et_advice.getText().toString();
				String mobnum = et_mobnum.getText().toString();
				// Content is checked before the contact number, so when both are empty only the
				// content message appears.
				if (TextUtils.isEmpty(content)) {
					showToast("内容不能为空");
				} else if (TextUtils.isEmpty(mobnum)) {
					showToast("联系方式不能为空");
				} else {
					try {
						// Encoding with UTF-8 keeps spaces, ampersands and non-ASCII text from
						// breaking the query string.
						String url = String.format(baseUrl, URLEncoder.encode(mobnum,
								"UTF-8"), URLEncoder.encode(content, "UTF-8"));
						SmartBusAdviceManager manager = new SmartBusAdviceManager(
								SmartBusUserAdviceActivity.this, url);
						manager.setManagerListener(mListener);
						manager.startManager();
					} catch (Exception e) {
						showToast("输入错误");
					}
				}
			}
		});
	}

	AbstractWebLoadManager.OnWebLoadListener<String> mListener = new AbstractWebLoadManager.OnWebLoadListener<String>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			showToast(error);
		}

		@Override
		public void OnPaserComplete(String t) {
			dismissDialog();
			// An empty response string means success, and any other string is shown as the
			// server's message. Only the advice text is cleared, so the number stays for another
			// submission.
			if ("".equals(t)) {
				showToast("提交意见成功");
				et_advice.setText("");
			} else {
				showToast(t);
			}

		}
	};

	private void showDialog() {
		// Closes a dialog left from an earlier submit, so at most one is showing.
		dismissDialog();
		mProgressDialog = ProgressDialog.show(this, null, "正在请求...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void showToast(String message) {
		// Toast.LENGTH_SHORT is passed here, unlike the NewToast.SHOWTIME used by the station page.
		NewToast.makeToast(SmartBusUserAdviceActivity.this, message,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void finish() {
		super.finish();
		SmartBusMainActivity.activityList.remove(SmartBusUserAdviceActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmartBusMainActivity.activityList.remove(SmartBusUserAdviceActivity.this);
	}
}
