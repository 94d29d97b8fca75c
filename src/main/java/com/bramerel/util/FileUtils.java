/*
 * Holds the photo and temporary-image directory paths on external storage, and deletes a directory
 * tree recursively: files first, then subdirectories, then the emptied directory.
 */
package com.bramerel.util;

import android.os.Environment;

import java.io.File;

/**
 * 照片临时文件
 */
public class FileUtils {

	/**
	 * 拍照存放目录
	 */
	public static String PHOTO_PATH = Environment.getExternalStorageDirectory() + "/sdzx/photo/";
	/**
	 * 临时图片目录
	 */
	public static String TEMP_PATH = Environment.getExternalStorageDirectory() + "/sdzx/temp/";

	/**
	 * 删除目录中的文件和该目录
	 */
	public static void deleteDir(String path) {
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory())
			return;
		File[] files = dir.listFiles();
		// listFiles returns null on an I/O error, in which case the method goes straight to
		// deleting the directory itself.
		if (files != null) {
			for (File file : files) {
				if (file.isFile())
					file.delete();
				else if (file.isDirectory())
					deleteDir(file.getPath());
			}
		}
		dir.delete();
	}
}
