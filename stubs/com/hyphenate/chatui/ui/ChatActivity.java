// Stand-in for the chat demo app's chat screen: only shows whom the chat is with (extra "userId",
// the peer's user name), built in code.
package com.hyphenate.chatui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 聊天
 */
public class ChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String peer = getIntent().getStringExtra("userId");
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("与 " + peer + " 聊天");
		setContentView(text);
	}
}
