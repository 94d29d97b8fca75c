/*
 * Collects a notice title, body, a set of receivers and up to six photos, then posts them as one
 * multipart request. Photos come from the camera or the gallery through onActivityResult, which
 * rewrites each one into a local folder and appends it to three lists that share indices: bmp for
 * thumbnails, photoFiles for upload files, and the static PhotoActivity.bitmap list, so removal
 * and onDestroy must touch all three together. Receivers come back from the department chooser and
 * are shown in a second grid whose check state lives in NoticeStaffAdapter.isSelected. The send
 * button validates the form, joins the checked user ids and passes the handler to ThreadHelper
 * with code 1; deal performs the upload and sets isSuccess, which the handler's code 1 branch
 * reports.
 */
package com.zendebex.aide.shared.notice.activity;

import Decoder.BASE64Decoder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bramerel.util.BitmapUtil;
import com.bramerel.util.FileUtils;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.DoubleClickExitHelper;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.MultipartEntityHelper;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.contacts.activity.ContactsDepartmentChooseActivity;
import com.zendebex.aide.main.model.Friends;
import com.zendebex.aide.shared.meeting.holder.StaffViewHolder;
import com.zendebex.aide.shared.notice.adapter.NoticeStaffAdapter;
import com.zendebex.aide.util.FileUtil;
import com.zendebex.aide.util.ImageUtil;
import com.zendebex.aide.util.PictureUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 通知添加主界面,可发送通知，可选择人，可照相传图片
 */
public class NoticeAddActivity extends BaseActivity implements OnItemClickListener {

	/**
	 * Request code for the gallery pick in onActivityResult; the three request codes 0, 1 and 2
	 * must stay distinct.
	 */
	private static final int RESULT_LOAD_IMAGE = 1;// 选取照片的标记
	private DoubleClickExitHelper dHelper;
	private GridView gridview;
	private GridAdapter adapter;
	/**
	 * Folder on external storage where camera shots are written and where gallery picks are copied
	 * before upload.
	 */
	private static final File PHOTOFILEDIR = new File(Environment.getExternalStorageDirectory() + "/sdzx/photo"); // 存放照片
	/**
	 * Most recent camera target or gallery copy; onActivityResult reads it when the camera
	 * returns, so photo() must set it before launching the camera.
	 */
	private File photoFile;
	/**
	 * Only null-checked in deal, which adds the urList entries to the request when this is not
	 * null.
	 */
	private File uploadFile;
	private HorizontalScrollView selectimg_horizontalScrollView;
	private static final int TAKE_PICTURE = 0;
	private int mScreenWidth;
	private int mScreenHeight;
	PopupWindow avatorPop;
	private TextView wenjianName;
	NoticeStaffAdapter nameAdapter;
	/**
	 * Size read from the R.dimen.dp resource; grid cell widths and photo frame borders are
	 * multiples of it.
	 */
	private float dp;
	private GridView nameGridView;
	/**
	 * Set by deal from the response's head.success and read by the handler when message 1 arrives;
	 * it stays false if the response has no head.
	 */
	private boolean isSuccess = false;
	/**
	 * Copies of the chosen receivers; index i lines up with position i in
	 * NoticeStaffAdapter.isSelected.
	 */
	private List<Friends> list;
	private static final int SELECT_CONTACTS_SEARCH = 2;// 员工搜索
	/**
	 * Set returned by the chooser; it is passed back under the "value" extra each time the chooser
	 * is reopened.
	 */
	private Set<Friends> receivers; // 选择的员工
	private Handler handler;
	private String title = "";
	private String content = "";
	/**
	 * Comma-joined user ids of the checked receivers, built on send and posted as
	 * notice.receiveUserIds.
	 */
	private String idStr;

	/**
	 * Framed thumbnails shown in the photo grid; its size decides whether an add cell is shown.
	 */
	public List<Bitmap> bmp = new ArrayList<Bitmap>();

