/*
 * Builds a sheet view from a sheet design and a server result: the constructor nests a GridLayout
 * inside two scroll containers and then fills it cell by cell. _draw_table walks the show configs
 * column by column and resolves each cell's design config, size, colors and border. It then either
 * places an operate button or hands the cell to _set_cell_content_by_edit_type, which picks a
 * submit field, scan field, combo box or plain label. Each placed widget gets its background from
 * _set_top_right_bottom_left_border, which draws either one uniform border or per-side strips
 * rendered into a bitmap. The controller passes itself as the callback of each interactive widget
 * it creates.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.model.TZDataSheetDesign;
import com.tz.util.PixelUtil;
import com.tz.util.TZConfig;
import com.tz.util.TZHScrollView;
import com.tz.util.TZScrollView;
import com.tz.util.TZSheetDataCombox;
import com.tz.util.TZSheetDataOperateButton;
import com.tz.util.TZSheetDataScanEditText;
import com.tz.util.TZSheetDataSubmitEditText;
import com.tz.util.TZSheetDataSubmitEditTextCallback;
import com.tz.util.TZUIUtil;
import com.tz.util.WebApiClient;

import zrender.tool.ZColor;

/**
 * A horizontal LinearLayout whose only child is the scroll stack built in the constructor.
 */
