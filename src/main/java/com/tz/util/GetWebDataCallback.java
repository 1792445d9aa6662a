package com.tz.util;

import android.content.Context;

/**
 * Callback for a fetched result or an error message; it also supplies a Context.
 */
public interface GetWebDataCallback
{
  public void OnGetDataOk(Object obj);
  public void OnGetDataError(String error_message);
  public Context OnGetContext();
}
