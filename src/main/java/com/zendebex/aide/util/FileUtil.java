/*
 * Writes a byte array to the given path through a buffered stream and returns the File, printing
 * errors instead of throwing them.
 */
package com.zendebex.aide.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作集合
 *
 */
public class FileUtil {
  	/**
		Function: getFileFromBytes
		parameter:byte[] b ,outputFile 
		return: File
		description:写文件工具
	 */
	public static File getFileFromBytes(byte[] b, String outputFile) {  
        File ret = null;  
        BufferedOutputStream stream = null;  
        try {  
        	ret = new File(outputFile);  
            FileOutputStream fstream = new FileOutputStream(ret);  
            stream = new BufferedOutputStream(fstream);  
            stream.write(b);  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            if (stream != null) {  
                try {  
                    // Closing the buffered stream flushes it and closes the underlying file
                    // stream.
                    stream.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
        // The File is returned whether or not writing succeeded; only a null path, which makes new
        // File throw, leaves it null.
        return ret;  
    }  
}
