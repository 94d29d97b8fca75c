/*
 * Classifies a file name as an image or as another document type by testing whether its
 * lower-cased name ends with one of a fixed list of extensions.
 */
package com.bramerel.util;

public class FilesName {
	
	
	/**
	 * 判断文件是否为图片？
	 * @param filesName 文件名
	 * @return true:为图片
	 */
	public static boolean isImage(String filesName){
		
		// Lower-casing lets "PHOTO.JPG" match, and a null name throws NullPointerException here.
		// The suffix is tested without a dot, so a name such as "scrapbmp" also counts.
		String lowerName = filesName.toLowerCase();
		//图片文件类型后缀
		String[] extensions ={"jpg","png","gif","jpeg","cdr","ico","bmp"};
		
		boolean matches=false;
        //循环文件类型数组
        for(String item:extensions)
        {
        	//判断文件以什么什么结尾
        	if(lowerName.endsWith(item)){
        		matches=true; break;
        	}
        } 
		return matches ;
	}
	
	public static boolean isOtherFile(String filesName){
		String lowerName = filesName.toLowerCase();
		
		//数组其它文件类型后缀
		String[] extensions ={"doc","docx","xls","xlsx","pdf","ppt","txt","zip","jar","tar","uue"};
		
		boolean matches=false;
        //循环文件类型数组
        for(String item:extensions)
        {
        	//判断文件以什么什么结尾
        	if(lowerName.endsWith(item)){
        		matches=true; break;
        	}
        } 
		return matches ;
	}
}
