/*
 * Callback pair that category lists use to report a finished load or a failure message.
 */
package com.tz.model.CategoryModel;

public interface TZCategoryModelListCallback
{
    void OnCategoryModelListLoadOk();
    void OnCategoryModelListLoadError(String error_message);
}
