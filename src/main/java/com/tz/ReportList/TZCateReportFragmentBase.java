/*
 * Fragment base whose back-click and clear hooks do nothing until a subclass overrides them.
 */
package com.tz.ReportList;

import android.support.v4.app.Fragment;

public class TZCateReportFragmentBase extends Fragment {

    public void btn_back_click(){

    }

    public void OnClear() {
    }


}
