package com.tz.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class Gzip
{
  /**
   * Read chunk size only. It does not limit the output size.
   */
  private static int BUFFERSIZE = 1024;

  /**
   * Decompresses the whole input in memory. It returns null when the header cannot be read,
   * reading fails midway, or bContent is null.
   */
  public static byte[] unGZip(byte[] bContent)
  {

    byte[] b = null;
    // 创建字节数组输入流，用于读取压缩包数据
    ByteArrayInputStream bis = null;
    // 创建Gzip解压输入流
    GZIPInputStream zip = null;
    // 创建字节数组输出流，用于存放读取出来的文件数据
    ByteArrayOutputStream baos = null;
    try
    {
      // 初始化压缩包字节输入流
      bis = new ByteArrayInputStream(bContent);
      // 初始化解压Gzip包输入流
      zip = new GZIPInputStream(bis);
      // 每次读取出来的数据大小
      byte[] buf = new byte[BUFFERSIZE];
      // 初始化字节输出流
      baos = new ByteArrayOutputStream();
      int num = -1;
      // 开始读取数据
      while ((num = zip.read(buf, 0, buf.length)) != -1)
      { // 读取数据
	baos.write(buf, 0, num); // 把数据写入输出流
      }
      b = baos.toByteArray(); // 将输出流转化为字节数组返回
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      // 读取失败时不返回不完整的数据
      b = null;
    }
    finally
    { // 无论加载时是否有异常都会关闭输入是输出流
      try
      {
	if (baos != null)
	{
	  baos.close();
	}
	if (zip != null)
	{
	  zip.close();
	}
	if (bis != null)
	{
	  bis.close();
	}
      }
      catch (IOException e)
      {
	e.printStackTrace();
      }
    }
    return b;
  }
}