	// 待上传的图片文件
	private List<File> photoFiles = new ArrayList<File>();
	/**
	 * Paths that deal sends as extra uploadFile parts.
	 */
	List<String> urList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shared_notice_add_main);
		// Init runs after setContentView because it looks up the grid views in that layout.
		Init();
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		layout_all = (LinearLayout) this.findViewById(R.id.layout_all);
		wenjianName = (TextView) this.findViewById(R.id.fujianname);

		dHelper = new DoubleClickExitHelper(this);
		this.findViewById(R.id.btn_add).setOnClickListener(this);
		this.findViewById(R.id.name_add).setOnClickListener(this);
		this.findViewById(R.id.menu).setOnClickListener(this);

		list = new ArrayList<Friends>();
		// Message 0 shows a prompt; message 1 reports the outcome using isSuccess and closes the
		// screen only on success.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(NoticeAddActivity.this);
					break;
				case 1:

					if (isSuccess)
					{
						ActivityHelper.showMsg(NoticeAddActivity.this, "发送成功！");
						finish();
					}
					else
						ActivityHelper.showMsg(NoticeAddActivity.this, "发送失败！");
					break;
				}
			}
		};

	}

	@Override
	public void deal() throws NetException {

		HttpTools httpTools = new HttpTools(this);
		// The form is built through static MultipartEntityHelper calls, so init must come before
		// the add calls and gainEntity after them.
		MultipartEntityHelper.init();
		try {
			MultipartEntityHelper.addString("userId", userId);
			MultipartEntityHelper.addString("notice.title", title);
			MultipartEntityHelper.addString("notice.content", content);
			MultipartEntityHelper.addString("notice.receiveUserIds", idStr);

			// Each photo becomes two parts, the file under uploadFile followed by its name under
			// uploadFileFileName; for example, two photos give four parts.
			if (bmp.size() >= 1) {
				for (File file : photoFiles) {
					MultipartEntityHelper.addFile("uploadFile", file);
					MultipartEntityHelper.addString("uploadFileFileName", file.getName());
				}
			}
			if (uploadFile != null) {
				for (String url : urList) {
					Log.i("<<<<<<<<<<<<<<<<<<<<", new File(url).getName() + ">>>>>>>>>>>>>>>>>>>>>>>>");
					MultipartEntityHelper.addFile("uploadFile", new File(url));
					MultipartEntityHelper.addString("uploadFileFileName", new File(url).getName());
				}

			}
			// The reply is parsed as JSON and only head.success is read; a reply that is not a
			// JSON object, or one whose head lacks success, throws and ends in the catch below.
			String result = httpTools.doUpload(("/noticeAndroid/add.action"), MultipartEntityHelper.gainEntity());
			Log.i("-------------", "" + result);
			JsonParser jsonParser = new JsonParser();

			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();

			if (jsonObject.has("head")) {
				isSuccess = jsonObject.get("head").getAsJsonObject().get("success").getAsBoolean();

			}
		} catch (Exception e) {
			// Every failure, including parse errors, becomes a NetException without its cause.
			throw new NetException();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.name_add:
			// The current receiver set is sent along to the chooser; its result arrives in
			// onActivityResult under request code SELECT_CONTACTS_SEARCH.
			Intent intent = new Intent(this, ContactsDepartmentChooseActivity.class);
			intent.putExtra("value", (Serializable) receivers);
			startActivityForResult(intent, SELECT_CONTACTS_SEARCH);
			break;

		case R.id.btn_add:
			title = ((TextView) findViewById(R.id.title)).getText().toString();
			content = ((TextView) findViewById(R.id.content)).getText().toString();
			// An empty title is checked before empty content, so only one message is shown per
			// press.
			if (title.length() <= 0)
				ActivityHelper.showMsg(this, "请输入通知标题！");
			else if (content.length() <= 0)
				ActivityHelper.showMsg(this, "请输入通知内容！");
			else {
				List<String> recList = new ArrayList<String>();

				// Collects the user id of each receiver whose grid position is checked; for
				// example, three receivers with positions 0 and 2 checked give two ids, joined
				// into "id0,id2".
				for (int i = 0; i < list.size(); i++) {
					if (NoticeStaffAdapter.isSelected.get(i))
						recList.add(list.get(i).getUserId());
				}

				if (recList == null || recList.isEmpty())
					ActivityHelper.showMsg(this, "请选择接收人!");
				else {
					idStr = StringUtils.join(recList.toArray(), ",");
					// Passes the handler and code 1 to ThreadHelper, matching the handler branch
					// that reports isSuccess.
					ThreadHelper.handleWithNetwork(this, handler, 1);
				}
			}

			break;
		case R.id.menu:
			this.goMenu(v);
			break;
		}
	}

	public void Init() {
		dp = this.getResources().getDimension(R.dimen.dp);
		this.selectimg_horizontalScrollView = (HorizontalScrollView) this.findViewById(R.id.selectimg_horizontalScrollView);
		gridview = (GridView) findViewById(R.id.noScrollgridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridviewInit();
	}

	/**
	 * Rebuilds the adapter and resizes the grid to one row of fixed-width cells; it is called
	 * after every add or remove. With fewer than six photos there is an extra add cell, so two
	 * photos give three columns and a grid width of three times (int)(9.4f * dp), which is 282
	 * pixels when dp is 10.
	 */
	public void gridviewInit() {
		adapter = new GridAdapter(this);
		adapter.setSelectedPosition(0);
		int size = 0;
		if (bmp.size() < 6) {
			size = bmp.size() + 1;
		} else {
			size = bmp.size();
		}
		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		final int width = (int) (9.4f * dp) * size;
		params.width = width;
		gridview.setLayoutParams(params);
		gridview.setColumnWidth((int) (9.4f * dp));
		gridview.setStretchMode(GridView.NO_STRETCH);
		gridview.setNumColumns(size);
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(this);

		// Once laid out, the scroll view jumps to its right end so the newest photo and the add
		// cell are visible; returning false skips that one frame, and the listener removes itself
		// so later frames are unaffected.
		this.selectimg_horizontalScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {

				NoticeAddActivity.this.selectimg_horizontalScrollView.scrollTo(width, 0);
				// 防止多次调用
				NoticeAddActivity.this.selectimg_horizontalScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
				return false;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Window alpha ranges from 0 to 1; the popup sets 0.6 while open, and its dismiss handlers
		// restore 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Launches the camera only while fewer than six photos are queued, matching the grid's
	 * six-cell cap.
	 */
	public void photo() {
		if (photoFiles.size() < 6) {
			// 保证photo文件夹存在，否则调用相机无法用来存放图片而闪退
			if (!PHOTOFILEDIR.exists()) {
				PHOTOFILEDIR.mkdirs();
			}
			// The millisecond timestamp gives each shot its own name in the folder.
			photoFile = new File(PHOTOFILEDIR, System.currentTimeMillis() + ".jpg");
			Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			photoIntent.putExtra("orientation", 0);
			// The "output" extra makes the camera write the full image to photoFile instead of
			// returning a thumbnail.
			photoIntent.putExtra("output", Uri.fromFile(photoFile));
			startActivityForResult(photoIntent, TAKE_PICTURE);
		} else {
			ActivityHelper.showMsg(this, "最多上传6张图片!");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == -1) {

				// The camera file is read through PictureUtil into a Base64 string, decoded back
				// to bytes and written over the same path; if decoding throws, the stack trace is
				// printed and the untouched camera file is used.
				String result = PictureUtil.bitmapToString(photoFile.getPath());

				BASE64Decoder decoder = new BASE64Decoder();
				try {
					byte[] tt = decoder.decodeBuffer(result);
					photoFile = FileUtil.getFileFromBytes(tt, photoFile.getPath());

				} catch (IOException e) {
					e.printStackTrace();
				}

				// The decoded bitmap goes to PhotoActivity.bitmap, while bmp gets a framed copy;
				// both lists and photoFiles grow by one, so their indices stay aligned.
				Bitmap bm = ImageUtil.decodeFile(photoFile, 150);

				PhotoActivity.bitmap.add(bm);
				bm = BitmapUtil.createFramedPhoto(480, 480, bm, (int) (1.6f * dp));
				bmp.add(bm);
				photoFiles.add(photoFile);
				gridviewInit();
			}
			break;
		case RESULT_LOAD_IMAGE:
			// 相册选择
			if (resultCode == -1 && data != null) {
				// Looks up the file path of the picked image through the media store's DATA
				// column.
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(selectedImage, filePathColumn, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					cursor.moveToFirst();

					String picturePath = cursor.getString(column_index);
					photoFile = new File(picturePath);

					String result = PictureUtil.bitmapToString(photoFile.getPath());

					BASE64Decoder decoder = new BASE64Decoder();
					try {
						byte[] tt = decoder.decodeBuffer(result);
						if (!PHOTOFILEDIR.exists()) {
							PHOTOFILEDIR.mkdirs();
						}
						// The gallery image is written into PHOTOFILEDIR under its own file name,
						// so the upload uses that copy rather than the gallery file.
						photoFile = FileUtil.getFileFromBytes(tt, new File(PHOTOFILEDIR, photoFile.getName()).getPath());

					} catch (IOException e) {
						e.printStackTrace();
					}

					Bitmap bm = ImageUtil.decodeFile(photoFile, 150);
					PhotoActivity.bitmap.add(bm);
					bm = BitmapUtil.createFramedPhoto(480, 480, bm, (int) (1.6f * dp));
					bmp.add(bm);

					photoFiles.add(photoFile);
					gridviewInit();
				}
			}
			break;
		case SELECT_CONTACTS_SEARCH:
			// The chooser signals success with result code 2, the same value as the request code,
			// rather than a standard result code.
			if (resultCode == SELECT_CONTACTS_SEARCH) {
				receivers = (Set<Friends>) data.getExtras().get("value");
				// Each chosen Friends is copied field by field into a fresh list, and a new
				// adapter replaces the old grid content.
				list = new ArrayList<Friends>();
				Iterator<Friends> iterator = receivers.iterator();
				while (iterator.hasNext()) {
					Friends friends = iterator.next();
					Friends fs = new Friends();
					fs.setDepartmentId(friends.getDepartmentId());
					fs.setDepartmentName(friends.getDepartmentName());
					fs.setName(friends.getName());
					fs.setUserId(friends.getUserId());
					fs.setUserName(friends.getUserName());
					list.add(fs);
				}
				nameGridView = (GridView) findViewById(R.id.gridview);
				nameAdapter = new NoticeStaffAdapter(NoticeAddActivity.this, list);
				nameGridView.setAdapter(nameAdapter);
				nameGridView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						StaffViewHolder vHolder = (StaffViewHolder) view.getTag();
						vHolder.cBox.toggle();
						NoticeStaffAdapter.isSelected.put(position, vHolder.cBox.isChecked());
					}
				});
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Deletes the folders named by FileUtils and recycles every bitmap held by this screen,
		// including the static PhotoActivity list, which outlives the activity and is cleared
		// here.
		FileUtils.deleteDir(FileUtils.PHOTO_PATH);
		FileUtils.deleteDir(FileUtils.TEMP_PATH);
		// 关闭图片占用的内存
		for (int i = 0; i < bmp.size(); i++) {
			bmp.get(i).recycle();
		}
		for (int i = 0; i < PhotoActivity.bitmap.size(); i++) {
			PhotoActivity.bitmap.get(i).recycle();
		}
		PhotoActivity.bitmap.clear();
		bmp.clear();
		photoFiles.clear();
		super.onDestroy();
	}

	/**
	 * Feeds the photo grid from bmp: one cell per thumbnail, plus a trailing add cell while there
	 * are fewer than six.
	 */
	public class GridAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private LayoutInflater listContainer;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// For example, four photos give five cells, while six photos give six cells and no add
			// cell.
			if (bmp.size() < 6) {
				return bmp.size() + 1;

			} else {
				return bmp.size();
			}

		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 自定义视图
			final int sign = position;
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.item_published_grida, null);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				viewHolder.bt = (Button) convertView.findViewById(R.id.item_grida_bt);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The cell just past the last thumbnail is the add cell: it shows the add icon and
			// hides the delete button.
			if (position == bmp.size()) {
				viewHolder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				viewHolder.bt.setVisibility(View.GONE);
				if (position == 6) {
					viewHolder.image.setVisibility(View.GONE);
				}
			} else {
				viewHolder.image.setImageBitmap(bmp.get(position));
				// The delete button removes index sign from PhotoActivity.bitmap, bmp and
				// photoFiles together, recycling the thumbnail first, then rebuilds the grid so
				// later positions shift down by one.
				viewHolder.bt.setOnClickListener(new Button.OnClickListener() {
					// 移除照片
					@Override
					public void onClick(View v) {
						PhotoActivity.bitmap.remove(sign);
						bmp.get(sign).recycle();
						bmp.remove(sign);
						photoFiles.remove(sign);
						gridviewInit();

					}
				});
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public Button bt;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard before opening the picker or the preview.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Tapping the add cell offers camera or gallery only when external storage is mounted,
		// since photos are written there; tapping a thumbnail opens PhotoActivity at that index.
		if (position == bmp.size()) {

			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				new PopupWindows(this, gridview);
			} else {
				Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
			}
		} else {
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putExtra("ID", position);
			startActivity(intent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Shows a bottom sheet with camera, gallery and cancel buttons; the sheet is a separate
	 * PopupWindow held in avatorPop rather than this object, and each button dismisses it and
	 * restores the window alpha.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = LayoutInflater.from(NoticeAddActivity.this).inflate(R.layout.item_popupwindows, null);
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			// Created at screen size, then its width is set to fill the parent and its height to
			// wrap the content.
			avatorPop = new PopupWindow(view, mScreenWidth, mScreenHeight);
			avatorPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			avatorPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			avatorPop.setTouchable(true);
			avatorPop.setFocusable(true);
			avatorPop.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(0xB0000000);
			avatorPop.setBackgroundDrawable(dw);
			backgroundAlpha(0.6f);
			avatorPop.setAnimationStyle(R.style.Animation);
			avatorPop.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);
			avatorPop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					avatorPop.dismiss();
					backgroundAlpha(1f);
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// The picked image comes back through onActivityResult under
					// RESULT_LOAD_IMAGE.
					startActivityForResult(i, RESULT_LOAD_IMAGE);
					avatorPop.dismiss();
					backgroundAlpha(1f);
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					avatorPop.dismiss();
					backgroundAlpha(1f);
				}
			});
		}
	}

	/**
	 * Back presses go to the DoubleClickExitHelper instead of the default back handling.
	 */
	public void onBackPressed() {
		dHelper.doubleClickFinish();
	}

}
