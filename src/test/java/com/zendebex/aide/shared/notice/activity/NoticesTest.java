/*
 * Runs the notice screens under Robolectric against the in-process Backend, which is reset before
 * each test. The tests cover sending to receivers with a camera shot and a gallery picture, and
 * reading a notice with its photo and document. They also cover the sender's list of readers,
 * paging and refresh, the send form's checks, and deleting. Each test logs a role in with
 * Screens.storeUser, opens screens, follows the intents they start, and checks both the views and
 * the Backend tables. The photo steps rely on MediaScanner being registered under the media
 * authority and on the static file it is given before the gallery result arrives.
 */
package com.zendebex.aide.shared.notice.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.activity.ImagePagerActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.contacts.activity.ContactsDepartmentChooseActivity;
import com.zendebex.aide.main.model.Friends;

import backend.Backend;

/** Notices: received, read, sent, who has read; the send form's rules; deleting. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	@Before
	public void reset() throws Exception {
		Backend.reset();
	}

	/** The device's media store: it keeps a camera's file output as it is, and knows one gallery picture. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Set by a test before a gallery result is delivered; query reads it, so it must not be
		 * null by then.
		 */
		static File picture;

		/**
		 * Whatever method is called, it returns a Bundle holding a file Uri for the path under
		 * EXTRA_STREAM, and the file itself is never touched.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The row has one value, so the projection must name exactly one column or
			// MatrixCursor rejects the row. Every query gets this same single row, whatever its
			// Uri or selection.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picture.getPath() });
			return cursor;
		}

		/**
		 * The remaining operations do nothing: they report no type, insert nothing and change no
		 * rows.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private static <T extends Activity> T open(Class<T> screen) {
		// Builds the screen from a plain explicit intent with no extras; setup() takes it through
		// to resumed.
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** Opens the screen that the activity started last, with the intent it started it with. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Taking the intent removes it from Robolectric's queue, so a second call for the same
		// start finds nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void loaded(final AdapterView<?> list) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits only for an adapter, so the list may still be empty; the further 50 ms
				// lets queued work add rows before they are read.
				return list.getAdapter() != null;
			}
		});
		Screens.idleFor(50);
	}

	private static void shows(final TextView view) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Detail screens fill their views only after queued work runs, and waiting on the
				// text keeps the asserts after that point.
				return view.getText().length() > 0;
			}
		});
	}

	/** The texts of the views with this id in the rows shown, joined with ",". */
	private static String texts(ViewGroup list, int id) throws Exception {
		Screens.idleFor(30);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Every row must hold a TextView with this id or the cast fails. Hidden views are
			// included, unlike the row filter in the meeting tests.
			TextView view = (TextView) list.getChildAt(i).findViewById(id);
			texts.append(texts.length() > 0 ? "," : "").append(view.getText());
		}
		return texts.toString();
	}

	private static void tap(ListView list, int position) throws Exception {
		Screens.idleFor(30);
		// The position serves as both child index and adapter position, and these match only while
		// the first row shown is row 0.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static void waitFinished(final Activity screen) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	private static Map<String, Object> receipt(String noticeId, String userId) {
		// Returns the first receipt of this notice for the user, or null when the user has none.
		for (Map<String, Object> receive : Backend.where("noticeReceives", "noticeId", noticeId)) {
			if (receive.get("receiveUserId").equals(userId)) {
				return receive;
			}
		}
		return null;
	}

	@Test
	public void sendToTwoPeopleWithAPhotoAndTheyReceiveIt() throws Exception {
		Screens.storeUser("2");
		// Gson turns the backend's friend rows into Friends objects through JSON, so the row keys
		// must match the model's fields.
		List<Friends> friends = new Gson().fromJson(new Gson().toJson(Backend.table("friends")), new TypeToken<List<Friends>>() {
		}.getType());
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "friends.db");
		// The local friends.db table is emptied and then filled with those rows before the picker
		// opens.
		db.deleteAll(Friends.class);
		db.saveAll(friends);
		// Mounted external storage is set before the screen opens, because the photo steps below
		// write files there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaScanner under the media authority, the one named by the gallery result's
		// content Uri below.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		NoticeGetListActivity inbox = open(NoticeGetListActivity.class);
		inbox.findViewById(R.id.btn_add).performClick();
		NoticeAddActivity add = next(inbox, NoticeAddActivity.class);
		((EditText) add.findViewById(R.id.title)).setText("关于召开座谈会的通知");
		((EditText) add.findViewById(R.id.content)).setText("请于周五下午到会。");

		add.findViewById(R.id.name_add).performClick();
		Intent asked = shadowOf(add).getNextStartedActivity();
		ContactsDepartmentChooseActivity picker = Robolectric.buildActivity(ContactsDepartmentChooseActivity.class, asked).setup().get();
		ExpandableListView tree = (ExpandableListView) picker.findViewById(R.id.contact_tree);
		loaded(tree);
		tree.expandGroup(0);
		Screens.idleFor(30);
		// Only the expanded rows are children, so the loop finds the department among the visible
		// rows of group 0.
		for (int i = 0; i < tree.getChildCount(); i++) {
			if ("提案委员会".equals(((TextView) tree.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
				tree.getChildAt(i).findViewById(R.id.userLayout).performClick();
			}
		}
		((CheckBox) picker.findViewById(R.id.checkAll)).performClick();
		picker.findViewById(R.id.sure_select).performClick();
		// The picker's result code and intent go back to the form as the system would return them.
		shadowOf(add).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AdapterView<?> names = (AdapterView<?>) add.findViewById(R.id.gridview);
		Screens.idleFor(50);
		// Ticking all in that department left two names in the grid.
		assertEquals(2, names.getCount());

		// the screen opens with the focus in the title; Robolectric's activity reports only a focus set on it
		shadowOf(add).setCurrentFocus(add.findViewById(R.id.title));
		AdapterView<?> photos = (AdapterView<?>) add.findViewById(R.id.noScrollgridview);
		// The last cell opens the photo popup: position 0 while there is no photo, position 1
		// after the first.
		photos.performItemClick(null, 0, 0);
		add.avatorPop.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(add).getNextStartedActivity();
		// The test writes a 64 by 48 JPEG to the file the camera intent names and returns OK with
		// no data intent. The screen must therefore take the photo from that file.
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra("output")).getPath());
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		Screens.idleFor(30);
		// Each photo added adds one cell.
		assertEquals(2, photos.getCount());
		photos.performItemClick(null, 1, 1);
		add.avatorPop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent gallery = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The file must exist before the gallery result arrives, since MediaScanner answers the
		// content Uri with its path.
		MediaScanner.picture = new File(Environment.getExternalStorageDirectory(), "DCIM-1.jpg");
		ImageIO.write(new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB), "jpg", MediaScanner.picture);
		byte[] picked = IOUtils.toByteArray(new FileInputStream(MediaScanner.picture));
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Screens.idleFor(30);
		assertEquals(3, photos.getCount());
		// the picked picture itself stays as it was
		assertArrayEquals(picked, IOUtils.toByteArray(new FileInputStream(MediaScanner.picture)));
		// With three cells, position 1 is a photo, so the tap opens PhotoActivity on it instead of
		// the popup.
		photos.performItemClick(null, 1, 1);
		PhotoActivity photo = next(add, PhotoActivity.class);
		// The bitmap shown must be the very object that PhotoActivity.bitmap holds at index 1.
		assertEquals(PhotoActivity.bitmap.get(1), ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.image)).getDrawable()).getBitmap());

		add.findViewById(R.id.btn_add).performClick();
		// Sending closes the screen, and the backend rows are read only after that.
		waitFinished(add);
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> sent = Backend.first("notices", "title", "关于召开座谈会的通知");
		assertEquals("u2 请于周五下午到会。", sent.get("createUserId") + " " + sent.get("content"));
		List<?> files = (List<?>) sent.get("files");
		// Files are stored in the order they were added: the camera shot first, then the gallery
		// picture.
		assertEquals("DCIM-1.jpg", ((Map<?, ?>) files.get(1)).get("fileName"));
		Map<?, ?> file = (Map<?, ?>) files.get(0);
		assertEquals(shot.getName() + " jpg", file.get("fileName") + " " + file.get("extension"));
		// The stored path is served under BASE plus /app, and its bytes must equal the camera file
		// written above.
		InputStream served = new URL(Backend.BASE + "/app" + file.get("path")).openStream();
		assertArrayEquals(IOUtils.toByteArray(new FileInputStream(shot)), IOUtils.toByteArray(served));
		TreeSet<String> receivers = new TreeSet<String>();
		for (Map<String, Object> receive : Backend.where("noticeReceives", "noticeId", sent.get("id"))) {
			// Each entry is the user id plus the read flag, and the TreeSet sorts them, so the
			// string check ignores the order in which rows were stored.
			receivers.add(receive.get("receiveUserId") + " " + receive.get("isRead"));
		}
		assertEquals("[u1 false, u8 false]", receivers.toString());

		// a receiver (a member: "my notices") sees it on top, unread
		Screens.storeUser("1");
		NoticeMyListActivity mine = open(NoticeMyListActivity.class);
		loaded(mine.getListView());
		// Newest first: the new notice sits above the older one.
		assertEquals("关于召开座谈会的通知,关于召开常委会议的通知", texts(mine.getListView(), R.id.title));
		assertEquals("张常委,王干事", texts(mine.getListView(), R.id.name));
		assertEquals("[未读],[未读]", texts(mine.getListView(), R.id.reade));
	}

	@Test
	public void aReceiverReadsTheNoticeItsPhotoAndItsDocument() throws Exception {
		Screens.storeUser("2");
		NoticeGetListActivity inbox = open(NoticeGetListActivity.class);
		ListView list = inbox.getListView();
		loaded(list);
		assertEquals("关于开展专题调研的通知,关于召开常委会议的通知", texts(list, R.id.title));
		assertEquals("[已读],[未读]", texts(list, R.id.reade));
		// a refresh without network keeps the rows shown, and a tap opens the one shown
		ConnectivityManager cm = (ConnectivityManager) inbox.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The active network is removed for this one refresh and put back before the tap.
		shadowOf(cm).setActiveNetworkInfo(null);
		inbox.onRefresh();
		shadowOf(cm).setActiveNetworkInfo(network);
		tap(list, 1);
		// peek leaves the intent in the queue for next(), and the copy kept here answers the list
		// with a result at the end.
		Intent opened = shadowOf(inbox).peekNextStartedActivity();
		NoticeReceivedInforActivity detail = next(inbox, NoticeReceivedInforActivity.class);
		shows((TextView) detail.findViewById(R.id.title));
		assertEquals("关于召开常委会议的通知", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals("王干事   2024-03-01 09:00:00", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		// Opening the detail marks this user's receipt as read in the backend.
		assertEquals(true, receipt("n1", "u2").get("isRead"));

		AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.gridView);
		assertEquals(1, grid.getCount());
		grid.performItemClick(null, 0, 0);
		Intent pager = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// The one photo's URL is BASE plus /app plus the stored file path.
		assertArrayEquals(new String[] { Backend.BASE + "/app/noticeFiles/f2" }, pager.getStringArrayExtra("image_urls"));
		ImagePagerActivity images = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
		assertEquals("1/1", ((TextView) images.findViewById(R.id.indicator)).getText().toString());

		// the document opens in the viewer the code names, once the viewer is installed
		ListView files = (ListView) detail.findViewById(R.id.appurtenance_list);
		assertEquals("会议议程.doc", texts(files, R.id.name));
		tap(files, 0);
		Screens.idleFor(300);
		// With no viewer package installed, the tap starts no activity.
		assertNull(shadowOf(detail).getNextStartedActivity());
		PackageInfo wps = new PackageInfo();
		wps.packageName = "cn.wps.moffice";
		// Installing a package with that name is enough for the second tap to start the viewer.
		shadowOf(detail.getPackageManager()).installPackage(wps);
		tap(files, 0);
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " cn.wps.moffice/cn.wps.moffice.documentmanager.PreStartActivity",
				viewer.getAction() + " " + viewer.getComponent().flattenToString());
		// The viewer's Uri points at a local file holding the document's text, read here as UTF-8.
		assertEquals("议程：一、审议工作报告；二、讨论提案办理情况。",
				IOUtils.toString(new FileInputStream(viewer.getData().getPath()), "UTF-8"));

		// back in the list it is read
		shadowOf(inbox).receiveResult(opened, Activity.RESULT_CANCELED, null);
		// The cancelled result reloads the list, and the notice opened now shows as read.
		loaded(list);
		assertEquals("[已读],[已读]", texts(list, R.id.reade));
	}

	@Test
	public void theSenderSeesWhoHasRead() throws Exception {
		Screens.storeUser("0");
		NoticeGetListActivity inbox = open(NoticeGetListActivity.class);
		inbox.findViewById(R.id.sent_notice_layout).performClick();
		NoticeSendedListActivity sent = next(inbox, NoticeSendedListActivity.class);
		loaded(sent.getListView());
		assertEquals("关于召开常委会议的通知", texts(sent.getListView(), R.id.title));
		tap(sent.getListView(), 0);
		NoticeSendedInforActivity detail = next(sent, NoticeSendedInforActivity.class);
		shows((TextView) detail.findViewById(R.id.content));
		assertEquals("定于3月8日上午9时在机关大楼三楼会议室召开常委会议，请准时参加。",
				((TextView) detail.findViewById(R.id.content)).getText().toString());
		detail.findViewById(R.id.more).performClick();
		// The more button opens a menu window whose count button leads to the list of readers.
		detail.menuWindow.getContentView().findViewById(R.id.btn_count).performClick();
		NoticeAcceptanceListActivity readers = next(detail, NoticeAcceptanceListActivity.class);
		loaded(readers.getListView());
		// Only the one receiver who has read the notice is listed.
		assertEquals("赵履职", texts(readers.getListView(), R.id.name));
	}

	@Test
	public void theReceivedListLoadsTheNextPageAndRefreshes() throws Exception {
		for (int i = 1; i <= 17; i++) {
			// Each copy clones seed rows r4 and n2 under new ids, so every copy goes to r4's
			// receiver and differs only in id, title and time.
			Map<String, Object> receive = new LinkedHashMap<String, Object>(Backend.first("noticeReceives", "id", "r4"));
			Map<String, Object> notice = new LinkedHashMap<String, Object>(Backend.first("notices", "id", "n2"));
			notice.put("id", "p" + i);
			notice.put("title", "第" + i + "号通知");
			// Dates 2024-02-01 to 2024-02-17 give each copy its own time, so the list's order can
			// be checked.
			notice.put("createTime", String.format("2024-02-%02d 08:00:00", i));
			receive.put("id", "q" + i);
			receive.put("noticeId", "p" + i);
			Backend.table("notices").add(notice);
			Backend.table("noticeReceives").add(receive);
		}
		Screens.storeUser("0");
		NoticeGetListActivity inbox = open(NoticeGetListActivity.class);
		final ListView list = inbox.getListView();
		loaded(list);
		// The first load shows 15 rows, although more exist.
		assertEquals(15, list.getCount());
		list.setSelection(14);
		Screens.idleFor(50);
		// Calling the scroll listener with the last loaded row selected loads the next page. The
		// wait below ends once all 18 rows are in.
		inbox.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 18;
			}
		});
		list.setSelection(17);
		Screens.idleFor(50);
		// The regex keeps the last three titles: the oldest copies, listed newest first.
		assertEquals("第3号通知,第2号通知,第1号通知", texts(list, R.id.title).replaceAll("^.*,(.*,.*,.*)$", "$1"));
		// At the end of the list a further idle scroll loads nothing more, and the count stays 18.
		inbox.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.idleFor(300);
		assertEquals(18, list.getCount());

		// A refresh goes back to the first page of 15.
		inbox.onRefresh();
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "刷新成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(15, list.getCount());
	}

	@Test
	public void sendingNeedsATitleAContentAndAReceiver() throws Exception {
		Screens.storeUser("8");
		NoticeAddActivity add = open(NoticeAddActivity.class);
		View send = add.findViewById(R.id.btn_add);
		send.performClick();
		assertEquals("请输入通知标题！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.title)).setText("标题");
		send.performClick();
		assertEquals("请输入通知内容！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.content)).setText("内容");
		send.performClick();
		assertEquals("请选择接收人!", ShadowToast.getTextOfLatestToast());

		// the one receiver chosen, then unticked
		add.findViewById(R.id.name_add).performClick();
		Intent asked = shadowOf(add).getNextStartedActivity();
		Friends one = new Friends();
		one.setUserId("u1");
		one.setName("李委员");
		HashSet<Friends> chosen = new HashSet<Friends>();
		chosen.add(one);
		// Delivers a result with code 2 and one Friends under "value" straight to the form,
		// without opening the picker.
		shadowOf(add).receiveResult(asked, 2, new Intent().putExtra("value", chosen));
		AdapterView<?> names = (AdapterView<?>) add.findViewById(R.id.gridview);
		Screens.idleFor(50);
		// Tapping the one name unticks it, which leaves no receiver.
		names.performItemClick(names.getChildAt(0), 0, 0);
		assertFalse(((CheckBox) names.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
		send.performClick();
		assertEquals("请选择接收人!", ShadowToast.getTextOfLatestToast());
		Screens.idleFor(200);
		// After the wait, the notices table still holds the 3 rows it had after the reset.
		assertEquals(3, Backend.table("notices").size());
	}

	@Test
	public void deletingAReceivedNoticeKeepsOthersCopiesAndDeletingASentOneRemovesAll() throws Exception {
		Screens.storeUser("8");
		NoticeGetListActivity inbox = open(NoticeGetListActivity.class);
		loaded(inbox.getListView());
		assertEquals("关于报送年度提案的通知,关于召开常委会议的通知", texts(inbox.getListView(), R.id.title));
		tap(inbox.getListView(), 0);
		NoticeReceivedInforActivity detail = next(inbox, NoticeReceivedInforActivity.class);
		shows((TextView) detail.findViewById(R.id.title));
		detail.findViewById(R.id.more).performClick();
		detail.menuWindow.getContentView().findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFinished(detail);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// Deleting a received notice removes only this user's receipt, and u0 keeps its own.
		assertNull(receipt("n2", "u8"));
		assertTrue(receipt("n2", "u0") != null);

		Screens.storeUser("0");
		NoticeSendedListActivity sent = open(NoticeSendedListActivity.class);
		loaded(sent.getListView());
		tap(sent.getListView(), 0);
		NoticeSendedInforActivity mine = next(sent, NoticeSendedInforActivity.class);
		shows((TextView) mine.findViewById(R.id.title));
		mine.findViewById(R.id.more).performClick();
		mine.menuWindow.getContentView().findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFinished(mine);
		// Deleting a sent notice removes the notice, every receipt of it and its file data row.
		assertNull(Backend.first("notices", "id", "n1"));
		assertEquals(new ArrayList<Object>(), Backend.where("noticeReceives", "noticeId", "n1"));
		assertNull(Backend.first("noticeFileData", "path", "/noticeFiles/f1"));
	}
}
