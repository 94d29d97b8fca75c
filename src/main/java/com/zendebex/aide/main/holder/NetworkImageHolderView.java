/*
 * Builds and fills one banner page for a Dynamic: createView inflates the page and keeps it in
 * view, and UpdateUI sets the title and loads the logo image into it. createView must therefore
 * run before UpdateUI.
 */
package com.zendebex.aide.main.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeno.holder.Holder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bramerel.util.Options;
import com.zendebex.aide.R;
import com.zendebex.aide.news.model.Dynamic;

public class NetworkImageHolderView implements Holder<Dynamic> {
	private View view;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	@Override
	public View createView(Context context) {
		// Display options are fetched once per created view and reused for every image this holder
		// loads.
		options = Options.getListOptions();
		view = LayoutInflater.from(context).inflate(R.layout.banner_item, null,
				false);
		return view;
	}

	@Override
	public void UpdateUI(Context context, int position, Dynamic data) {
		((TextView) view.findViewById(R.id.tv_title)).setText(data.getNAME());
		ImageView image = (ImageView) view.findViewById(R.id.sdv_background);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// The default image is set first, so a reused page does not keep its old picture while the
		// new one downloads.
		image.setImageResource(R.drawable.ic_default_adimage);
		// The logo path from the data is appended to the portal address resource to form the full
		// image URL.
		String imageUrl = context.getString(R.string.portalURL) + data.getLOGOURL();
		// 下载图片
		imageLoader.displayImage(imageUrl,image,options);
	}
}
