/*
 * Wraps a file opened for reading at construction and copies it once to an output stream in 50 KB
 * chunks. After the copy, whether it succeeded or failed, the stream is closed, the file is
 * deleted and both fields are cleared, so later calls to getAvailableSize return 0 and later
 * transfers do nothing.
 */
package com.welderia.util;

import com.welderia.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public class SelfDeletingFileStream 
{
	private File file = null;
	private FileInputStream fin = null;
	
	public int getAvailableSize()
	{
		if(file != null)
		{
			return (int) file.length();
		}
		
		return 0;
	}
	
	public SelfDeletingFileStream(File file) throws FileNotFoundException
	{
		this.file = file;
		fin = new FileInputStream(file);
	}
	
	public void transferToOutputStream(OutputStream out)
	{
		if(file == null || fin == null)
		{
			return;
		}
		
		byte [] buffer = new byte[50*1024];

		int dataRead = 0;
		
		try
		{
			while((dataRead = fin.read(buffer)) != -1)
			{
				out.write(buffer, 0, dataRead);
			}
			
			fin.close();
		}
		catch(Exception ex)
		{			
			ex.printStackTrace();
			Logger.getLogger().log(ex);
		}
		finally
		{
			// Runs even after a read or write failure, so the file is deleted however the copy
			// ended.
			Utils.closeQuietly(fin);
			file.delete();
			file = null;
			fin = null;
		}
	}
	
}
