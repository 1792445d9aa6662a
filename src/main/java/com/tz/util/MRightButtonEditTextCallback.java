package com.tz.util;

/**
 * Listener told of each new text string and of focus changes.
 */
public interface MRightButtonEditTextCallback
{
  public void OnTextChanged(String text);
  public void FocusChanged();
}
