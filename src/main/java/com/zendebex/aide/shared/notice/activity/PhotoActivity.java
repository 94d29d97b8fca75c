/*
 * Shows one bitmap from the static list that other screens fill, picked by the index passed in the
 * intent.
 */
package com.zendebex.aide.shared.notice.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看待发送的照片（序号由 "ID" 传入）
 */
public class PhotoActivity extends BaseActivity {

	/**
	 * 待发送的照片，添加通知界面维护
	 */
	public static List<Bitmap> bitmap = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		// A missing extra gives 0. An index outside 0..size-1 leaves the image view empty rather
		// than throwing.
		int id = getIntent().getIntExtra("ID", 0);
		if (id >= 0 && id < bitmap.size()) {
			((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap.get(id));
		}
	}
}
