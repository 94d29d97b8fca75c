package com.bramerel.util;

public class FilesName {
	
	
	/**
	 * 判断文件是否为图片？
	 * @param filesName 文件名
	 * @return true:为图片
	 */
	public static boolean isImage(String filesName){
		
		// Lower-casing makes the match case-insensitive, so "A.JPG" matches "jpg"; a null name
		// throws here.
		String fil = filesName.toLowerCase();
		//图片文件类型后缀
		String[] bofs ={"jpg","png","gif","jpeg","cdr","ico","bmp"};
		
		boolean isfil=false;
        //循环文件类型数组
        for(String item:bofs)
        {
        	//判断文件以什么什么结尾
        	if(fil.endsWith(item)){
        		isfil=true; break;
        	}
        } 
		return isfil ;
	}
	
	/**
	 * Same suffix test as isImage, against document and archive extensions; no dot is required
	 * before the suffix.
	 */
	public static boolean isOtherFile(String filesName){
		String fil = filesName.toLowerCase();
		
		//数组其它文件类型后缀
		String[] bofs ={"doc","docx","xls","xlsx","pdf","ppt","txt","zip","jar","tar","uue"};
		
		boolean isfil=false;
        //循环文件类型数组
        for(String item:bofs)
        {
        	//判断文件以什么什么结尾
        	if(fil.endsWith(item)){
        		isfil=true; break;
        	}
        } 
		return isfil ;
	}
}
