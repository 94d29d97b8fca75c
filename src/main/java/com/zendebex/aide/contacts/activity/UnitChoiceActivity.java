/*
 * Lets the user search for people, pick a set of them and return that set to the calling screen.
 * onCreate seeds value from the incoming "value" extra. The handler's message 1 wraps list in a
 * UnitChoiceAdapter and hands it that same value set. deal() posts the current search name and
 * replaces list with the parsed body. Search reloads the list with the typed keyword, and
 * sure_select returns value with result code 2.
 */
package com.zendebex.aide.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.contacts.adapter.UnitChoiceAdapter;
import com.zendebex.aide.contacts.model.Contacts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnitChoiceActivity extends BaseListActivity {
	private UnitChoiceAdapter adapter;
	private TextView editText;
	private String name = "";
	/**
	 * The same set object goes to every adapter built in message 1, and it is what sure_select
	 * sends back.
	 */
	private Set<Contacts> value = new HashSet<Contacts>();
	private List<Contacts> list;

	public Set<Contacts> getValue() {
		return value;
	}

	public void setValue(Set<Contacts> value) {
		this.value = value;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This is an unchecked cast, so a "value" extra that is not a Set throws here; when the
		// extra is absent, value starts empty.
		Set<Contacts> contacts = (Set<Contacts>) getIntent().getExtras().get(
				"value");
		if (contacts != null) {
			value.addAll(contacts);
		}

		setContentView(R.layout.unit_choice_list);
		editText = (TextView) findViewById(R.id.keyword);
		findViewById(R.id.sure_select).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(UnitChoiceActivity.this);
					break;
				case 1:
					adapter = new UnitChoiceAdapter(UnitChoiceActivity.this,
							list);
					adapter.setValue(value);
					getListView().setAdapter(adapter);
					break;
				}
			}
		};
		// Assigned after the handler is built but before the load starts, so message 1 never sees
		// a null list.
		list = new ArrayList<Contacts>();
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		// The first load sends the initial name; after a search, it sends the keyword typed into
		// the search box.
		ParamsHelper.add("searchParam.name", name);

		String result = httpTools.doPost(
				"/userManageAndroid/getUserListByOrganizer.action",
				ParamsHelper.gainParams());
		Log.i("<<<<<<<<<<<",result + ">>>>>>>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("body")) {
			Log.i("<<<<<<<111<<<<",">>>>>>>>>");
			JsonElement ele = jsonObject.get("body");
			Gson gson = new GsonBuilder().create();
			// When there is no body, list keeps whatever it held before, which is empty after a
			// search.
			list = gson.fromJson(ele, new TypeToken<List<Contacts>>() {
			}.getType());
			Log.i("<<<<<<<000<<<<",list.size() + ">>>>>>>>>");
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.sure_select:
			intent = getIntent();
			// The selection goes back under the same key it arrived by, replacing the original
			// extra on the reused intent.
			intent.putExtra("value", (Serializable) value);
			setResult(2, intent);
			finish();
			break;
		case R.id.search:
			// selectPage is inherited; it is reset so that a new search starts from the first
			// page.
			selectPage = 1;
			name = editText.getText().toString();
			// The old results are dropped before the reload, so a response without a body leaves
			// an empty list.
			list = new ArrayList<Contacts>();
			ThreadHelper
					.handleWithNetworkList(this, handler, 1);
			break;
		}
	}
}
