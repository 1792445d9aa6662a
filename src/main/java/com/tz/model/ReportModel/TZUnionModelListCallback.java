/*
 * Declares the notices a report list sends its UI: load success or error, load progress, a row
 * whose model was recomputed, and a request to show the list again.
 */
package com.tz.model.ReportModel;

public interface TZUnionModelListCallback {
	// ////////////////////////////////////////////////////
	// UI
	// ////////////////////////////////////////////////////
	public void OnUnionModelListLoadOk();

	public void OnUnionModelListLoadError(String error_message);

	public void OnUnionModelListLoadProgress(int index, float loaded_size,
			float file_length);

	public void OnUnionModelListParameterChanged(int row, TZUnionModel model);

	public void OnUnionModelListReshow();

}
