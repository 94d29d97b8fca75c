/*
 * Tests the QR log-in flow on the scanner screen under Robolectric. Each test logs in a stored
 * user and opens the scanner from the menu's home tab. It then feeds the camera a synthetic
 * preview frame that contains a QR code. scanner() builds the screen and runs the surface
 * callbacks by hand; show() reaches the screen's camera by reflection and delivers one painted
 * frame. Outcomes are checked through toasts and the "qrLogins" table of the local Backend, which
 * is reset before and after each test.
 */
package com.zendebex.aide.committee.meeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.main.activity.MenuActivity;
import com.zendebex.aide.settings.activity.SettingsTest;

import backend.Backend;

/** QR log-in: the home tab's QR button opens the scanner; the camera shows a code. */
@RunWith(RobolectricTestRunner.class)
public class MeetingCaptureActivityTest {
	/**
	 * Uuid of the qrLogins row that the tests expect to be in status "waiting" after a reset, with
	 * no userId yet.
	 */
	private static final String WAITING = "7c9e6679-7425-40de-944b-e07fc1f90ae7";

	@Before
	public void serve() throws Exception {
		// Both tests write to qrLogins, so the reset returns the table to its seed state before
		// each test.
		Backend.start();
		Backend.reset();
	}

	@After
	public void restore() throws Exception {
		// Resets again so that a confirmed login does not reach other test classes that share the
		// Backend.
		Backend.reset();
	}

	/** As the user of the role: taps the QR button on the home tab; the scanner's surface comes up. */
	private static MeetingCaptureActivity scanner(String role) throws Exception {
		Screens.storeUser(role);
		FragmentActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Fragment 0 is taken to be the home tab; the button click starts the scanner screen.
		menu.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.qr_code_button).performClick();
		// SettingsTest.open builds the screen the click started; the cast fails if that screen is
		// not the scanner.
		MeetingCaptureActivity scanner = (MeetingCaptureActivity) SettingsTest.open(menu);
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.sv_preview);
		SurfaceHolder holder = preview.getHolder();
		// The shadow's fake holder does not call its callbacks by itself, so surfaceCreated is
		// invoked on each registered callback by hand.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return scanner;
	}

	/** The camera sees the text as a QR code: one NV21 preview frame, the code in its middle. */
	private static void show(MeetingCaptureActivity scanner, String text) throws Exception {
		// Two reflective reads: the scanner's mCameraManager field, then that object's camera
		// field. Renaming either field breaks this helper.
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "mCameraManager"), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is 160x160 pixels, so the preview must be at least that large in each direction
		// for the drawing loop to stay inside the frame.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
		// NV21 size is a full luma plane plus interleaved chroma at a quarter of the pixels, half
		// the luma size. For 640x480 that is 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 0xff);
		// Centers the code. For a 640-wide preview and a 160-wide code, left = (640 - 160) / 2 =
		// 240.
		int left = (size.width - code.getWidth()) / 2;
		int top = (size.height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				// Writes only the luma plane: dark modules get luminance 0 and light ones 0xff.
				frame[(top + y) * size.width + left + x] = (byte) (code.get(x, y) ? 0 : 0xff);
			}
		}
		// A chroma of 0x80 is neutral, so the frame is a plain grey-scale picture of the code.
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
		shadowOf(camera).invokePreviewCallback(frame);
		// a one-shot callback gets one frame, as on a device
		camera.setOneShotPreviewCallback(null);
	}

	@Test
	public void scanTheWebPagesCodeToLogIn() throws Exception {
		MeetingCaptureActivity scanner = scanner("1");
		// The payload the scanner accepts as a login code: JSON with type "sdszxQR" and the uuid
		// of a waiting login.
		show(scanner, "{\"type\":\"sdszxQR\",\"uuid\":\"" + WAITING + "\"}");
		SettingsTest.toast("扫码登录成功");
		Map<String, Object> token = Backend.first("qrLogins", "uuid", WAITING);
		assertEquals("confirmed", token.get("status"));
		assertEquals("u1", token.get("userId"));
	}

	@Test
	public void otherCodesAreRefused() throws Exception {
		MeetingCaptureActivity refused = scanner("0");
		show(refused, "https://www.example.org/activity/2024");
		SettingsTest.toast("您扫描的不是登录的二维码...");
		// A new scanner is opened here, so the refusal of the expired uuid is tested on a fresh
		// screen.
		show(scanner("0"), "{\"type\":\"sdszxQR\",\"uuid\":\"expired-token\"}");
		SettingsTest.toast("二维码已失效，请刷新网页后重新扫描");
		// Neither refused code may touch the waiting row.
		assertEquals("waiting", Backend.first("qrLogins", "uuid", WAITING).get("status"));
		assertNull(Backend.first("qrLogins", "uuid", WAITING).get("userId"));
		// the scanner that refused a code goes on scanning
		show(refused, "{\"type\":\"sdszxQR\",\"uuid\":\"" + WAITING + "\"}");
		SettingsTest.toast("扫码登录成功");
	}
}
