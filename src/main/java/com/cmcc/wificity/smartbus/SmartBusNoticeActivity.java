/*
 * Shows a title and scrollable body taken from the "title" and "content" intent extras, and closes
 * when the OK button is pressed. The overridden finish turns the checkbox state into the result
 * code sent back to the caller: 1 when checked, 0 otherwise.
 */
package com.cmcc.wificity.smartbus;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class SmartBusNoticeActivity extends Activity {
	private TextView tv_content,tv_title;
	private String content,title;
	private CheckBox cb_tip;
	private Button btn_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_bus_notice);
		title = getIntent().getStringExtra("title");
		content=getIntent().getStringExtra("content");
		tv_title = (TextView) findViewById(R.id.smart_bus_notice_title);
		tv_content=(TextView) findViewById(R.id.smart_bus_notice_content);
		cb_tip=(CheckBox) findViewById(R.id.smart_bus_notice_cb);
		btn_ok=(Button) findViewById(R.id.smart_bus_notice_ok);
        
        btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText(title);
		tv_content.setText(content);
		tv_content.setMovementMethod(new ScrollingMovementMethod());
	}
	
	@Override
	public void finish() {
		// The result must be set before super.finish so that it reaches the caller; doing it here
		// also covers default back handling, which closes through finish.
		if(cb_tip.isChecked()){
			setResult(1);
		}else{
			setResult(0);
		}
		super.finish();
	}
}
