/*
 * Scans QR codes with the camera and, for a login code carrying a uuid, posts that uuid with the
 * user id to the server and shows the reply's message. Once the surface exists, the camera opens
 * and starts previewing, and a frame is requested. Each frame is cropped to the capture frame and
 * decoded on a DecodeThread, which reports to onDecodeSuccess or onDecodeFailed. Those either
 * request the next frame or hand off to deal() through ThreadHelper and the handler. isDecoding
 * and mDecodeThread track the single decode in progress, and uuid is set before deal() reads it.
 */
package com.zendebex.aide.committee.meeting.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.ScancodeLogin;
import com.zendebex.aide.committee.meeting.model.Meeting;
import com.zendebex.aide.committee.meeting.model.MeetingUser;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zxing.camera.CameraManager;
import com.zxing.camera.PreviewFrameShotListener;
import com.zxing.camera.Size;
import com.zxing.decoding.DecodeListener;
import com.zxing.decoding.DecodeThread;
import com.zxing.decoding.LuminanceSource;
import com.zxing.decoding.PlanarYUVLuminanceSource;
import com.zxing.decoding.RGBLuminanceSource;
import com.zxing.view.CaptureView;

public class MeetingCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, PreviewFrameShotListener,
		DecodeListener, CompoundButton.OnCheckedChangeListener,View.OnClickListener{
    private String prompt;
    /**
     * Filled by deal() from the response head. prompt keeps its earlier value, null at first, when
     * the head has no msg.
     */
    private boolean isSuccess = false;
	private ScancodeLogin scan;
	
	private static final long VIBRATE_DURATION = 200L;
    
    private SurfaceView previewSv;
    private CaptureView captureView;
    private CheckBox flashCb;
    private CameraManager mCameraManager;
    /**
     * Preview-coordinate crop of the capture frame. It is computed on the first frame and reused
     * for every later one.
     */
    private Rect previewFrameRect=null;
    private DecodeThread mDecodeThread;
    /**
     * True from the start of a decode until either decode callback runs. surfaceCreated checks it
     * so that it does not request a second frame while a decode is running.
     */
    private boolean isDecoding = false;
    
	private String uuid;
	private String meetingId;
	private MeetingUser meetingUser;
	
	private int mScreenWidth, mScreenHeight;
	private RelativeLayout layout_all;
	
	PopupWindow avatorPop;
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.setContentView(R.layout.committee_meeting_capture_main);
        
        previewSv = (SurfaceView) this.findViewById(R.id.sv_preview);
        captureView = (CaptureView) this.findViewById(R.id.cv_capture);
        flashCb = (CheckBox) this.findViewById(R.id.cb_capture_flash);
        flashCb.setOnCheckedChangeListener(this);
        // Stays disabled until surfaceCreated finds that the opened camera has a flashlight.
        flashCb.setEnabled(false);
        
        previewSv.getHolder().addCallback(this);
        mCameraManager = new CameraManager(this);
        mCameraManager.setPreviewFrameShotListener(this);
        
        //获取屏幕的宽和高 
        DisplayMetrics metric = new DisplayMetrics();
  		// The screen size is kept only to size the meeting popup.
  		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
  		mScreenWidth  = metric.widthPixels; // 屏幕宽度（像素）
  		mScreenHeight = metric.heightPixels;  //屏幕高度（像素）
		
		layout_all = (RelativeLayout) findViewById(R.id.root_layout);
        handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code 0 shows the prompt. Code 1 shows the server's msg whether or not the login
				// succeeded.
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(MeetingCaptureActivity.this);
					break;
				case 1:
					if(isSuccess){
						ActivityHelper.showMsg(MeetingCaptureActivity.this, prompt);
					}else{
						ActivityHelper.showMsg(MeetingCaptureActivity.this, prompt);
					}
					break;
				}
			}
		};
    }
    
	@SuppressWarnings("static-access")
	@Override
	public void deal() throws NetException {
		HttpTools ht = new HttpTools(this);
		// The post parameters are built through static ParamsHelper calls: init, then each add,
		// then gainParams.
		ParamsHelper.init();
		ParamsHelper.add("uuid", uuid);
		ParamsHelper.add("userId", userId);
		String data = ht.doPost("/mobile/loginQR.action", ParamsHelper.gainParams());
		JsonParser parser = new JsonParser();
		JsonElement element = parser.parse(data);
		JsonObject job = element.getAsJsonObject();
		// Only head.msg is optional. head is expected to carry a boolean success.
		if (job.has("head")) {
			JsonElement head = job.get("head");
			JsonObject obj = head.getAsJsonObject();
			isSuccess = obj.get("success").getAsBoolean();
			if (obj.has("msg")) {
				prompt = obj.get("msg").getAsString();
			}
		}
		// The body, when present, is mapped field by field onto ScancodeLogin.
		if(job.has("body")){
			JsonElement head = job.get("body");
			JsonObject obj = head.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			scan = gson.fromJson(obj, ScancodeLogin.class);
		}
	}
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 当Surface第一次创建后会立即调用该函数。程序可以在该函数中做些和绘制界面相关的初始化工作，一般情况下都是在另外的线程来绘制界面，所以不在本函数中做过多操作
        
        // 根据SurfaceHolder初始化（打开）相机
        mCameraManager.initCamera(holder);
        // Without a usable camera the screen closes at once, before any preview or frame request.
        if (!mCameraManager.isCameraAvailable()) {
			Toast.makeText(this, R.string.capture_camera_failed, Toast.LENGTH_SHORT).show();
			this.finish();
			return;
        }
        
        // 判断闪光灯是否可用，可用就把CheckBox设置可用
        if (mCameraManager.isFlashlightAvailable()) {
            flashCb.setEnabled(true);
        }
        
        // 亲，我们开始预览相机吧~
        mCameraManager.startPreview();

        // 拿相机拍照的数据就靠下面这行代码了
        if (!isDecoding) {
            // Skipped while a decode is running, because that decode's callback requests the next
            // frame itself.
            mCameraManager.requestPreviewFrameShot();
        }
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	// 停止预览
        mCameraManager.stopPreview();
        // Any decode still running is cancelled before the camera is released, so it does not
        // outlive the preview it came from.
        if (mDecodeThread != null) {
            mDecodeThread.cancel();
        }
        // 关闭相机
        mCameraManager.release();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onPreviewFrame(byte[] data, Size dataSize) {
        // Only the newest frame is decoded. An earlier thread is cancelled before its reference is
        // replaced.
        if (mDecodeThread != null) {
            mDecodeThread.cancel();
        }
        
        // 计算只包含四个角内部的矩形
        if (previewFrameRect == null) {
        	previewFrameRect=mCameraManager.getPreviewFrameRect(captureView.getFrameRect());
        }
        
        // 把预览的数据和只包含四个角的矩形传递给解码线程，亲继续努力吧
        PlanarYUVLuminanceSource luminanceSource = 
                new PlanarYUVLuminanceSource(data, dataSize, previewFrameRect);
        mDecodeThread = new DecodeThread(luminanceSource, this);
        isDecoding = true;
        mDecodeThread.execute();
    }
    
    /**
     * 该函数是拍照数据解码成功后的回调函数，再次拍照可以在里面调用mCameraManager.requestPreviewFrameShot()
     * @param rawResult 解码的结果
     * @param source 拍照解码的数据源
     * @param bitmap 解码得到的图片
     */
    @Override
    public void onDecodeSuccess(Result rawResult, LuminanceSource source,
            Bitmap bitmap) {
    	Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    	// A successful decode vibrates for 200 ms, whether or not the code turns out to be a login
    	// code.
    	vibrator.vibrate(VIBRATE_DURATION);
    	// A login code does not request another frame, so scanning stops here. A code that is not
    	// one asks for the next frame, as a failed decode does.
    	isDecoding = false;
		String str = rawResult.getText();
		String strArr = "sdszxQR";
		// The text must contain the marker and must also be a JSON object; otherwise it is
		// treated as not a login code. The request is sent only when a uuid key is present.
		if (str.contains(strArr)) {
			JsonParser parser = new JsonParser();
			JsonElement element;
			try {
				element = parser.parse(str);
			} catch (JsonParseException e) {
				element = null;
			}
			// Text that contains the marker but parses as a bare string or number fails
			// isJsonObject and gets the same message.
			if (element != null && element.isJsonObject()) {
				JsonObject job = element.getAsJsonObject();
				// A JSON object without uuid shows nothing and requests no frame, so scanning
				// stops there.
				if (job.has("uuid")) {
					uuid = job.get("uuid").getAsString();
					ThreadHelper.handleWithNetwork(MeetingCaptureActivity.this, handler, 1);
				}
			} else {
				ActivityHelper.showMsg(MeetingCaptureActivity.this, "您扫描的不是登录的二维码...");
				mCameraManager.requestPreviewFrameShot();
			}
		} else {
			ActivityHelper.showMsg(MeetingCaptureActivity.this, "您扫描的不是登录的二维码...");
			mCameraManager.requestPreviewFrameShot();
		}
    }
    
    @Override
    public void onDecodeFailed(LuminanceSource source) {
        // Camera frames arrive as PlanarYUVLuminanceSource, so they fail silently and the next
        // frame is simply requested. Only an RGB source shows the failure toast.
        if (source instanceof RGBLuminanceSource) {
            Toast.makeText(this, R.string.capture_decode_failed, Toast.LENGTH_SHORT)
                    .show();
        }
        
        isDecoding = false;
        // 继续请求拍照
        mCameraManager.requestPreviewFrameShot();
    }
    
    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        captureView.addPossibleResultPoint(point);
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mCameraManager.enableFlashlight();
        } else {
            mCameraManager.disableFlashlight();
        }
    }
    
	@SuppressWarnings({ "unused", "deprecation" })
	private void popupWindows() {
		LayoutInflater layout = LayoutInflater.from(this);
		View view = layout.inflate(R.layout.committee_meeting_check_diloag, null);
		Button cancelBut = (Button) view.findViewById(R.id.cancel_but);
		// meetingUser and its meeting must be set before this is called, since neither is checked
		// for null.
		Meeting meeting = meetingUser.getMeeting();
		TextView mName = (TextView) view.findViewById(R.id.meetingName);
		mName.setText(meeting.getName() + "");
		TextView pname = (TextView) view.findViewById(R.id.name);
		pname.setText("参会人员：" + meeting.getParticipantsRange());
		TextView stime = (TextView) view.findViewById(R.id.startTime);
		stime.setText("会议时间：" + meeting.getStartTime());
		TextView contentText = (TextView) view.findViewById(R.id.endTime);
		contentText.setText("会议内容：" + meeting.getContent());
		TextView cat = (TextView) view.findViewById(R.id.category);
		String dressCode = meeting.getDresscode() + "";
		String dressText = "";
		// Dress code 1 shows formal and 2 shows casual. Any other value, including "null" from a
		// null code, leaves the type blank.
		if("1".equals(dressCode)){
			dressText = "正装";
		}
		if("2".equals(dressCode)){
			dressText = "便装";
		}
		
		cat.setText("会议类型：" + dressText);
		TextView seat = (TextView) view.findViewById(R.id.seat);
		// A null seat shows just the label instead of the text "null".
		if(meetingUser.getSeat() != null){
			seat.setText("座位号：" + meetingUser.getSeat());
		}else{
			seat.setText("座位号：");
		}
		
		TextView organ = (TextView) view.findViewById(R.id.organDepart);
		organ.setText("组织部门：" + meeting.getOrganDepart());
		TextView place = (TextView) view.findViewById(R.id.place);
		place.setText("会议地点：" + meeting.getPlace());
		avatorPop = new PopupWindow(view, mScreenWidth, mScreenHeight);
		// The popup is created at full screen size, then shrunk to 4/5 of the width and 3/4 of the
		// height. On a 1080×1920 screen that gives 864×1440.
		avatorPop.setWidth(mScreenWidth * 4 / 5);
		avatorPop.setHeight(mScreenHeight * 3 / 4);
		avatorPop.setTouchable(true);
		// Not focusable and ignoring outside touches, so only the cancel button closes it. The
		// back key still reaches onKeyDown.
		avatorPop.setFocusable(false);
		avatorPop.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		avatorPop.setBackgroundDrawable(dw);
		// Dims the whole window while the popup shows. Cancel restores full opacity.
		backgroundAlpha(0.6f);
		avatorPop.setAnimationStyle(R.style.Animation);
		avatorPop.showAtLocation(layout_all, Gravity.CENTER, 0, 0);
		cancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing the popup also ends the activity.
				avatorPop.dismiss();
				backgroundAlpha(1f);
				finish();
			}
		});
	}
	
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window alpha runs from 0.0, fully transparent, to 1.0, opaque.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back always closes the screen and consumes the key, so the base handling never runs
			// for it.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
		return super.onKeyDown(keyCode, event);
	}
}
