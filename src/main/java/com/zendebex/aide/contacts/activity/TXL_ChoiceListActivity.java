/*
 * Loads the people of an organisation and shows them as a checkable tree list. deal() posts the
 * inherited userId, keeps head.msg in prompt and parses the body into list. The handler's message
 * 1 then builds MyTreeListViewAdapter over list and attaches it to the ListView. Clicking a leaf
 * toasts its name, and changing a check toasts the names of every checked person node.
 */
package com.zendebex.aide.contacts.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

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
import com.zendebex.aide.contacts.adapter.MyTreeListViewAdapter;
import com.zendebex.aide.contacts.bean.MyNodeBean;
import com.zendebex.aide.contacts.tree.Node;
import com.zendebex.aide.contacts.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class TXL_ChoiceListActivity extends BaseListActivity {
	private List<MyNodeBean> list;
	private String prompt;
	private MyTreeListViewAdapter<MyNodeBean> adapter;
    /**
     * Passed unchanged to each adapter; nothing in this class sets it to true.
     */
    private boolean isHide = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_choice_list);
		// Starts empty, so if the response has no body, message 1 builds the tree from an empty
		// list.
		list = new ArrayList<MyNodeBean>();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(TXL_ChoiceListActivity.this);
					break;
				case 1:
					try {
						// If the constructor throws one of the reflection exceptions caught below,
						// adapter keeps its previous value (null on the first load), and that is
						// what setAdapter receives.
						adapter = new MyTreeListViewAdapter<MyNodeBean>(getListView(), TXL_ChoiceListActivity.this, list, 1,
									isHide);

						adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener()
						{
							@Override
							public void onClick(Node node, int position)
							{
								if (node.isLeaf())
								{
									Toast.makeText(getApplicationContext(),
											node.getName(), Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onCheckChange(Node node, int position,
									List<Node> checkedNodes)
							{
								StringBuffer sb = new StringBuffer();
								for (Node n : checkedNodes)
								{
									// Only nodes whose isPerson is the string "true" are listed;
									// checking a department together with persons A and B yields
									// "A---;B---;".
									if ("true".equals(n.getIsPerson())) {
										sb.append(n.getName()).append("---")
										.append(";");
									}
									
								}
								Toast.makeText(getApplicationContext(),
										sb.toString(), Toast.LENGTH_SHORT)
										.show();
							}
						});
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					getListView().setAdapter(adapter);
				}
			}
		};
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		// userId is an inherited field that this class never sets.
		ParamsHelper.add("userId", userId);
		Log.i("<<<<<<<<<<<<",ParamsHelper.gainParams()+">>>>>>>>>>");
		String result = httpTools.doPost(
				"/userManageAndroid/getUserListByOrgan.action",
				ParamsHelper.gainParams());
		Log.i("========",result+">>>>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("head")) {
			JsonObject head = jsonObject.get("head").getAsJsonObject();

			if (head.has("msg")) {
				// prompt keeps the server message whenever the head has one.
				prompt = head.get("msg").getAsString();
			}
		}
		if (jsonObject.has("body")) {
			JsonElement ele = jsonObject.get("body");
			Gson gson = new GsonBuilder().create();
			// The TypeToken gives Gson the full List<MyNodeBean> type, so the elements are built
			// as MyNodeBean objects.
			list = gson.fromJson(ele, new TypeToken<List<MyNodeBean>>() {
			}.getType());
		}
	}
}
