/*
 * Builds a text input that suggests entries from _ar_lst_key in a drop-down popup and, when the
 * design enables scanning, adds a scan button that launches CaptureActivity and takes the result
 * back through a broadcast. The constructor picks the edit view, and the later code reads and
 * writes through _text_view. Typing in the clearable edit text reaches AfterTextChanged, which
 * filters the keys into _ar_combox_data and then either shows _show_popwindow or reports a value
 * change; picking an item writes it back and reports. The popup lives in _popup_window, is
 * replaced on each text change and is nulled on dismiss. The scan receiver is registered on the
 * first scan tap and unregistered when the view leaves its window.
 */
package com.tz.SimpleBlockViewController;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tz.R;
import com.tz.model.TZInputDesign;
import com.tz.util.MyLog;
import com.tz.util.PixelUtil;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZClearEditText;
import com.tz.util.TZClearEditTextCallback;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZEditText;
import com.tz.util.TZUtil;
import com.tz.util.WebApiClient;
import com.zxing.CaptureActivity;

import java.util.ArrayList;

/**
 * 可以自动完成的view
 * 用一个EditText把所有的都包裹起来
 *
 */
public class TZInputAutoCompleteViewController extends TZInputViewController implements WebApiClient.WebApiCallback,AdapterView.OnItemClickListener,TZClearEditTextCallback{
	/**
	 * Null means no receiver is registered; the field is kept so onDetachedFromWindow can
	 * unregister the same instance.
	 */
	public QRcodeMsgReceiver _qrcode_msg_receiver=null; //扫码接收器

	/**
	 * 输入视图，如果是有扫描功能，则这里是 edittext，如果是没有扫描功能的，则这里是 TZClearEditText
	 */
	protected EditText _text_view=null;
	/**
	 * The popup's ArrayAdapter is built over this same list, so positions received in onItemClick
	 * index into it.
	 */
	protected ArrayList<String> _ar_combox_data=new ArrayList<String>();
	/**
	 * The receiver ignores broadcasts unless this is set, and clears it after handling one, so
	 * each tap accepts one result.
	 */
	private Boolean _is_qrcode=false; //是否正在等待扫码结果

