/*
 * Builds the design settings panel from a layout and routes its controls to a
 * TZDesignConfigCallback. Each of the four action rows first reports that the panel closed itself,
 * then raises its own event. The two toggles pass their new state on at once. The annotation row
 * creates one NoteController on first use and reuses it. That controller's removal requests come
 * back through removePostilView.
 */
package com.tz.designviewcontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tz.R;
import com.tz.SimpleBlockViewController.NoteController;
import com.tz.util.MyToggleButton;
import com.tz.util.PixelUtil;

/**
 * Acts as the NoteController's callback, so removing the annotation view can be passed on to the
 * owner.
 */
public class TZDesignConfigViewController implements NoteController.PostilControllerCallback {

    private Context                                   _context;
    protected TZDesignConfigCallback                  _callback;
    /**
     * Panel size in pixels, converted from 200dp by 260dp when the class loads.
     */
    public static int                                 LAYOUT_WIDTH   = PixelUtil.dp2px(200);
    public static int                                 LAYOUT_HEIGHT  = PixelUtil.dp2px(260);
    public LinearLayout                               _config_layout;
    protected boolean                                 _direct_open_report = false;     // 是否直接打开的报表

    private LinearLayout                              _postil_layout;
    private LinearLayout                              _back_home_layout;
    private LinearLayout                              _back_finish_layout;
    private LinearLayout                              _refresh_layout;
    private MyToggleButton                            _union_change_button;
    private MyToggleButton                            _show_border_button;

    private NoteController                            postilController;

    public TZDesignConfigViewController(Context context, boolean direct_open_report, TZDesignConfigCallback callback) {
        _context = context;
        _callback = callback;
        _direct_open_report = direct_open_report;
        _init();
    }

    /**
     * Works only after construction, because the toggle references are assigned in _init.
     */
    public void SetParameter(boolean union_change, boolean show_border) {
        _union_change_button.setChecked(union_change);
        _show_border_button.setChecked(show_border);
    }

    /**
     * The layout is inflated without a parent, so the caller decides where _config_layout is
     * shown. All six views must exist in that layout, or the listener setup hits a null reference.
     */
    void _init() {
        _config_layout = (LinearLayout) LayoutInflater.from(_context).inflate(R.layout.design_config_view_layout, null);
        _postil_layout = (LinearLayout) _config_layout.findViewById(R.id.design_config_view_postil_layout);
        _back_home_layout = (LinearLayout) _config_layout.findViewById(R.id.design_config_view_back_home_page_layout);
        _back_finish_layout = (LinearLayout) _config_layout.findViewById(R.id.design_config_view_back_finish_layout);
        _refresh_layout = (LinearLayout) _config_layout.findViewById(R.id.design_config_view_refresh_layout);
        _union_change_button = (MyToggleButton) _config_layout.findViewById(R.id.design_config_view_link_toggle_button);
        _show_border_button = (MyToggleButton) _config_layout.findViewById(R.id.design_config_view_show_border_toggle_button);
        // Listeners are attached only after every view reference above has been filled.
        _on_set_click();
    }

    private void _on_set_click() {

        _postil_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The panel closes before the annotation canvas is built and handed over.
                _callback.OnDesignConfigSelfClosed();
                _postil_layout.setClickable(false);
                // Created once and reused, so later taps rebuild the canvas on the same
                // controller. Passing this as the callback sends removal back to removePostilView.
                if (postilController == null) {
                    postilController = new NoteController(_context, TZDesignConfigViewController.this);
                }
                postilController.builderCanvas();
                // The NoteController itself is passed as the view to show.
                _callback.OnDesignConfigPostil(postilController);
                Toast.makeText(_context, "批注画板", Toast.LENGTH_SHORT).show();
                _postil_layout.setClickable(true);
            }
        });

        _back_finish_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same order for every action row: close the panel, then raise the row's own
                // event.
                _callback.OnDesignConfigSelfClosed();
                _callback.OnColseDesign();
            }
        });

        _refresh_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                _callback.OnDesignConfigSelfClosed();
                _callback.OnDesignRefresh();
            }
        });

        _back_home_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                _callback.OnDesignConfigSelfClosed();
                _callback.OnBackHomePage();
            }
        });

        _union_change_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // arg1 is the new checked state, passed on unchanged.
                _callback.OnDesignConfigUnionChange(arg1);
            }
        });

        _show_border_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                _callback.OnDesignConfigShowBorder(arg1);
            }
        });
    }

    @Override
    public void removePostilView(View view) {
        _callback.OnReremovePostilView(view);
    }
}
