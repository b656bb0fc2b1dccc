/*
 * Writes a string to a file, creating its parent directories first, and reads a text file back in
 * a given charset. Both methods catch IOException themselves, print the stack trace and report
 * failure through the return value: false from the writer, null from the reader.
 */
package com.elsavia.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class FileUtil
{
  public static boolean writeStringToFile(String filePath, String content)
  {
	FileWriter writer = null;
	boolean success = false;
	try {

		
		// dir is the directory to create before writing. An empty path leaves it empty, so no
		// directories are made.
		String dir = "";
		if (TextUtils.isEmpty(filePath)) // 没有文件路径
		{
			dir = filePath;
		} else {
			File file = new File(filePath);
			if (file != null && file.exists() && file.isDirectory()) // 文件路径指向目录
			{
				dir = filePath;
			} else {
				// The parent is everything before the last separator, so "/a/b/c.txt" gives
				// "/a/b". A bare name such as "c.txt" gives "" and nothing is created.
				int end = filePath.lastIndexOf(File.separator);
				if (end == -1) {
					dir = "";
				} else {
					dir = filePath.substring(0, end);
				}
			}
		}

		// 创建目录
		if (!TextUtils.isEmpty(dir)) {
			File file = new File(dir);

			if (file == null || !file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}
		}

      // Passing false as the append flag truncates any existing content instead of appending to
      // it.
      writer = new FileWriter(filePath, false);
      writer.write(content);
      success = true;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    } finally {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
    return success;
  }

  public static String readFileToString(String fileName, String srcEncoding)
  {
    String result = null;
    File file = null;
    InputStreamReader reader = null;
    file = new File(fileName);
	String line = "";
    // A missing file or a directory skips reading and returns null.
    if (file != null && file.exists() && !file.isDirectory())
    {
		StringBuilder sb = new StringBuilder("");  
		BufferedReader bufferedReader = null;
		try {  
			InputStream in = new FileInputStream(file);  
				// 以指定的编码读取文件
			reader = new InputStreamReader(in, srcEncoding);  
			bufferedReader = new BufferedReader(reader);
			
			// readLine strips line terminators, so lines are joined without newlines: "a\nb" reads
			// back as "ab".
			while((line = bufferedReader.readLine()) != null)  
				sb.append(line);
				// This runs once, after the loop ends. An empty existing file therefore yields ""
				// rather than null.
				result = sb.toString();
		} catch (IOException e) {  
			e.printStackTrace();  
		}
		finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} 
	}
    return result;
  }
}
