/*
 * Builds a simple dialog in code. builder() puts a title, a message and a button row in a white
 * vertical layout inside a title-less Dialog, and each setter fills in one part and returns this
 * for chaining. builder() must be called first, because every setter and show() use the views and
 * the Dialog that it creates.
 */
package com.tz.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain alert built in chained calls: new AlertDialog(ctx).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).show(). A button closes the dialog, then calls its listener.
 */
public class AlertDialog {
    private final Context _context;
    private Dialog _dialog;
    private TextView _title;
    private TextView _msg;
    private LinearLayout _buttons;

    public AlertDialog(Context context) {
        _context = context;
    }

    public AlertDialog builder() {
        // This is 16 dp in pixels; for example, at density 2.0 the padding is 32 px.
        int pad = (int) (16 * _context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(_context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The dialog is at least four fifths of the screen width, for example 864 px on a 1080 px
        // screen, so a short message does not make a narrow dialog.
        root.setMinimumWidth(_context.getResources().getDisplayMetrics().widthPixels * 4 / 5);
        _title = _text_view(18, pad);
        _msg = _text_view(15, pad);
        _buttons = new LinearLayout(_context);
        root.addView(_title);
        root.addView(_msg);
        root.addView(_buttons);
        _dialog = new Dialog(_context);
        _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialog.setContentView(root);
        return this;
    }

    private TextView _text_view(int sp, int pad) {
        TextView view = new TextView(_context);
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, 0);
        // The view stays hidden until setTitle or setMsg gives it text, so a part that is never
        // set takes no space.
        view.setVisibility(View.GONE);
        return view;
    }

    public AlertDialog setTitle(String title) {
        _title.setText(title);
        _title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        _msg.setText(msg);
        _msg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The positive button goes on the right, the negative one on the left.
     */
    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        // Adding at the current child count puts this button after any negative button that is
        // already there.
        _add_button(text, listener, _buttons.getChildCount());
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        // Index 0 puts this button before every existing one, so negative stays left of positive
        // whichever setter is called first.
        _add_button(text, listener, 0);
        return this;
    }

    private void _add_button(String text, final View.OnClickListener listener, int index) {
        Button button = new Button(_context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and it closes even when listener is null.
                _dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // A width of 0 with weight 1 shares the row equally, so two buttons take half the row
        // each.
        _buttons.addView(button, index, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        _dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        _dialog.show();
    }
}
