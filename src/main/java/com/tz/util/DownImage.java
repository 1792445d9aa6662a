/*
 * An AsyncTask that downloads one image URL on a background thread and decodes it into a Bitmap.
 * It stores the Bitmap in an optional shared cache, then sets it on the given ImageView on the UI
 * thread.
 */
package com.tz.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class DownImage extends AsyncTask
{
  private ImageView imageView;
  /**
   * Caller-owned cache keyed by URL; an existing entry is never overwritten.
   */
  private HashMap<String,Bitmap> _hm_cache=null;
  private Bitmap _image=null;
  
  public DownImage(ImageView imageView,HashMap<String,Bitmap> hm_cache)
  {
    this.imageView = imageView;
    _hm_cache=hm_cache;
  }

  @Override
  protected Object doInBackground(Object[] arg0)
  {
    Bitmap bmp = null;
    if (arg0.length > 0)
    {
      // Only the first execute argument is used, and it must be a String.
      String imageurl = (String) arg0[0];
      try
      {
      	URL url = new URL(imageurl);
      	InputStream is = url.openStream();
      	try
      	{
      	  bmp = BitmapFactory.decodeStream(is);
      	}
      	finally
      	{
      	  is.close();
      	}
      	if(bmp!=null)
      	{
          if(_hm_cache!=null&&!_hm_cache.containsKey(imageurl))
          {
              _hm_cache.put(imageurl, bmp);
          }
      	}
      }
      catch (Exception e)
      {
        // Failures are only logged; the task returns whatever was decoded, or null.
        e.printStackTrace();
      }
    }
 
    return bmp;
  }

  protected void onPostExecute(Object result)
  {
    // A null result fails this check, so the view keeps its current image.
    if(result instanceof Bitmap)
    {
      _image=(Bitmap) result;
      if(imageView!=null)
      {
	imageView.setImageBitmap((Bitmap) result);
      }
    }
  }
}
