/*
 * Binds each Document to a list row showing its file name underlined, its size in brackets and an
 * icon chosen from the file's extension. Rows are recycled through convertView, with a holder
 * object stored as the view's tag, and a document without a file gets a blank row.
 */
package com.zendebex.aide.office.file.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.office.file.holder.PersonalFileListViewHolder;
import com.zendebex.aide.office.file.model.Document;
import com.zendebex.aide.office.file.model.DocumentFile;

import java.util.List;

/**
 * 文件列表Adapter
 */

public class PersonalFileListAdapter extends BaseAdapter {

	private List<Document> list=null;
	private Context context=null;
	public PersonalFileListAdapter(Context context,List<Document>list){//初始化
		this.context=context;
		// Keeps the caller's list itself, not a copy. The activity swaps in new list objects and
		// builds a new adapter each time, so changes reach the screen that way.
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list.size();//返回数组长度
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);//返回索引信息
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, not document ids, so they change when rows shift.
		return position;//返回id
	}

	/**
	 * View的优化与管理
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Document document=list.get(position); // 取当前项的数据
		PersonalFileListViewHolder holder=null; // 定义一个我们自己的holder容器或者对象
		if(convertView==null){ // 没有布局的时候加载布局，优化
			// Inflated with a null parent, so the new row is not attached here; the list view adds
			// it.
			convertView=LayoutInflater.from(context).inflate(R.layout.office_file_personal_list_item, null);// 判断如果它的view对象是空的，就用LayoutInflater.from(实例对象)来inflate一个布局,
			holder=new PersonalFileListViewHolder();//实例holder对象
			convertView.setTag(holder);// 将容器（其中包含你在布局中要获取的控件）该容器对象存储到convertView里面
		}else{
			holder=(PersonalFileListViewHolder)convertView.getTag();// 如果converView不是空的，说明已经创建过但是为了优化，考虑他要继续使用，那么我们只需要将之前创建过convertView中存储的holder中所有的控件重新获得一下数据和属性就可以了。既然用getTag方法获得了标签，我们需要获得什么标签呢？我们使用了设置标签的时候设置的类实例对象，于是，它可以还原它的自由朋友PersonalFileListViewHolder。
		}
		// A recycled row may still show an older document, so every branch below sets the name,
		// size and icon again.
		DocumentFile file = document.getFile();
		// When a document has no file, the row's text and icon are cleared, so a recycled view
		// does not keep what it showed before.
		if (file == null) {
			((TextView)convertView.findViewById(R.id.name)).setText("");
			((TextView)convertView.findViewById(R.id.size)).setText("");
			((ImageView)convertView.findViewById(R.id.image)).setImageDrawable(null);
		}
		if (file !=null) {
			String extension = file.getExtension();
			// The holder's views are looked up again on every call, so the holder carries no state
			// between rows beyond the last lookup.
			holder.name=(TextView)convertView.findViewById(R.id.name);//第一次加载布局之前要获得控件
			holder.name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下横线
			holder.name.setText(file.getName());//获取对象某个数据 (name)
			holder.size=(TextView)convertView.findViewById(R.id.size);//获得控件的时候
			holder.size.setText("("+file.getSize()+")");//获取对象某个数据 size
			holder.image=(ImageView)convertView.findViewById(R.id.image);//获得我们要现实的图片的控件
			//判断
				if(extension.equals("png")||extension.equals("jpg")||extension.equals("jpeg")
						||extension.equals("gif")||extension.equals("bmp")||extension.equals("ico")
						||extension.equals("cdr")){
					holder.image.setImageResource(R.drawable.documents_icon_picturenormal);//从资源文件获得图片
				}else if(extension.equals("zip")||extension.equals("jar")||extension.equals("rar")
						        ||extension.equals("tar")||extension.equals("uue")){
					holder.image.setImageResource(R.drawable.documents_icon_filemanager);
				}else if(extension.equals("doc")||extension.equals("docx")){
					holder.image.setImageResource(R.drawable.documents_icon_doc);
				}else if(extension.equals("xls")||extension.equals("xlsx")){
					holder.image.setImageResource(R.drawable.documents_icon_xls);
				}else if(extension.equals("pdf")){
					holder.image.setImageResource(R.drawable.documents_icon_pdf);
				}else if(extension.equals("ppt")){
					holder.image.setImageResource(R.drawable.documents_icon_ppt);
				}else if(extension.equals("txt")){
					holder.image.setImageResource(R.drawable.documents_icon_text);
				}else{
					holder.image.setImageResource(R.drawable.documents_icon_other);
				}
			
		}
		return convertView; 
	}
	
	
}
