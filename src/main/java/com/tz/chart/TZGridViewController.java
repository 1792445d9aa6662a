/*
 * Builds a two-pane table: the left pane holds the fixed columns and the right pane, inside a
 * horizontal scroll view, holds the rest, each as a vertical stack of a header FrameLayout, a
 * count (totals) row and a list. All data, including row count, column widths, titles, cell texts
 * and row heights, is read from the TZGridCallback, and events such as row selection, sorting and
 * drill-down go back to it. reload_data lays out the headers, count rows and list sizes, then
 * attaches the two adapters, whose rows are built by TZGridBuildNormalRow or
 * TZGridBuildLeftCombinRow. Scrolling either list is mirrored into the other so rows stay aligned,
 * and the selected row is kept in _currentPosition and painted by both adapters. Only the
 * five-argument constructor builds the panes and adapters, so reload_data and the adapters need
 * it.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tz.R;
import com.tz.blockviewcontroller.TZDrawTableTriangle;
import com.tz.model.TZTableDesign;
import com.tz.util.EnumFieldOrder;
import com.tz.util.MyLog;
import com.tz.util.PixelUtil;
import com.tz.util.TZColorUtil;
import com.tz.util.TZConfig;
import com.tz.util.TZHScrollView;
import com.tz.util.TZListView;
import com.tz.util.TZScrollViewEventCallback;
import com.tz.util.TZUIUtil;
import com.tz.util.TZUtil;

import java.util.ArrayList;

public class TZGridViewController extends LinearLayout implements AbsListView.OnScrollListener, TZScrollViewEventCallback{

	/**
	 * Supplies every size, title and cell text, and receives selection, sort and drill-down
	 * events.
	 */
	TZGridCallback _callback;
	/**
	 * _table_view1 lists the fixed columns and _table_view2 the scrollable ones; both show the
	 * same row positions.
	 */
	TZListView _table_view1,_table_view2;
	FrameLayout _head_view1,_head_view2;
	LinearLayout _count_view1,_count_view2;
	LinearLayout _right_component,_left_component;
	TZHScrollView _scroll_view;
	/**
	 * Width and height of each list, read at the end of reload_data and used as the clip bounds
	 * when mirroring scroll offsets.
	 */
	int _table1_right_left = 0,_table1_bottom_top = 0,_table2_right_left = 0,_table2_bottom_top = 0;
	/**
	 * Set to false on the list being scrolled programmatically, so the scroll event that move
	 * causes is not mirrored back; _process_scroll sets it true again after consuming it.
	 */
	boolean _table_view1_handle_scroll = true,_table_view2_handle_scroll = true;
	boolean _isMultiLine = false;
	/**
	 * Index of the highlighted row, or -1 for none.
	 */
	protected int _currentPosition = -1;
	/**
	 * Number of header rows, taken from column 0's title list; clicking column 0's title toggles
	 * row/column conversion only when this is 1.
	 */
	private int _head2_column_have_rows = 1;
	/**
	 * Counts onScroll calls so only every other one triggers a sync.
	 */
	private int _scroll_cnt = 0;
	private boolean _row_convert_column_on = false;
	private TZTableDesign _chart_design = null;
	/**
	 * Row height in pixels, also used for each header row and the count row; the design's dp value
	 * replaces the default only when it is nonzero.
	 */
	private int _table_row_height = TZConfig.TABLE_TITLE_HEIGHT,_head_height = 0;
	/**
	 * _init_row_convert stays true until the first reload_data; _reload_show_count records whether
	 * the count row is shown and is passed to every row builder.
	 */
	private Boolean _init_row_convert=true,_reload_show_count = false;
	public Context _context;
	private LeftAdapter _leftadapter;
	private RightAdapter _rightAdapter;
	
	public TZGridViewController(Context context){
		super(context);
		this._context = context;
	}
	
	public TZGridViewController(Context context,TZTableDesign table_design,TZGridCallback callback,FrameLayout.LayoutParams frame,boolean isMultiLine){
		super(context);
		setOrientation(HORIZONTAL);
		setLayoutParams(frame);
		this._isMultiLine = isMultiLine;
		this._context = context;
		this._callback = callback;
		this._chart_design = table_design;
		this._row_convert_column_on = _chart_design.TableRowToColumn;
		if (_chart_design.TableRowHeight != 0){
			_table_row_height = PixelUtil.dp2px(_chart_design.TableRowHeight);
		}
		
		// Both lists share the same adapters' row count, so a position in one list names the same
		// row in the other.
		_table_view1 = new TZListView(_context);
		_table_view2 = new TZListView(_context);
		_table_view2.SetScrollViewEventCallback(this);
		_table_view1.SetLinkListView(_table_view2);
		
		// Fast scrolling is turned off on both lists whenever rows are converted to columns or an
		// index column is added.
		if (_row_convert_column_on||_chart_design.TableAddIndexColumn){
			_table_view1.setFastScrollEnabled(false);
			_table_view2.setFastScrollEnabled(false);
		}
		// A tap on either list moves the highlight in both lists first, then reports the same
		// position to the callback.
		_table_view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
            	_selectRowAtIndexPath(position);
            	_callback.OnSelectedRow(position);
            }
        });
		
		_table_view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
            	_selectRowAtIndexPath(position);
            	_callback.OnSelectedRow(position);
            }
        });
		
		// Both lists report to this object, which copies one list's offset into the other.
		_table_view1.setOnScrollListener(this);
		_table_view2.setOnScrollListener(this);
		_table_view1.setFocusable(false);
		_table_view2.setFocusable(false);
		
		_head_view1 = new FrameLayout(_context);
		_head_view2 = new FrameLayout(_context);
		
		_count_view1 = new LinearLayout(_context);
		_count_view2 = new LinearLayout(_context);
		_right_component = new LinearLayout(_context);
		_left_component = new LinearLayout(_context);
		_scroll_view = new TZHScrollView(_context);
		
		_table_view1.setDividerHeight(0);
		_table_view2.setDividerHeight(0);
		
		LayoutParams rightLP = new LayoutParams(-1,-1);
		_scroll_view.setLayoutParams(rightLP);
		_scroll_view.setHorizontalScrollBarEnabled(false);
		_scroll_view.setScrollbarFadingEnabled(false);
		
		_left_component.setOrientation(LinearLayout.VERTICAL);
		_left_component.addView(_head_view1);
		// The callback decides whether the count row sits below or above the list; the right pane
		// uses the same test so the two panes stay level.
		if (_callback.OnGetCountShowBottom()){
			_left_component.addView(_table_view1);
			_left_component.addView(_count_view1);
		}else{
			_left_component.addView(_count_view1);
			_left_component.addView(_table_view1);	
		}
		addView(_left_component);
		
		_right_component.setOrientation(LinearLayout.VERTICAL);
		_right_component.addView(_head_view2);
		if (_callback.OnGetCountShowBottom()){
			_right_component.addView(_table_view2);
			_right_component.addView(_count_view2);
		}else{
			_right_component.addView(_count_view2);
			_right_component.addView(_table_view2);
		}
		
		// Only the right pane scrolls sideways, so the fixed columns stay in view.
		_scroll_view.addView(_right_component);
		addView(_scroll_view);
		
		if (TZUtil.s_ome_model.vpn_login){
			_table_view1.setVerticalScrollBarEnabled(false);
			_table_view2.setVerticalScrollBarEnabled(false);
			_scroll_view.setVerticalScrollBarEnabled(false);
		}
		
		// The adapters are not attached here; reload_data attaches them after sizing the lists.
		_leftadapter = new LeftAdapter();
		_rightAdapter = new RightAdapter();
	}

	@Override
	public void OnScrollViewTouchUp(TZListView listview) {
		_process_scroll(listview);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Syncing when scrolling stops catches the final offset of a fling.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			_process_scroll(view);	
		}
	}

	/**
	 * Copies the source list's first visible position and that row's top offset into the other
	 * list via setSelectionFromTop. The empty Rect is shifted to the child's top minus the list's
	 * scroll, so r.top carries that offset; for example a first row scrolled 12 px out of view
	 * gives -12, and the other list shows the same row 12 px above its top. The target's handle
	 * flag is cleared before the move, so the event that move raises finds the flag false, skips
	 * mirroring and resets it.
	 */
	private void _process_scroll(AbsListView view){
		if (view == _table_view1){
			View table_view1_child0 = _table_view1.getChildAt(0);
			if (_table_view1_handle_scroll){
				if (table_view1_child0 != null){
					Rect r = new Rect();
					_getChildVisibleRectView1(table_view1_child0,r);
					_table_view2_handle_scroll = false;
					_table_view2.setSelectionFromTop(_table_view1.getFirstVisiblePosition(),r.top);
				}
			}
			_table_view1_handle_scroll = true;
		}else if (view == _table_view2){
			View table_view2_child0 = _table_view2.getChildAt(0);
			if (_table_view2_handle_scroll){
				if (table_view2_child0 != null){
					Rect r = new Rect();
					_getChildVisibleRectView2(table_view2_child0,r);
					_table_view1_handle_scroll = false;
					_table_view1.setSelectionFromTop(_table_view2.getFirstVisiblePosition(),r.top);
				}
			}
			_table_view2_handle_scroll = true;
		}
	}
	
    @Override
    public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount){
		// Only odd-numbered calls, and only those from the right list, are mirrored while
		// scrolling, which halves the sync work; the left list is synced when scrolling goes idle.
		_scroll_cnt++;
		if (_scroll_cnt % 2 == 1){
		    if (view == _table_view2){
				_process_scroll(view); 
		    } 
		}	
    }
    
    public void reload_data(){
		if (_init_row_convert&&_row_convert_column_on){
			// first load with row/column conversion on: switch it on and reload once
			_init_row_convert = false;
			if (!_callback.OnGetRowConvertColumn()){
				// Clearing the flag before recursing makes the nested call skip this block and do
				// the real load. If conversion is already on, this call goes on to load.
				_callback.OnSetRowConvertColumn(true);
				reload_data();
				return;
		    }
		}
		// A reload drops the row highlight.
		_clear();
		MyLog.logMsg("reload_data");
		// With an index column, the design's FixedColumnCount counts that column too, so one less
		// data column goes left; for example FixedColumnCount 3 gives two data columns plus the
		// index column.
		int fixed_column_count = _callback.OnGetFixedColumnCount(),head_height;
		if (_chart_design.TableAddIndexColumn){
			fixed_column_count = _chart_design.FixedColumnCount - 1;
		}
		int column_count = _callback.OnGetColumnCount(),width_1 = 0,width_2 = 0,table_1_height;
		ArrayList<Integer>ar_column_width = _callback.OnGetColumnWidth();
		ArrayList<ArrayList<String>>ar2_column_title = _callback.OnGetColumnTitle();
		ArrayList<String>ar_column_count_text = _callback.OnGetColumnCountText();
		
		if (ar2_column_title.size() > 0){
			_head2_column_have_rows = ar2_column_title.get(0).size();
		}
		
		// With too few widths the method returns before any layout, leaving the previous headers,
		// counts and adapters in place.
		if (ar_column_width.isEmpty()||ar_column_width.size() < column_count){
			return;
		}

		// Splits the total width at the fixed count; widths [80,60,100,120] with one fixed column
		// give width_1 80 and width_2 280.
		for(int i = 0;i < fixed_column_count;i++){
			width_1 += ar_column_width.get(i);
		}
		for(int i = fixed_column_count;i < column_count;i++){
			width_2 += ar_column_width.get(i);
		}
		// One row height per header row, for example two header rows at 40 px give 80; a hidden
		// header takes no height.
		head_height = _table_row_height *(ar2_column_title.size() > 0 ? ar2_column_title.get(0).size() : 1);
		if (!_callback.OnGetShowHead()){
			head_height = 0;
		}
		_head_height = head_height;
		_reset_title_row(_head_view1,0,fixed_column_count,ar_column_width,ar2_column_title,_table_row_height,true);
		_reset_title_row(_head_view2,fixed_column_count,column_count-fixed_column_count,ar_column_width,ar2_column_title,_table_row_height,true);
		// The index column's width is added only after the titles are built, because
		// _reset_title_row places that column itself.
		if (_chart_design.TableAddIndexColumn){
			width_1 += _chart_design.TableIndexColumnCalculateWidth;
		}
		_head_view1.setLayoutParams(new LinearLayout.LayoutParams(width_1,head_height));
		_head_view2.setLayoutParams(new LinearLayout.LayoutParams(width_2,head_height));
		// The count row is shown only when count texts exist, there is at least one row and rows
		// are not converted to columns.
		if (ar_column_count_text != null&&_callback.OnGetRowCount() > 0&&!_callback.OnGetRowConvertColumn()){
			_reload_show_count = true;
			boolean text_bold = _callback.OnGetColumnCountRowBold();
			int t_fixed_column_count = _callback.OnGetFixedColumnCount();
			int t_column_count = _callback.OnGetColumnCount();
			// Copies the callback's lists before inserting, so only the copies gain the index
			// column's width and an empty text cell, and the split uses the design's
			// FixedColumnCount, which includes the index column.
			if (_chart_design.TableAddIndexColumn){
				ArrayList<Integer> t_ar_width = new ArrayList<Integer>();
				ArrayList<String>t_ar_text = new ArrayList<String>();
				t_ar_width.addAll(ar_column_width);
				t_ar_text.addAll(ar_column_count_text);
				t_column_count++;
				t_ar_width.add(0,_chart_design.TableIndexColumnCalculateWidth);
				t_ar_text.add(1,"");
				_reset_count_row(_count_view1,0,_chart_design.FixedColumnCount,t_ar_width,t_ar_text,_table_row_height,text_bold);
				_reset_count_row(_count_view2,_chart_design.FixedColumnCount,t_column_count-_chart_design.FixedColumnCount,t_ar_width,t_ar_text,_table_row_height,text_bold);
			}else{
				_reset_count_row(_count_view1,0,t_fixed_column_count,ar_column_width,ar_column_count_text,_table_row_height,text_bold);
				_reset_count_row(_count_view2,t_fixed_column_count,t_column_count-t_fixed_column_count,ar_column_width,ar_column_count_text,_table_row_height,text_bold);	
			}

			_count_view1.setLayoutParams(new LinearLayout.LayoutParams(width_1,_table_row_height));
			_count_view2.setLayoutParams(new LinearLayout.LayoutParams(width_2,_table_row_height));	
			_count_view1.setVisibility(View.VISIBLE);
			_count_view2.setVisibility(View.VISIBLE);
		}else{
			// A hidden count row gets zero height so the list takes its place.
			_reload_show_count = false;
			_count_view1.setLayoutParams(new LinearLayout.LayoutParams(width_1,0));
			_count_view2.setLayoutParams(new LinearLayout.LayoutParams(width_2,0));
			_count_view1.setVisibility(View.INVISIBLE);
			_count_view2.setVisibility(View.INVISIBLE);
		}

		// Conversion hides the count rows even after they were laid out above.
		if (_callback.OnGetRowConvertColumn()){
			_count_view1.setVisibility(View.INVISIBLE);
			_count_view2.setVisibility(View.INVISIBLE);
		}

		if (!_callback.OnGetShowHead()){
			_head_view1.setVisibility(View.INVISIBLE);
			_head_view2.setVisibility(View.INVISIBLE);
		}

		if (_callback.OnGetCountShowBottom()){
			// With the count row at the bottom the list fills what is left of this view's height,
			// for example 600 - 40 - 80 = 480; this reads the layout params set in the
			// constructor.
			table_1_height = getLayoutParams().height-_table_row_height-head_height;
			_table_view1.setLayoutParams(new LinearLayout.LayoutParams(width_1,table_1_height));
			_table_view2.setLayoutParams(new LinearLayout.LayoutParams(width_2,table_1_height));
		}else{
			_table_view1.setLayoutParams(new LinearLayout.LayoutParams(width_1,LinearLayout.LayoutParams.WRAP_CONTENT));
			_table_view2.setLayoutParams(new LinearLayout.LayoutParams(width_2,LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		_leftadapter.notifyDataSetChanged();
		_rightAdapter.notifyDataSetChanged();
		_table_view1.invalidate();
		_table_view2.invalidate();
		// These read the last completed layout, not the params just set, so they can lag one
		// layout pass behind.
		_table1_right_left = _table_view1.getRight()-_table_view1.getLeft();
		_table1_bottom_top = _table_view1.getBottom()-_table_view1.getTop();
		_table2_right_left = _table_view2.getRight()-_table_view2.getLeft();
		_table2_bottom_top = _table_view2.getBottom()-_table_view2.getTop();
		// Attaching the adapters last makes the lists build rows with the sizes and
		// _reload_show_count set above.
		_table_view1.setAdapter(_leftadapter);
		_table_view2.setAdapter(_rightAdapter);
    }

    /**
     * Redraws rows only; headers, count rows and sizes keep their current layout.
     */
    public void refresh_list(){
		_leftadapter.notifyDataSetChanged();
		_rightAdapter.notifyDataSetChanged();
    }
    
    /**
     * Detaches all child views; the null checks let this run on an instance made by the
     * one-argument constructor.
     */
    public void destroy(){
		if (_head_view1!=null){
			_head_view1.removeAllViews();
		}
		
		if (_head_view2!=null){
			_head_view2.removeAllViews();
		}
		
		if (_count_view1!=null){
			_count_view1.removeAllViews();
		}
		
		if (_count_view2!=null){
			_count_view2.removeAllViews();
		}
		
		if (_scroll_view!=null){
			_scroll_view.removeAllViews();
		}
		
		if (_left_component!=null){
			_left_component.removeAllViews();
		}
		
		if (_right_component!=null){
			_right_component.removeAllViews();
		}
    }

    protected void selectRowAtIndexPath(int indexPath){
    	_selectRowAtIndexPath(indexPath);
    }
    
	private void _clear(){
		_currentPosition = -1;
	}

	/**
	 * Both adapters are notified so the highlight moves in both panes; it is painted when getView
	 * sees the new position.
	 */
	private void _selectRowAtIndexPath(int indexPath){
		_currentPosition = indexPath;
		_leftadapter.notifyDataSetChanged();
		_rightAdapter.notifyDataSetChanged();
	}

	/**
	 * Paints one row with the selected colors, going through direct MyTextView and ImageView
	 * children and one level into FrameLayout children.
	 */
	private void _set_row_selected(LinearLayout cell,int position){
        for (int i=0;i<cell.getChildCount();i++){
        	View _view = cell.getChildAt(i);
            if (_view instanceof MyTextView){
            	MyTextView text_view =(MyTextView) _view;
            	text_view.setTextColor(TZConfig.TABLE_SELECTED_TEXT_COLOR);
            	text_view.setBackgroundColor(TZConfig.TABLE_SELECTED_ROW_COLOR);           
            }else if (_view instanceof ImageView){
            	ImageView image =(ImageView) _view;
            	image.setBackgroundColor(TZConfig.TABLE_SELECTED_ROW_COLOR);           
            }else if (_view instanceof FrameLayout){
            	ViewGroup view_group = (ViewGroup)_view;
            	_view.setBackgroundColor(TZConfig.TABLE_SELECTED_ROW_COLOR);  
                for(int j = 0;j < view_group.getChildCount();j++){		   
                    View view = view_group.getChildAt(j);
                    if(view instanceof MyTextView){
                    	MyTextView text_view =(MyTextView) view;
                    	text_view.setTextColor(TZConfig.TABLE_SELECTED_TEXT_COLOR);
                    	text_view.setBackgroundColor(TZConfig.TABLE_SELECTED_ROW_COLOR);                   
                    }else{
                    	view.setBackgroundColor(TZConfig.TABLE_SELECTED_ROW_COLOR);  
                    }
                }
            }
        }
	}
  
	/**
	 * Builds a left-pane row through TZGridBuildNormalRow. With an index column, copies of the
	 * design, width and text lists get an extra first entry holding the row number, "1" for
	 * position 0, and the column count becomes the design's FixedColumnCount. An exception in that
	 * path is printed and width stays 0.
	 */
	private View _build_left_view(int position,View convertView,boolean drill_down){
		int start_column = 0,column_count = _callback.OnGetFixedColumnCount(),width = 0;
		ArrayList<TZTableColumnDesign> ar_design = _callback.OnGetColumnDesign();
		ArrayList<Integer> ar_width = _callback.OnGetColumnWidth();
		ArrayList<String> ar_text = _callback.OnGetRowText(position);
        int height = _callback.OnGetRowHeight(position);
        if (convertView == null){
        	convertView = new LinearLayout(_context);
        }
        if (_chart_design.TableAddIndexColumn){
        	// prepend the row index column
        	ArrayList<Integer> t_ar_width = new ArrayList<Integer>();
        	ArrayList<String>t_ar_text = new ArrayList<String>();
        	ArrayList<TZTableColumnDesign> t_ar_design = new ArrayList<TZTableColumnDesign>();
        	t_ar_width.addAll(ar_width);
        	t_ar_text.addAll(ar_text);
        	t_ar_design.addAll(ar_design);
        	t_ar_design.add(0,new TZTableColumnDesign());
        	t_ar_width.add(0,_chart_design.TableIndexColumnCalculateWidth);
        	t_ar_text.add(0,String.valueOf(position+1));
        	try{
        		width = TZGridBuildNormalRow.s_Build(_context,(LinearLayout)convertView,start_column,_chart_design.FixedColumnCount,position,height,_chart_design,t_ar_design,t_ar_width,t_ar_text,_isMultiLine,_reload_show_count,drill_down,_callback);
        	}catch (Exception e){
				e.printStackTrace();
			}
        }else{
        	width = TZGridBuildNormalRow.s_Build(_context,(LinearLayout)convertView,start_column,column_count,position,height,_chart_design,ar_design,ar_width,ar_text,_isMultiLine,_reload_show_count,drill_down,_callback);
        }
        
        // A zero width keeps the row's existing layout params.
        if (width > 0){
        	TZListView.LayoutParams params = new TZListView.LayoutParams(width,height);
        	convertView.setLayoutParams(params);
        }
        return convertView;
	}

	/**
	 * Builds a right-pane row starting after the fixed columns; with an index column the start is
	 * FixedColumnCount - 1, matching reload_data, for example six columns with FixedColumnCount 3
	 * start at 2 and build 4. Right-pane rows are always built with drill_down false.
	 */
	private View _build_right_view(int position, View convertView, boolean drill_down) {
		int start_column = _callback.OnGetFixedColumnCount(),column_count = 0,width = 0;
		if (_chart_design.TableAddIndexColumn){
			start_column = _chart_design.FixedColumnCount - 1;
		}
		column_count = _callback.OnGetColumnCount() - start_column;
		ArrayList<TZTableColumnDesign> ar_design = _callback.OnGetColumnDesign();
		ArrayList<Integer> ar_width = _callback.OnGetColumnWidth();
		ArrayList<String> ar_text = _callback.OnGetRowText(position);
        int height = _callback.OnGetRowHeight(position);
        if (convertView != null){
        	width = TZGridBuildNormalRow.s_Build( _context,(LinearLayout)convertView,start_column,column_count,position,height,_chart_design,ar_design,ar_width,ar_text,_isMultiLine,_reload_show_count,false,_callback);	
        }else{
        	convertView = new LinearLayout(_context);
        	width = TZGridBuildNormalRow.s_Build(_context,(LinearLayout)convertView,start_column,column_count,position,height,_chart_design,ar_design,ar_width,ar_text,_isMultiLine,_reload_show_count,false,_callback);
        }
        
        if (width > 0) {
        	TZListView.LayoutParams params = new TZListView.LayoutParams(width, height);
        	convertView.setLayoutParams(params);
        }
        return convertView;
	}

	private void _reset_title_row(FrameLayout head_view,int start,int count,ArrayList<Integer> ar_width,ArrayList<ArrayList<String>> ar2_text,int height,boolean text_bold){
		// ar2_text is indexed [column][header row], and every column's list is read as having the
		// same length as column 0's. An empty ar2_text gives no title rows. ar_used is row-major over this
		// pane's columns, so cell (row, index) is row*count+index.
		int row_count = ar2_text.isEmpty() ? 0 : ar2_text.get(0).size(),cell_count = row_count * count,index,end_column;
		
		ArrayList<Boolean> ar_used = new ArrayList<Boolean>();
		for (index = 0;index<cell_count;index++){
			ar_used.add(false);
		}
		
		// Old header cells are removed first, so every reload rebuilds the header from scratch.
		if (head_view.getChildCount()>0){
			head_view.removeAllViews();
		}
		
		// The index column's header sits at x 0 in the left pane and is one header row tall.
		if (head_view == _head_view1&&_chart_design.TableAddIndexColumn){
			MyTextView label = new MyTextView(_context,_isMultiLine);
			label.setBackgroundColor(Color.WHITE);
			label.setTextColor(Color.BLACK);
			label.setGravity(Gravity.CENTER);
			label.setText("序号");
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TZConfig.DEFAULT_FONT);
			label.setBackground(TZUIUtil.GetGradientDrawable(_chart_design.TableSplitLineColor,"#FFFFFF",_chart_design.TableSplitLineHeight,0));
			
			android.widget.FrameLayout.LayoutParams lp =new android.widget.FrameLayout.LayoutParams(_chart_design.TableIndexColumnCalculateWidth,height);
			lp.topMargin = 0;
			lp.leftMargin = 0;
			head_view.addView(label,lp);
		}
		
		// merge adjacent header cells with the same title, horizontally and then downwards
		for (int row = 0;row<row_count;row++){
			String title = null;
			Integer begin_index = null,end_index = null;
			// index runs one past the last column so the run still open at the row's end is drawn
			// when index equals count; row titles ["A","A","B"] give a cell over columns 0-1, then
			// one over column 2.
			for (index = 0;index<=count;index++){
				String temp_title = null;
				if (index<count){
					int cell_index = row*count+index;
					// A cell already covered by a cell merged down from a row above is skipped,
					// and it also ends the current run.
					if (!ar_used.get(cell_index)){
						temp_title = ar2_text.get(start+index).get(row);
						if (title == null){
							title = temp_title;
							begin_index = index;
							end_index = index;
							continue;
						}else{
							if (temp_title.equals(title)){
								end_index = index;
								continue;
							}
						}
					}
				}
				
				if (title != null){
					// Walks down while every column in the run repeats the title; the loop stops
					// one row past the last match, hence the decrement. With two header rows both
					// "A", end_column reaches 2 and becomes 1, so the cell spans both rows.
					for (end_column=row+1;end_column<row_count;end_column++){
						int j = begin_index;
						for (;j<=end_index;j++){
							if (!ar2_text.get(start+j).get(end_column).equals(title)){
								break;
							}
						}
						if (j<=end_index){
							break;
						}
					}
					
					end_column--;
					// Marks the covered cells so later rows skip them.
					for (int i=row;i<=end_column;i++){
						for (int j=begin_index;j<=end_index;j++){
							ar_used.set(i*count+j,true);
						}
					}
					
					MyTextView  title_view = new MyTextView(_context,TZConfig.TABLE_TITLE_PADDING,true);
				    // The tag holds the absolute column index that the click handlers read back.
				    title_view.setTag(begin_index+start);
				    android.widget.FrameLayout.LayoutParams lp;
				    // Left offset is the width of this pane's columns before the run, plus the
				    // index column in the left pane.
				    int x_offset = 0,width = 0,column = 0;
				    if (_chart_design.TableAddIndexColumn&&head_view == _head_view1){
				    	x_offset = _chart_design.TableIndexColumnCalculateWidth;
				    }
				    for(;column < begin_index;column++){
				    	x_offset += ar_width.get(start+column);
				    }
				    for(;column <= end_index;column++){
				    	width += ar_width.get(start+column);
				    }
				    // Height covers all merged rows and the top margin puts the cell at its first
				    // header row.
				    lp = new android.widget.FrameLayout.LayoutParams(width,(end_column-row+1)*height);
				    lp.topMargin = height*row;
				    lp.leftMargin = x_offset;
				    title_view.setBackground(TZUIUtil.GetGradientDrawable(_chart_design.TableSplitLineColor,"#FFFFFF",_chart_design.TableSplitLineHeight,0)); 
				    title_view.setGravity(Gravity.CENTER);
				    String text_str = ar2_text.get(begin_index+start).get(row);
				    // This one literal is shown without its leading "0".
				    if (text_str.equals("0合计")){
				    	title_view.setText("合计");
				    }else{
				    	title_view.setText(text_str);
				    }
				    
				    if (text_bold){
				    	title_view.getPaint().setFakeBoldText(true);
				    	title_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TZConfig.DEFAULT_BOLD_FONT);
				    }else{
				    	title_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TZConfig.DEFAULT_FONT);
				    }

				    Boolean need_click = true;
				    // In converted mode, titles after column 0 are drawn in the drill-down color
				    // when the callback has a positive drill-down id; one specific title under
				    // vpn_login stays black and gets no click handler.
				    if (_callback.OnGetRowConvertColumn()&&(begin_index+start)>0&&_callback.OnGetDrillDownID() > 0){
				    	if (text_str.equals("全国")&&TZUtil.s_ome_model.vpn_login){
				    		need_click = false;
				    		title_view.setTextColor(Color.BLACK);
				    	}else{
				    		title_view.setTextColor(TZColorUtil.DRILLDOWN_COLOR.color());	
				    	}
				    }else{
				    	title_view.setTextColor(Color.BLACK);
				    }
				    
				    EnumFieldOrder order_state = _callback.OnGetColumnOrderState((begin_index+start));
				    // Only cells that reach the bottom header row get handlers and a sort
				    // indicator; group titles above stay plain.
				    if (end_column == row_count-1){
				    	// A long press on column 0's title asks the callback to sort by column 0.
				    	if (  title_view.getTag().toString().equals("0")){
				    		 title_view.setOnLongClickListener(new OnLongClickListener(){
			                    @Override
			                    public boolean onLongClick(View v) {        	
			                    	_callback.OnColumnOrder(0);
			                    	return true;
			                    }
				    		});
				    	}
				    	
				    	if (need_click){
				    		 title_view.setOnClickListener(new OnClickListener(){
					             @Override
					             public void onClick(View v){ 
					            	 // A click on column 0, when conversion is enabled in the
					            	 // design, toggles conversion and reloads, but only with a
					            	 // single header row. Any other title drills down on column -
					            	 // 1 when converted and the drill-down id is positive, or
					            	 // sorts by that column when not converted.
					            	 if (v.getTag().toString().equals("0")&&_row_convert_column_on){
					            		 if (_head2_column_have_rows == 1){
					            			 try{
					            				 if (_callback.OnGetRowConvertColumn()){
							                		_callback.OnSetRowConvertColumn(false);
					            					reload_data();
							                	}else{
							                		_callback.OnSetRowConvertColumn(true);
							                		reload_data();
							                	}
											 }catch(Exception e){
												e.printStackTrace();
											 }
					            		 }
					            	 }else{
					            		 try{
						            		 if (_callback.OnGetRowConvertColumn()){
						            			 if (_callback.OnGetDrillDownID() > 0){
						            				int column = (Integer) v.getTag();
						            				_callback.OnDrillDown(column-1);
						            			 }
						            		 }else{
						            			_callback.OnColumnOrder(Integer.parseInt(v.getTag().toString()));
						            		 }
					            		 }catch(Exception e){
					            			e.printStackTrace();
					            		 }
					            	 }
					             }
				    		});	
				    	}
				    	
				    	 View head_cell = title_view;
				    	// A sorted column's title is wrapped in a TZDrawTableTriangle, and the
				    	// wrapper is added in its place.
				    	if (order_state != EnumFieldOrder.NONE){
				    		TZDrawTableTriangle triangle = new TZDrawTableTriangle(_context,title_view,width,(end_column-row+1)*height,_callback,order_state);
					        head_cell = triangle;
					    }
					    head_view.addView(head_cell,lp);
				    }else{
				    	head_view.addView(title_view,lp);
				    }
				    
				    // The cell that ended the run starts the next one; if it was skipped or past
				    // the end its title is null, so the next unused cell starts fresh.
				    title = temp_title;
				    begin_index = index;
				    end_index = index;
				}
			}
		}
	}

	/**
	 * Refills a count row, reusing its existing MyTextView children in order and creating new ones
	 * for any extra columns. Returns the summed width, for example widths [80,60] give 140, though
	 * reload_data does not use it.
	 */
	private int _reset_count_row(LinearLayout countView,int start,int count,ArrayList<Integer> ar_width,ArrayList<String> ar_column_count_text,int height,boolean text_bold){
		int x_offset = 0,index;
		ArrayList<MyTextView> ar_label = new ArrayList<MyTextView>();
		int countViewCount = countView.getChildCount();
		for (int i = 0;i < countViewCount;i++){
			// Index 0 each time, because each removal shifts the remaining children down.
			ar_label.add((MyTextView)countView.getChildAt(0));
			countView.removeViewAt(0);
		}
		
		for(index=0;index<count;index++){
			MyTextView  _textView;
			if (index < ar_label.size()){
				_textView = ar_label.get(index);
			}else{
				_textView = new MyTextView(_context,TZConfig.TABLE_TITLE_PADDING,_isMultiLine);
			}	
			
			String content = ar_column_count_text.get(start+index);
			_textView.setText(content);
			int width = ar_width.get(start+index);
			_textView.setBackgroundResource(R.drawable.textview_border);
			_textView.setGravity(Gravity.CENTER);
			if (text_bold){
				_textView.getPaint().setFakeBoldText(true);
				_textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TZConfig.DEFAULT_BOLD_FONT);
			}else{
				_textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TZConfig.DEFAULT_FONT);
			}
			countView.addView(_textView,new LinearLayout.LayoutParams(width,height));
			x_offset += width;
		}
		return x_offset;
	}

	/**
	 * Moves the empty rect to the child's offset in the left list and clips it to the cached list
	 * bounds; _process_scroll reads only r.top.
	 */
	private boolean _getChildVisibleRectView1(View child, Rect r){
	    int dx = child.getLeft() - _table_view1.getScrollX();
	    int dy = child.getTop() - _table_view1.getScrollY();
	    r.offset(dx,dy);
	    return r.intersect(0,0,_table1_right_left,_table1_bottom_top);
	}


	private boolean _getChildVisibleRectView2(View child, Rect r){
	    int dx = child.getLeft() - _table_view2.getScrollX();
	    int dy = child.getTop() - _table_view2.getScrollY();
	    r.offset(dx,dy);
	    return r.intersect(0,0,_table2_right_left,_table2_bottom_top);
	}

	/**
	 * Supplies the left list with one item per callback row; each item and id is just its
	 * position.
	 */
	public class LeftAdapter extends BaseAdapter{
		
	    @Override
	    public int getCount(){
	        return _callback.OnGetRowCount();
	    }

	    @Override
	    public Object getItem(int position) {
	        return position;
	    }

	    @Override
	    public long getItemId(int position){
	        return position;
	    }

	    @Override
	    public View getView(int position,View convertView,ViewGroup parent){
	    	boolean drill_down = false;
	    	if (_callback.OnGetDrillDownID() > 0){
	    		drill_down = true;
	    	}
    		// When the callback's merge map has an entry for column 0, left rows come from
    		// TZGridBuildLeftCombinRow instead of the normal builder.
    		if (_callback.OnGetColumnMerge().containsKey(0)){
        		if (convertView == null){
        			convertView = new LinearLayout(_context);
        		}
    			TZGridBuildLeftCombinRow.s_Build(_context,position,convertView,_chart_design,_isMultiLine,_reload_show_count,drill_down,_callback);
    		}else{
    	    	convertView = _build_left_view(position, convertView,drill_down);
    		}

	        // The highlight is painted after the row is built, on the recycled or new view.
	        if (position == _currentPosition){
	        	_set_row_selected((LinearLayout)convertView, position);
	        }  
	        return convertView;
	    }
	}

	/**
	 * Returns the same row count as LeftAdapter so positions line up across the two lists.
	 */
	public class RightAdapter extends BaseAdapter{
		
	    @Override
	    public int getCount(){
	        return _callback.OnGetRowCount();
	    }

	    @Override
	    public Object getItem(int position) {
	        return position;
	    }

	    @Override
	    public long getItemId(int position){
	        return position;
	    }

	    @Override
	    public View getView(int position,View convertView,ViewGroup parent){
	    	// Right rows never use the drill-down flag that the left pane passes.
	    	convertView = _build_right_view(position, convertView,false);
	        if(position == _currentPosition){
	        	_set_row_selected((LinearLayout) convertView, position);
	        }  
	        return convertView;
	    }
	}

}