	public TZInputAutoCompleteViewController(Context context, FrameLayout.LayoutParams frame, TZDesignParameter TZDesignParameter,
                                             TZCanvasParameter TZCanvasParameter, TZInputDesign input_design, TZInputVCCallback callback,
                                             Boolean is_side_filter) {
        super(context, frame, TZDesignParameter, TZCanvasParameter, input_design, callback,is_side_filter);
		// Only the TZClearEditText branch calls SetCallback(this), so only the non-scan input
		// drives AfterTextChanged and the suggestion popup.
		if(_input_design.InputScan){
			TZEditText qrcodeEditText=new TZEditText(context);
			if (_is_side_filter) { //side_filter
				qrcodeEditText.SetBorderWidth(0);
				qrcodeEditText.setBackgroundColor(Color.WHITE); //设定 背景色
				qrcodeEditText.setTextColor(Color.BLACK); //设定前景色
				qrcodeEditText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT); //默认垂直居中
			} else {
				qrcodeEditText.SetBorder(_input_design.BorderThicknessTop, _input_design.BorderThicknessBottom, _input_design.BorderThicknessLeft, _input_design.BorderThicknessRight, _input_design.BorderBrush);
				qrcodeEditText.setBackgroundColor(((TZInputDesign) _input_design).Background); //设定 背景色
				qrcodeEditText.setTextColor(_input_design.Foreground); //设定前景色
				qrcodeEditText.setGravity(Gravity.CENTER); //默认居中
			}
			qrcodeEditText.setTextSize(1,((TZInputDesign) _input_design).TextSize);
			// The 20dp right padding keeps text clear of the 12dp scan icon, which sits 4dp from
			// the right edge.
			qrcodeEditText.setPadding(0,0, PixelUtil.dp2px(20),0);
			addView(qrcodeEditText,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

			ImageView imageView=new ImageView(getContext());
			imageView.setBackgroundResource(R.drawable.button_scan);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The receiver is registered on the first tap and kept in the field so later
					// taps reuse it until the view is detached from its window.
					if(_qrcode_msg_receiver==null)//没有注册广播，则注册
					{
						_qrcode_msg_receiver=new QRcodeMsgReceiver();
						IntentFilter filter=new IntentFilter();
						filter.addAction(CaptureActivity.QRCodeActionString);
						// The overload with an export flag exists from API 33;
						// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							_context.registerReceiver(_qrcode_msg_receiver,filter,Context.RECEIVER_NOT_EXPORTED);
						} else {
							_context.registerReceiver(_qrcode_msg_receiver,filter);
						}
					}
					Intent intent=new Intent(_context, CaptureActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					((Activity)_context).startActivityForResult(intent,-1);
					// Set only after the launch, so the receiver accepts the result that comes
					// back from this scan.
					_is_qrcode=true;
				}
			});

			FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(PixelUtil.dp2px(12),PixelUtil.dp2px(12));
			lp.gravity= Gravity.RIGHT;
			// Centres the 12dp icon vertically: half this view's height minus half the icon, e.g.
			// height 120px at 3x density gives 60 - 18 = 42px. This view's layout params must
			// already be set when the constructor reaches this line.
			lp.topMargin=this.getLayoutParams().height / 2- PixelUtil.dp2px(6);
			lp.rightMargin=PixelUtil.dp2px(4);
			addView(imageView,lp);
			_text_view =qrcodeEditText;
		}else
		{
			TZClearEditText editText=new TZClearEditText(getContext());
			if (_is_side_filter) { //side_filter
				editText.SetBorderWidth(0);
				editText.setBackgroundColor(Color.WHITE); //设定 背景色
				editText.setTextColor(Color.BLACK); //设定前景色
				editText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT); //默认垂直居中
			} else {
				editText.SetBorder(_input_design.BorderThicknessTop, _input_design.BorderThicknessBottom, _input_design.BorderThicknessLeft, _input_design.BorderThicknessRight, _input_design.BorderBrush);
				editText.setBackgroundColor(((TZInputDesign) _input_design).Background); //设定背景色
				editText.setTextColor(_input_design.Foreground); //设定前景色
				editText.setGravity(Gravity.CENTER); //默认居中
			}
			editText.setTextSize(1,((TZInputDesign) _input_design).TextSize);
			editText.SetCallback(this);
			addView(editText,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

			_text_view=editText;


		}




		_text_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only touch-down asks the callback to hide popups; returning false still lets the
				// edit text take focus and place the cursor.
				if(event.getAction()== MotionEvent.ACTION_DOWN){
					_callback.OnHideTZInputPopupView(TZInputAutoCompleteViewController.this);
				}
				return false;
			}
		});

		// Stops the keyboard from taking the whole screen in landscape, so the field and its
		// drop-down stay visible.
		_text_view.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		_text_view.setFocusableInTouchMode(true);
	}

	/**
	 *  获取焦点的监听器
	 */
	@Override
	public void OnFocusChange() {
		_callback.OnHideTZInputPopupView(this);
	}

	/**
	 * clear text box 的监听器，当文本变化时回到此处
	 */
	@Override
	public void AfterTextChanged(String text) {
		// Case-sensitive substring match: keys ["A01","B01","A02"] with text "A0" give
		// ["A01","A02"]. Null or empty text leaves the list empty, so no popup is shown and the
		// change is reported at once.
		_ar_combox_data.clear();
		if (text != null && !text.isEmpty()) {
			for (String s : _ar_lst_key) {
				if (s != null && s.contains(text))
					_ar_combox_data.add(s);
			}
		}


		// The old popup's adapter is bound to the list just rebuilt, so it is closed before a new
		// one is shown.
		if (_popup_window != null) {
			_popup_window.dismiss();
			_popup_window = null;
		}

		// When there are suggestions the method returns without reporting; the value change is
		// reported later, when an item is picked in onItemClick.
		if (_ar_combox_data.size() > 0) {
			_show_popwindow(_text_view, _text_view.getPaint());
			return;
		}

		_callback.OnInputVCCurrentValueChange(this); //通知当前值已变化
	}


	@Override
	public String GetCurrentSelectedKey() {
		// Returns the raw text, which need not be one of the keys.
		return _text_view.getText().toString();
	}

	

	@Override
	protected void _On_GetDefaultData_FromWeb(Boolean success) {
		// The success flag is not checked; _default_value is written either way.
		_text_view.setText(_default_value);
	}

	@Override
	public void HideEditView() {
		//隐藏键盘
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses this view's window token, which is valid only while the view is attached.
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		//需要取消弹出的popup window
		if(_popup_window!=null)
		{
			_popup_window.dismiss();
			_popup_window=null;
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The bounds check skips the write and the report if the position falls outside the
		// current suggestion list.
		if (position < _ar_combox_data.size()) {
			_text_view.setText(_ar_combox_data.get(position));
			_callback.OnInputVCCurrentValueChange(this); //通知当前值已变化
		}
				
		try
		{
			if( _popup_window!=null)
			{
				// dismiss also runs the dismiss listener, which nulls the field as well.
				_popup_window.dismiss();
				_popup_window=null;

			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}


    public void _show_popwindow(View anchor_view, TextPaint text_paint) {
        ListView lstView=new ListView(getContext());
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(getContext(),R.layout.spinner_item,_ar_combox_data);
        lstView.setAdapter(arrayAdapter);
        lstView.setOnItemClickListener(this);
        
        // In the side filter the width is fixed at 240dp. Otherwise it starts at 80dp and grows to
        // the widest label plus 30dp, e.g. at 2x density a 150px label gives 210px, which beats
        // 160px.
        int pop_view_width=PixelUtil.dp2px(80); //popVIew 的宽度
		if (this._is_side_filter) {
			pop_view_width=PixelUtil.dp2px(240);
		} else {
			for(String s:_ar_combox_data)
			{
				int label_width= TZUtil.width_of_label(s,text_paint)+PixelUtil.dp2px(30);
				if(label_width>pop_view_width)
					pop_view_width=label_width;
			}
		}

        // Each row counts ITEM_HEIGHT plus 1dp; below _max_pop_height the popup wraps its content,
        // otherwise its height is capped at _max_pop_height.
        int pop_view_height = lstView.getAdapter().getCount() * (ITEM_HEIGHT +  PixelUtil.dp2px(1)) ;

        if (_max_pop_height != null) {
            if (pop_view_height < _max_pop_height)
                _popup_window = new PopupWindow(lstView, pop_view_width, FrameLayout.LayoutParams.WRAP_CONTENT, true);
            else
                _popup_window = new PopupWindow(lstView, pop_view_width, _max_pop_height, true);
        } else //not set
            _popup_window = new PopupWindow(lstView, pop_view_width, FrameLayout.LayoutParams.WRAP_CONTENT, true);

		_popup_window.setTouchable(true);
		// Turning focus off overrides the true passed to the constructor, so the edit text keeps
		// focus and keyboard input while the list is open.
		_popup_window.setFocusable(false);
		_popup_window.setClippingEnabled(true);
		_popup_window.setAnimationStyle(R.style.comboxalpha);//添加动画
		_popup_window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		_popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every dismissal path ends here, so the other methods see null once no popup is
				// showing.
				_popup_window = null;
			}
		});
		
		Drawable background_drawable = getResources().getDrawable(R.drawable.textview_border);

		_popup_window.setBackgroundDrawable(background_drawable);
		_popup_window.showAsDropDown(anchor_view, 0, 0);
    }
	
	



	@Override
	protected void onDetachedFromWindow() {
		if (_qrcode_msg_receiver != null) {
			// Pairs with the registration done on the first scan tap; nulling the field lets a
			// later tap register again.
			_context.unregisterReceiver(_qrcode_msg_receiver);
			_qrcode_msg_receiver = null;
		}
		super.onDetachedFromWindow();
	}

	public class QRcodeMsgReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(_is_qrcode){
				// CaptureActivity.BackMessage marks a scan closed without a result; the text is
				// then left as it is, but the flag is still cleared.
				String msg=intent.getStringExtra("msgContent");
				MyLog.logMsg("收到信息:"+msg);
				if(!msg.equals(CaptureActivity.BackMessage)) {
					if( _text_view!=null){
						_text_view.setText(msg);

						_callback.OnInputVCCurrentValueChange(TZInputAutoCompleteViewController.this); //调用回调函数

						// A positive ScanSequenceID fires that follow-up sequence after the value
						// change has been reported.
						if (_input_design.ScanSequenceID > 0) { //有触发事件
							_callback.OnFireSequenceComponent(_input_design.ScanSequenceID);
						}
					}
				}
				_is_qrcode=false;

			}
		}
	}	

}
