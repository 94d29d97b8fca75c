/*
 * Shows the installed app version and, on demand, asks the server for the current release and
 * hands it to UpdateManager. The check button passes handler and code 1 to
 * ThreadHelper.handleWithNetwork. deal posts the apk.code string resource and, when the response
 * reports success, parses apk.curVersion into the version field. The handler's case 1 gives that
 * field to UpdateManager.checkParameter, and a true result shows a message that the app is already
 * current.
 */
package com.zendebex.aide.settings.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.common.UpdateManager;
import com.zendebex.aide.main.model.Version;

/**
 * 版本更新
 */
public class UpdataVersionActivity extends BaseActivity {
	private Context context;
	/**
	 * Shown as is when the package lookup in onCreate throws NameNotFoundException.
	 */
	private String versionName = "1.0.0";
	private String packageName;
	Version version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_updataversion);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		context = this;
		packageName = getApplicationContext().getPackageName();// 包的名称
		try {
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView versionTV = (TextView) findViewById(R.id.xtsz_system_version);
		// Prefixed with v, so a versionName of 2.3.1 is displayed as v2.3.1.
		versionTV.setText("v" + versionName);// 显示版本号
		findViewById(R.id.xtsz_system_updata).setOnClickListener(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(UpdataVersionActivity.this);
					break;
					
				case 1:
					UpdateManager updateManager=new UpdateManager(UpdataVersionActivity.this);
					// On a false result the handler shows nothing itself; what happens then is
					// left to UpdateManager.
					if(updateManager.checkParameter(version)){
						ActivityHelper.showMsg(UpdataVersionActivity.this, "当前已是最新版本");
					}
					break;
				}
			}
		};		
	}
	
	@Override
	public void deal() throws NetException {
		HttpTools httpTools=new HttpTools(this);
        ParamsHelper.init();
        // The app is identified to the endpoint only by this resource value; the installed
        // versionName is not sent.
        ParamsHelper.add("apk.code", getResources().getString(R.string.apk_code));
        String result=httpTools.doPost("/client/get.action", ParamsHelper.gainParams());
        JsonParser jsonParser=new JsonParser();
        JsonObject jsonObject=jsonParser.parse(result).getAsJsonObject();
        // success must be a top-level boolean here, unlike the head object other endpoints use.
        // When it is false, version keeps its previous value, which is null before the first
        // successful check.
        if(jsonObject.get("success").getAsBoolean()){
        	JsonObject jsonApk=jsonObject.get("apk").getAsJsonObject();
        	Gson gson = new Gson();
        	// Gson maps the curVersion object onto Version's fields by name.
        	version=gson.fromJson(jsonApk.get("curVersion"),
  					Version.class);
        }
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.menu:
			goMenu(view);
			break;
		case R.id.xtsz_system_updata://检查版本
			// This onClick does not call super.onClick, so only the two ids handled here react to
			// clicks.
			ThreadHelper.handleWithNetwork(UpdataVersionActivity.this, handler,1);
			break;
		}
		
	}	

}