public class TZSheetTableController
	extends LinearLayout
	implements TZSheetDataSubmitEditTextCallback, 
				TZSheetDataCombox.TZSheetDataComboxCallback,
				TZSheetDataScanEditText.TZSheetDataScanEditTextCallback,
				TZSheetDataOperateButton.TZSheetDataOperateButtonCallback
{
	/**
	 * Kept for the helper methods, which read DictKeyCellConfig, the border list and the default
	 * colors for every cell.
	 */
	private TZDataSheetDesign _datasheet_design;
	/**
	 * Outer scroll container, added directly to this layout; it holds _vscroll_view.
	 */
	private TZScrollView _scroll_view;
	/**
	 * Scroll container that directly holds the grid and sits inside _scroll_view.
	 */
	private TZHScrollView _vscroll_view;
	
	public TZSheetTableController(Context context, FrameLayout.LayoutParams frame, 
					TZDataSheetDesign datasheet_design, 
					WebApiClient.SheetShowDataResult data,
					TZSheetCallback callback) 
	{
		super(context);
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setLayoutParams(frame);
		
		_datasheet_design = datasheet_design;
		
		GridLayout grid = new GridLayout(this.getContext());
		
		grid.setBackgroundColor(datasheet_design.Background);

		_scroll_view = new TZScrollView(this.getContext());
		_vscroll_view = new TZHScrollView(this.getContext());
		
		// Nesting order is grid inside _vscroll_view, that inside _scroll_view, that inside this
		// layout, so both scroll containers act on the same grid.
		_vscroll_view.addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		_scroll_view.addView(_vscroll_view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		this.addView(_scroll_view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Cells are built only once, here; data is not stored, so showing new data means building
		// a new controller.
		_draw_table(data, grid);
	}
	
	/**
	 * Both ar2_show_config and ar2_text are indexed [column][row]. The column count comes from the
	 * show configs and the row count from the first text column, so every column is expected to
	 * hold at least that many entries in both lists. With no columns or no rows nothing is added.
	 */
	private void _draw_table(WebApiClient.SheetShowDataResult data, GridLayout grid)
	{
		int column_count = data.ar2_show_config.size();
		
		if(column_count > 0)
		{
			int row_count = data.ar2_text.get(0).size();
			
			if(row_count > 0)
			{
				// Declared outside both loops, so a border color or background set by one cell
				// carries over to every later cell that sets none; lineWidth, by contrast, is
				// reset to 0 for each cell.
				String lineColor = "#DCDCDC";
		    	String fill_color = "#FFFFFF";
		    	
		    	// Columns are the outer loop, so views are added column by column; GridLayout
		    	// places them by their specs, not by the order they are added.
		    	for(int column=0; column < column_count; column ++)
		    	{
		    		for(int row=0; row < row_count; row ++)
		    		{
		    			WebApiClient.CellShowConfig show_config = data.ar2_show_config.get(column).get(row);
		    			
		    			// A null show config gets no view, so its slot stays empty unless another
		    			// cell's span covers it.
		    			if(show_config != null)
		    			{	    				
		    				int lineWidth = 0;
		    				
		    				String text = data.ar2_text.get(column).get(row);
		    				
		    				TextView textView = new TextView(this.getContext());
		    				
		    				if(!TextUtils.isEmpty(text))
		        			{
		        				textView.setText(text);
		        			}
		    				
		        			// The row spec uses the loop row with GetShowRowCount as its span, and
		        			// the column spec the loop column with GetShowColumnCount; for example
		        			// row 2 with a row count of 3 fills grid rows 2 to 4, and FILL
		        			// stretches the child over the whole spanned area.
		        			GridLayout.LayoutParams params = new GridLayout.LayoutParams( GridLayout.spec(row, show_config.GetShowRowCount(), GridLayout.FILL),
		                    															GridLayout.spec(column, show_config.GetShowColumnCount(), GridLayout.FILL) );
		    				
		    				// Defaults for a cell without a design config: edit type None, and a
		    				// null width and height that later fall back to 64 by 24 dp.
		    				String edit_type = "None";
		    				Integer width = null;
		    				Integer height = null;
		        			// The design lookup uses the show config's own Column and Row, not the
		        			// loop indices, so a show cell can take its design from a different
		        			// position.
		        			TZDataSheetDesign.SheetDataModel.CellConfig cell_config = _datasheet_design.DictKeyCellConfig.get(TZDataSheetDesign.s_ColumnRowToKey(show_config.Column, show_config.Row));
		        			
		        			if(cell_config != null)
		        			{
		        				// Column width is keyed by the design cell's Column, while row
		        				// height is keyed by the show config's Row; both are given in dp
		        				// and converted to pixels here.
		        				Integer column_width = data.dict_column_width.get(cell_config.Column);
		        				Integer row_height = data.dict_row_height.get(show_config.Row);
		        				
		        				if(column_width != null)
		        					width = PixelUtil.dp2px(column_width);
		        				if(row_height != null)
		        					height = PixelUtil.dp2px(row_height);
		        				
		        				// Edit type stays None unless DataConfig exists with a non-empty
		        				// EditType, so any other edit type implies that cell_config and
		        				// its DataConfig are non-null.
		        				if(cell_config.DataConfig != null && !TextUtils.isEmpty(cell_config.DataConfig.EditType))
		        					edit_type = cell_config.DataConfig.EditType;
		        				
		        				// A BorderIndex selects one shared border for all four sides; its
		        				// color and width replace the running lineColor and lineWidth.
		        				if(cell_config.BorderIndex != null)
		        				{
		        					TZDataSheetDesign.SheetDataModel.BorderConfig border = _datasheet_design.SheetDataModel.BorderConfig.get(cell_config.BorderIndex);
		        					lineColor = border.Color;
		        					lineWidth = border.Width;
		        				}
		        				
		        				if(!TextUtils.isEmpty(cell_config.Background))
		        					fill_color = cell_config.Background;
		        				
		        				if(!TextUtils.isEmpty(cell_config.Foreground))
									textView.setTextColor(Color.parseColor(cell_config.Foreground));
								else
									textView.setTextColor(Color.BLACK);
		        				
		        				textView.setGravity(Gravity.CENTER);
		        				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TZConfig.DEFAULT_FONT);
		        				
		        				textView.setBackground(TZUIUtil.GetGradientDrawable(lineColor, fill_color, lineWidth, 0));
		        			}
		        			
		        			// Parsed int used for operate buttons; Color.parseColor throws
		        			// IllegalArgumentException if Background is not a recognized color
		        			// string.
		        			int backgroundColor = _datasheet_design.Background;
		        			
		        			if(width == null)
		        				width = PixelUtil.dp2px(64);
		        			
		        			if(height == null)
		        				height = PixelUtil.dp2px(24);

		        			if(cell_config != null && !TextUtils.isEmpty(cell_config.Background))
		        			{
		        				backgroundColor = Color.parseColor(cell_config.Background);
		        			}
		        			
		        			// A cell whose InputConfig.InputType is anything but None becomes an
		        			// operate button; InputType must be non-null because equals is called
		        			// on it.
		        			if(cell_config != null && cell_config.InputConfig != null)
		        			{
		        				if(!cell_config.InputConfig.InputType.equals("None") && show_config != null)
		        				{
		        					String input_config_text = cell_config.InputConfig.Text;
		    						
		    						// When InputConfig.Text is non-empty, the button shows it
		    						// instead of the cell text.
		    						if(!TextUtils.isEmpty(input_config_text))
		    							text = input_config_text;
		        				
		        					TZSheetDataOperateButton operate_btn = new TZSheetDataOperateButton(
		        							this.getContext(), 
		        							show_config.Column, 
		        							show_config.Row, 
		        							show_config.RowNumber, 
		        							cell_config.InputConfig.InputType, 
		        							text, 
		        							TZSheetTableController.this);
		        					
		        					operate_btn.setBackgroundColor(backgroundColor);
									
		        					operate_btn.setGravity(cell_config.GetHAlign());
		        					operate_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cell_config.GetFontSize());
									//操作按钮
									grid.addView(operate_btn, params);
									
									//上下左右边框设置
									_set_top_right_bottom_left_border(operate_btn, width, height, cell_config, lineWidth, lineColor, fill_color);
									// Skips _set_cell_content_by_edit_type, so an operate-button
									// cell never also receives an edit field or label.
									continue;
		        				}
							}

		        			// All remaining cells, including those without a design config, are
		        			// built according to their edit type.
		        			_set_cell_content_by_edit_type(params, edit_type, cell_config, grid, width, height, backgroundColor, lineWidth, lineColor, text, show_config);
		    			}
		    		}
		    	}
			}
		}
	}
	  		  
	/**
	 * Sets a view's background frame, and does nothing when cell_config is null, so such views
	 * keep their default background. A BorderIndex takes precedence over the per-side indices and
	 * yields one uniform gradient drawable. Otherwise each set side index adds a colored strip to
	 * an offscreen FrameLayout of width by height pixels, which is rendered to a bitmap and used
	 * as the background.
	 */
	protected void _set_top_right_bottom_left_border(View view, 
									int width, int height, 
									TZDataSheetDesign.SheetDataModel.CellConfig cell_config,
									int lineWidth,
									String lineColor,
									String fill_color)
	{
		if(cell_config != null)
		{
			if(cell_config.BorderIndex != null)
			{		
				view.setBackground(TZUIUtil.GetGradientDrawable(lineColor, fill_color, lineWidth, 0));
			}
			else
			{
				FrameLayout layout = new FrameLayout(this.getContext());
				layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
				
				// Holds whichever side was looked up last; it only signals that at least one side
				// exists, and staying null sends the view to the uniform drawable fallback.
				TZDataSheetDesign.SheetDataModel.BorderConfig border = null;
				if(cell_config.BorderLeftIndex != null)
				{
					border = _datasheet_design.SheetDataModel.BorderConfig.get(cell_config.BorderLeftIndex);
					
					ImageView left_border_label = new ImageView(this.getContext());
					
					if(!TextUtils.isEmpty(border.Color))
						left_border_label.setBackgroundColor(Color.parseColor(border.Color));
					// Border widths are used directly as pixel sizes, while width and height
					// arrive already converted from dp.
					FrameLayout.LayoutParams left_border_label_lp = new FrameLayout.LayoutParams(border.Width, height);
					
					left_border_label_lp.leftMargin = 0;
					left_border_label_lp.topMargin = 0;
					  
					left_border_label.setLayoutParams(left_border_label_lp);
					layout.addView(left_border_label);
				}
				
				if(cell_config.BorderTopIndex != null)
				{
					ImageView top_border_label = new ImageView(this.getContext());
					
					border = _datasheet_design.SheetDataModel.BorderConfig.get(cell_config.BorderTopIndex);
					
					if(!TextUtils.isEmpty(border.Color))
						top_border_label.setBackgroundColor(Color.parseColor(border.Color));
					FrameLayout.LayoutParams top_border_label_lp = new FrameLayout.LayoutParams(width, border.Width);
					
					top_border_label_lp.leftMargin = 0;
					top_border_label_lp.topMargin = 0;
					
					top_border_label.setLayoutParams(top_border_label_lp);
					layout.addView(top_border_label);
				}
					
				if(cell_config.BorderRightIndex != null)
				{
					ImageView right_border_label = new ImageView(this.getContext());
					
					border = _datasheet_design.SheetDataModel.BorderConfig.get(cell_config.BorderRightIndex);
					
					if(!TextUtils.isEmpty(border.Color))
						right_border_label.setBackgroundColor(Color.parseColor(border.Color));
					FrameLayout.LayoutParams right_border_label_lp = new FrameLayout.LayoutParams(border.Width, height);
					
					// Pushes the right strip to the far edge: a width of 128 px with a 2 px border
					// gives a leftMargin of 126.
					right_border_label_lp.leftMargin = layout.getLayoutParams().width - border.Width;
					right_border_label_lp.topMargin = 0;
					
					right_border_label.setLayoutParams(right_border_label_lp);
					layout.addView(right_border_label);
				}
				
				if(cell_config.BorderBottomIndex != null)
				{
					ImageView bottom_border_label = new ImageView(this.getContext());
					
					border = _datasheet_design.SheetDataModel.BorderConfig.get(cell_config.BorderBottomIndex);
					
					// The bottom strip's color goes through ZColor.s_ARGBToRGBA and ZColor, while
					// the other three sides use Color.parseColor.
					if(!TextUtils.isEmpty(border.Color))
						bottom_border_label.setBackgroundColor(new ZColor(ZColor.s_ARGBToRGBA(border.Color)).color());
					FrameLayout.LayoutParams bottom_border_label_lp = new FrameLayout.LayoutParams(width, border.Width);
					
					bottom_border_label_lp.leftMargin = 0;
					// Same placement for the bottom strip: a height of 48 px with a 2 px border
					// gives a topMargin of 46.
					bottom_border_label_lp.topMargin = height - border.Width;
					
					bottom_border_label.setLayoutParams(bottom_border_label_lp);
					layout.addView(bottom_border_label);
				}
				
				if(border != null)
				{
					// An empty fill color leaves the strips on a transparent ground.
					if(!TextUtils.isEmpty(fill_color))
						layout.setBackgroundColor(Color.parseColor(fill_color));
					else
						layout.setBackgroundColor(Color.TRANSPARENT);

					// The FrameLayout is never attached to a window, so it must be measured with
					// EXACTLY specs and laid out before buildDrawingCache; otherwise it has no
					// size and no bitmap to capture.
					layout.setDrawingCacheEnabled(true);
					layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
					layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
					
					layout.buildDrawingCache();
					Bitmap bitmap = layout.getDrawingCache();
					
					view.setBackground(new BitmapDrawable(bitmap));
				}
				else
				{
					view.setBackground(TZUIUtil.GetGradientDrawable(lineColor, fill_color, lineWidth, 0));
				}
			}
		}
	}
	
	/**
	 * Builds the widget chosen by edit_type and adds it to the grid. None or Readonly, or a null
	 * show_config, yield a plain TextView; Submit and Modify yield a submit field; Input yields a
	 * scan field, or a combo box when select values exist and the design's InputType is Select.
	 * Any other edit type adds nothing, leaving the cell empty.
	 */
	protected void _set_cell_content_by_edit_type(
					 GridLayout.LayoutParams params, 
					 String edit_type, 
					 TZDataSheetDesign.SheetDataModel.CellConfig cell_config,
					 GridLayout cell,
					 int width, 
					 int height, 
					 int background_color, 
					 int lineWidth,
					 String lineColor,
					 String text,
					 WebApiClient.CellShowConfig show_config)
	{
		// Colors and font size are recomputed from cell_config here, independent of the caller's
		// running fill_color, so this fill_color starts from white on every call.
		String fill_color = "#FFFFFF";
		int text_color = _datasheet_design.Foreground;
		int font_size = TZConfig.DEFAULT_FONT;
		
		if(cell_config != null)
		{
			if(!TextUtils.isEmpty(cell_config.Background))
        		fill_color = cell_config.Background;
        	
        	if(!TextUtils.isEmpty(cell_config.Foreground))
        		text_color = Color.parseColor(cell_config.Foreground);
        	
        	font_size = cell_config.GetFontSize();
		}
  		
		if(!edit_type.equals("None") 
			&& !edit_type.equals("Readonly")
			&& show_config != null)
    	{
    		EditText edit_text = null;
    		
        	if(edit_type.equals("Submit")
        		|| edit_type.equals("Modify"))
    		{
    	    	TZSheetDataSubmitEditText submit_edit_text = new TZSheetDataSubmitEditText(this.getContext(), show_config.Column, show_config.Row, show_config.RowNumber, this);
    	    	
    	    	_set_text_view_parameter(submit_edit_text, text, text_color, font_size, width, height);

    			_set_top_right_bottom_left_border(submit_edit_text, width, height, cell_config, lineWidth, lineColor, fill_color);
    	    	
    	    	submit_edit_text.setLayoutParams(params);
    	    	
    	    	cell.addView(submit_edit_text);
    	    	
    	    	edit_text = submit_edit_text;
    		}
    		else if(edit_type.equals("Input"))
    		{
    			//其它情况为可修改的
    			if(show_config.LstSelectValue == null || cell_config == null || !cell_config.DataConfig.InputType.equals("Select"))
    			{
    				//扫描和普通编辑
    				TZSheetDataScanEditText scan_edit_text = new TZSheetDataScanEditText(this.getContext(), edit_type.equals("Input"), show_config.Column, show_config.Row, show_config.RowNumber, this);
    				
    				_set_top_right_bottom_left_border(scan_edit_text, width, height, cell_config, lineWidth, lineColor, fill_color);
    				
    				_set_text_view_parameter(scan_edit_text, text, text_color, font_size, width, height);

    				scan_edit_text.setLayoutParams(params);

    				cell.addView(scan_edit_text);

    				edit_text = scan_edit_text;
    			}
    			else
    			{
    				//下拉选单编辑
    				TZSheetDataCombox combox = new TZSheetDataCombox(this.getContext(), Color.parseColor(fill_color), 
																_datasheet_design.Foreground, 
																TZConfig.DEFAULT_FONT, 
																false, 
																false, 
																width, 
																height, 
																show_config.LstSelectValue, 
																show_config, 
																this);

		        	// The combo box is not assigned to edit_text, so the color and gravity steps
		        	// below do not touch it; its inner _text receives the text settings instead.
		        	combox.setLayoutParams(params);

		        	_set_text_view_parameter(combox._text, text, text_color, font_size, width, height);
		        		
		        	_set_top_right_bottom_left_border(combox, width, height, cell_config, lineWidth, lineColor, fill_color);
    				
    				cell.addView(combox);
    			}
    		}
    		
    		if(edit_text != null)
    		{
    			// cell_config is non-null here, since edit_text is set only on editable branches,
    			// which require an edit type taken from cell_config.
    			if(cell_config.BorderIndex != null)
    				edit_text.setBackground(TZUIUtil.GetGradientDrawable(lineColor, fill_color, lineWidth, 0));
    			
    			edit_text.setTextColor(text_color);

    			if(cell_config != null)
    				edit_text.setGravity(cell_config.GetHAlign());
    			else
    				edit_text.setGravity(Gravity.CENTER);
    		}
    	}
    	else
        {
    		//不可修改的, 跳过状态也是如此..
    		TextView text_view = new TextView(this.getContext());
    		
    		text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TZConfig.DEFAULT_FONT);
    		text_view.setLayoutParams(params);
    		
    		if(cell_config != null)
    			text_view.setGravity(cell_config.GetHAlign());
    		else
    			text_view.setGravity(Gravity.CENTER);

    		_set_text_view_parameter(text_view, text, text_color, font_size, width, height);
    		
    		_set_top_right_bottom_left_border(text_view, width, height, cell_config, lineWidth, lineColor, fill_color);
    		
    		cell.addView(text_view);
        }
	}
	
	/**
	 * Shared text setup for every cell widget: it sets text, color and a dip font size, and fixes
	 * width and height in pixels so the widget matches its grid slot.
	 */
	protected  void _set_text_view_parameter(TextView text_view, 
										String title, 
										int text_color, 
										int font_size, 
										int width, 
										int height)
	{
		text_view.setText(title);
		text_view.setTextColor(text_color);
        text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, font_size);
        text_view.setWidth(width);
        text_view.setHeight(height);
	}

	/**
	 * The widget callbacks have empty bodies, so focus changes, text edits, combo picks, submit
	 * clicks and row operations reported by the cells trigger nothing in this controller.
	 */
	@Override
	public void FocusChanged() 
	{

	}

	@Override
	public void OnTextChanged(String value) 
	{

	}

	@Override
	public void OnSheetDataComboxItemClick(TZSheetDataCombox combox, WebApiClient.CellShowConfig show_config) 
	{

	}

	@Override
	public void OnSheetDataSubmitRightButtonClicked(int table_index, int row, int row_number, String value) 
	{
		
	}

	@Override
	public void OnTextFieldModify(int table_index, int row, int row_number, String value, TZSheetDataScanEditText scan_edit_text) {
		
	}

	@Override
	public void OnSheetRowEdit(int table_index, int row, int row_number, String value) {
		
	}

	@Override
	public void OnSheetRowAdd(int table_index, int row, int row_number, String value) {
		
	}

	@Override
	public void OnSheetRowDelete(int table_index, int row, int row_number, String value) {
		
	}

	@Override
	public void OnSheetRowEditAll(int table_index, int row, int row_number, String value) {
		
	}

	@Override
	public void OnSheetRowSearch(int table_index, int row, int row_number, String value) {
		
	}
}
