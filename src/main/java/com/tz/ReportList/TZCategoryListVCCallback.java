/*
 * Callback a category list uses to report its loaded row count and the row the user picked.
 */
package com.tz.ReportList;

interface TZCategoryListVCCallback {
    void OnCategoryListBuildModelList(int category_list_count);
    void OnCategoryListVCSelectRow(int category_id, String category_id_path, String title);
}
