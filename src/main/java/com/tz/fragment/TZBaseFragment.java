/*
 * Base fragment for screens inside a TZReportNavigationController activity. Each instance keeps
 * its own stack of fragments and swaps them into R.id.navigation_content with slide animations.
 * addAndReplaceFragment pushes a fragment and shows it, and back pops the top one and shows the
 * one below.
 */
package com.tz.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.tz.R;
import com.tz.report.TZReportNavigationController;

import java.util.LinkedList;

public class TZBaseFragment extends Fragment {

    public LinkedList<Fragment> _linkFragments = new LinkedList<>();

    public TZReportNavigationController tz_navigationController;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a TZReportNavigationController; any other activity makes this
        // cast throw ClassCastException.
        this.tz_navigationController = (TZReportNavigationController) activity;
    }


    protected void back() {

        // Pops only when at least two entries remain, so the bottom fragment is never removed.
        // With [A, B, C], C is dropped and B is shown again with the right-push animation.
        if (_linkFragments.size() > 1) {

            _linkFragments.remove(_linkFragments.size() - 1);

            // Every entry in the stack is expected to be a TZBaseFragment, because this cast is
            // applied to whatever is now on top.
            TZBaseFragment _settingMainPager = (TZBaseFragment) _linkFragments.get(_linkFragments.size() - 1);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out); //进出
            ft.replace(R.id.navigation_content, _settingMainPager);
            ft.commit();
        }

    }


    /**
     * Pushes the fragment onto the stack and shows it with the left-push animation, the reverse of
     * back.
     */
    protected void addAndReplaceFragment(TZBaseFragment _accountInfoFragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        _linkFragments.add(_accountInfoFragment);
        ft.replace(R.id.navigation_content, _accountInfoFragment);
        ft.commit();
    }

}
