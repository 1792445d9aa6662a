// Stand-in for the app's QR-code scanner screen: the camera is a device, so the scanned text is typed
// into a field instead, and sent as the scanner sends it: a broadcast QRCodeActionString within the
// app with the text in extra "msgContent"; leaving by back sends BackMessage instead.
package com.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
	public static final String QRCodeActionString = "com.zxing.action.QRCODE_MESSAGE";
	public static final String BackMessage = "com.zxing.BACK";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText text = new EditText(this);
		text.setHint("QR code");
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(text.getText().toString());
			}
		});
		layout.addView(text);
		layout.addView(ok);
		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		send(BackMessage);
	}

	private void send(String msg) {
		sendBroadcast(new Intent(QRCodeActionString).setPackage(getPackageName()).putExtra("msgContent", msg));
		finish();
	}
}
