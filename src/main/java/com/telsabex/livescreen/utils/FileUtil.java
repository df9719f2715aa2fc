package com.telsabex.livescreen.utils;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil
{
	public static void saveToFile(String content,String path,boolean append)
	{
		FileOutputStream out=null;
		try
		{
			try
			{
				out=new FileOutputStream(path, append);
				out.write(content.getBytes());
				out.flush();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		} finally
		{
			if(out!=null)
			{
				try
				{
					out.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
