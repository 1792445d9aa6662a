/*
 * Shows a list of choices as a GridView that allows either one choice (Radio) or any number of
 * toggled choices. Labels come from _ar_lst_value and keys from _ar_lst_key. The constructor
 * inflates the layout and pairs one adapter with one click listener: side-filter mode uses text
 * cells recolored on selection, and the other mode uses rows with radio or check images. Every
 * part reads and writes the selected positions in _set_select_index: the click listeners, both
 * adapters' getView and GetCurrentSelectedKey. After data loads, _On_GetDefaultData_FromWeb seeds
 * that set from _default_key, sets the column count and refreshes the adapter. Each click reports
 * to the callback.
 */
package com.tz.SimpleBlockViewController;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.R;
import com.tz.model.TZInputDesign;
import com.tz.util.EnumTZVariableInputType;
import com.tz.util.PixelUtil;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZColorUtil;
import com.tz.util.TZDesignParameter;

import java.util.ArrayList;
import java.util.TreeSet;

public class TZInputPlainChooseViewController extends TZInputViewController {

    protected TextView _input_label = null;
    /**
     * Sorted set of selected positions, so GetCurrentSelectedKey emits keys in ascending position
     * order and a position can never be stored twice.
     */
    protected TreeSet<Integer> _set_select_index = new TreeSet();
    /**
     * Image of the row last picked by a radio click in the image adapter, kept so the next radio
     * click can switch it back to unselected.
     */
    protected ImageView _last_list_image_view = null;
    /**
     * Images that ComBoxAdapter.getView drew as radio-selected; the next radio click resets each
     * of them and empties the list.
     */
    protected ArrayList<ImageView> _ar_last_image_view = new ArrayList<ImageView>();
    /**
     * Filter cells drawn or clicked as selected; a radio click in side-filter mode resets each to
     * gray with the normal background, then empties the list.
     */
    protected ArrayList<TextView> _ar_last_filter_text_view = new ArrayList<TextView>();
    protected GridView _grid_view;
    /**
     * Set to one of the two inner adapters by the constructor; _On_GetDefaultData_FromWeb calls
     * notifyDataSetChanged on it after the selection changes.
     */
    BaseAdapter _adapter = null;

    public TZInputPlainChooseViewController(Context context, FrameLayout.LayoutParams frame,
          TZDesignParameter designParameter, TZCanvasParameter design_canvas,
          TZInputDesign input_design, TZInputVCCallback callback, Boolean isSideFilter) {
        super(context, frame, designParameter, design_canvas, input_design, callback, isSideFilter);
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(
              Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.plain_pop_window, null);
        view.setPadding(0, 0, 0, 0);
        _grid_view = view.findViewById(R.id.plain_pop_window_gridview);
        // Side-filter mode pairs ComBoxPlainFilterAdapter with SideListClickListener, and the
        // other mode pairs ComBoxAdapter with listClickListener. The highlight in both comes from
        // _set_select_index, not from the grid's own checked items.
        if (_is_side_filter) {
            view.setBackgroundColor(Color.TRANSPARENT);

            _adapter = new ComBoxPlainFilterAdapter(this.getContext());
            _grid_view.setAdapter(_adapter);
            _grid_view.setVerticalSpacing(10);
            _grid_view.setHorizontalSpacing(10);
            _grid_view.setBackgroundColor(Color.WHITE);
            _grid_view.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            _grid_view.setOnItemClickListener(SideListClickListener);
            _grid_view.setBackgroundColor(Color.TRANSPARENT);
        } else {
            _adapter = new ComBoxAdapter(this.getContext());
            _grid_view.setAdapter(_adapter);
            _grid_view.setBackgroundColor(((TZInputDesign)_input_design).Background);
            _grid_view.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            _grid_view.setOnItemClickListener(listClickListener);
        }
        this.addView(view);
    }

    @Override
    public String GetCurrentSelectedKey() {
        ArrayList<String> ar = new ArrayList<String>();

        for (int index : _set_select_index) {
            ar.add(_ar_lst_key.get(index));
        }
        return this._ArrayToStringUseComma(ar);
    }

    AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewHolder vHollder = (ViewHolder)view.getTag();

            // Radio: the set is replaced by the one clicked position. Every image that may show as
            // selected is reset before the clicked one is marked. Rendering records images in
            // _ar_last_image_view and clicks record them in _last_list_image_view, so both are
            // cleared.
            if (_input_design.InputType == EnumTZVariableInputType.Radio) {
                _set_select_index.clear();
                _set_select_index.add(position);

                if (_ar_last_image_view.size() > 0) {
                    for (ImageView imageView : _ar_last_image_view) {
                        if (_is_side_filter) {
                            imageView.setVisibility(View.INVISIBLE);
                        } else {
                            imageView.setImageResource(R.drawable.radio_unselected);
                        }
                    }
                    _ar_last_image_view.clear();
                }

                if (_last_list_image_view != null) {
                    if (_is_side_filter) {
                        _last_list_image_view.setVisibility(View.INVISIBLE);
                    } else {
                        _last_list_image_view.setImageResource(R.drawable.radio_unselected);
                    }
                }
                if (_is_side_filter) {
                    vHollder.img.setVisibility(View.VISIBLE);
                } else {
                    vHollder.img.setImageResource(R.drawable.radio_selected);
                }

                _last_list_image_view = vHollder.img;
            } else {
                // Checkbox-style input: the click toggles the position in or out of the set and
                // swaps the image to match.
                if (_is_side_filter) {
                    if (_set_select_index.contains(position)) {
                        _set_select_index.remove(position);
                        vHollder.img.setVisibility(View.INVISIBLE);
                    } else {
                        _set_select_index.add(position);
                        vHollder.img.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (_set_select_index.contains(position)) {
                        _set_select_index.remove(position);
                        vHollder.img.setImageResource(R.drawable.check_unselected);
                    } else {
                        _set_select_index.add(position);
                        vHollder.img.setImageResource(R.drawable.check_selected);
                    }
                }
            }
            // Runs after every click, including a radio click on the row that is already selected.
            _callback.OnInputVCCurrentValueChange((TZInputViewController)TZInputPlainChooseViewController.this);
        }
    };

    AdapterView.OnItemClickListener SideListClickListener
          = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tag is the FilterViewHolder set by ComBoxPlainFilterAdapter.getView, so this
            // listener only fits views from that adapter.
            FilterViewHolder vHollder = (FilterViewHolder)view.getTag();
            // Radio: the selection becomes just this position. Every recorded highlighted cell
            // goes back to gray on the normal background, then only the clicked cell is
            // highlighted and recorded.
            if (_input_design.InputType == EnumTZVariableInputType.Radio) {
                _set_select_index.clear();
                _set_select_index.add(position);

                if (_ar_last_filter_text_view.size() > 0) {
                    for (TextView text_view : _ar_last_filter_text_view) {
                        text_view.setTextColor(TZColorUtil.GRAY_80_TEXT.color());
                        text_view.setBackgroundResource(R.drawable.plain_normal_bg);
                    }
                    _ar_last_filter_text_view.clear();
                }
                vHollder.choose_text.setTextColor(TZColorUtil.BLUE_90_TEXT.color());
                vHollder.choose_text.setBackgroundResource(R.drawable.plain_select_bg);
                _ar_last_filter_text_view.add(vHollder.choose_text);
            } else {
                // Multi choice: the click toggles membership and switches between blue on the
                // select background and gray on the normal background.
                if (_set_select_index.contains(position)) {
                    _set_select_index.remove(position);
                    vHollder.choose_text.setTextColor(TZColorUtil.GRAY_80_TEXT.color());
                    vHollder.choose_text.setBackgroundResource(R.drawable.plain_normal_bg);
                } else {
                    _set_select_index.add(position);
                    vHollder.choose_text.setTextColor(TZColorUtil.BLUE_90_TEXT.color());
                    vHollder.choose_text.setBackgroundResource(R.drawable.plain_select_bg);
                }
            }
            _callback.OnInputVCCurrentValueChange((TZInputViewController)TZInputPlainChooseViewController.this);

        }
    };

    @Override
    protected void _On_GetDefaultData_FromWeb(Boolean isSuccess) {
        // Rebuilds the selection from _default_key; a key that is not in _ar_lst_key gives indexOf
        // -1 and is skipped.
        _set_select_index.clear();
        if (this._input_design.InputType == EnumTZVariableInputType.Radio) {
            int index = _ar_lst_key.indexOf(this._default_key);
            if (index >= 0 && index < _ar_lst_key.size()) {
                _set_select_index.add(index);
            }
        } else {
            String[] ar_default_key;
            // Multiple defaults are split on MULTI_KEY_SPLIT_STRING. An empty key is looked up as
            // a single element, so it selects something only if the key list holds that same
            // value.
            if (!TextUtils.isEmpty(this._default_key)) {
                ar_default_key = this._default_key.split(MULTI_KEY_SPLIT_STRING);
            } else {
                ar_default_key = new String[] {this._default_key};
            }
            for (String key : ar_default_key) {
                int index = _ar_lst_key.indexOf(key);
                if (index >= 0 && index < _ar_lst_key.size()) {
                    _set_select_index.add(index);
                }
            }
        }
        // The length of the longest label decides between three and four columns below.
        int maxsize = 0;
        for (String value : this._ar_lst_value) {
            if (value.length() > maxsize) {
                maxsize = value.length();
            }
        }
        // Fewer than four items get one column each; for example, two items give two columns.
        if (this._ar_lst_key.size() < 4) {
            _grid_view.setNumColumns(this._ar_lst_key.size());
        } else {
            int number;
            // Labels longer than three characters get three columns, otherwise four. For example,
            // five items whose longest label is "Apple" (length 5) get three columns.
            if (maxsize > 3) {
                _grid_view.setNumColumns(3);
                number = 3;
            } else {
                _grid_view.setNumColumns(4);
                number = 4;
            }

            // The height is set only in side-filter mode with four or more items; smaller lists
            // keep the layout's own height. The cast requires the grid's layout params to be
            // LinearLayout params.
            if (_is_side_filter) {
                // Height fits the number of rows needed for all items
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)_grid_view.getLayoutParams();
                // Worked example: with 7 items in 3 columns, and assuming dp2px(40) returns 120,
                // the height is 120 * ((7 + 3 - 1) / 3) - 10 = 350 px. The row count is rounded
                // up before the multiply, so a partial last row still gets a full row.
                lp.height = PixelUtil.dp2px(40) * ((this._ar_lst_key.size() + number - 1) / number) - 10;

                if (_grid_view != null ) {
                    _grid_view.setLayoutParams(lp);
                }
            }
        }

        // Redraws the cells so getView paints the new selection and records the highlighted views
        // that the click listeners reset.
        _adapter.notifyDataSetChanged();
    }

    /**
     * Cached child views of one plain_item row, stored as the row's tag so recycled rows skip
     * findViewById.
     */
    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public CheckBox cBox;

    }

    /**
     * Image-row adapter with one row per key; getItem and getItemId both return the position
     * itself.
     */
    public class ComBoxAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ComBoxAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return _ar_lst_key.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row is inflated and its views cached only when no recycled view is given. The
            // title margin and color are set only at that point, because recycled rows keep them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.plain_item, null);
                holder.img = convertView.findViewById(R.id.plain_image);
                holder.title = convertView.findViewById(R.id.plain_title);
                convertView.setTag(holder);

                ( (MarginLayoutParams) holder.title.getLayoutParams() ).leftMargin = 5;
                holder.title.setTextColor(_input_design.Foreground);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // The image is redrawn from the set on every call, since a recycled row may still show
            // another position's state. Selected radio images are recorded so the next radio click
            // can reset them.
            if (_set_select_index.contains(position)) {
                if (_input_design.InputType == EnumTZVariableInputType.Radio) {
                    _ar_last_image_view.add(holder.img);
                    holder.img.setImageResource(R.drawable.radio_selected);
                } else {
                    holder.img.setImageResource(R.drawable.check_selected);
                }
            } else {
                if (_input_design.InputType == EnumTZVariableInputType.Radio) {
                    holder.img.setImageResource(R.drawable.radio_unselected);
                } else {
                    holder.img.setImageResource(R.drawable.check_unselected);
                }
            }
            // Labels are indexed by the same position as keys, so _ar_lst_value and _ar_lst_key
            // must line up.
            holder.title.setText(_ar_lst_value.get(position));
            return convertView;
        }
    }

    public final class FilterViewHolder {
        public TextView choose_text;
    }

    /**
     * Filter-cell adapter. It counts _ar_lst_value while GetCurrentSelectedKey indexes
     * _ar_lst_key, so both lists are expected to be the same length.
     */
    public class ComBoxPlainFilterAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ComBoxPlainFilterAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return _ar_lst_value.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterViewHolder holder;
            if (convertView == null) {
                holder = new FilterViewHolder();
                convertView = inflater.inflate(R.layout.filter_item, null);
                holder.choose_text = convertView.findViewById(R.id.filter_choose_text);
                // Text size comes from the design's TextSize, read as dip units.
                holder.choose_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                      (float)((TZInputDesign)_input_design).TextSize);
                convertView.setTag(holder);
                // Each cell is a fixed 35dp tall and spans the column width.
                convertView.setLayoutParams(new FrameLayout.LayoutParams(
                      FrameLayout.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(35)));
                convertView.setBackgroundColor(Color.TRANSPARENT);

                ( (MarginLayoutParams) holder.choose_text.getLayoutParams() ).leftMargin = 5;
                holder.choose_text.setBackgroundResource(R.drawable.plain_normal_bg);
                holder.choose_text.setTextColor(Color.BLACK);

            } else {
                holder = (FilterViewHolder)convertView.getTag();
            }

            // A selected cell's text view is recorded only once, so a radio click resets it a
            // single time. The colors are then applied from the set, because recycled cells may
            // carry another position's highlight.
            if (_set_select_index.contains(position)){
                if (!_ar_last_filter_text_view.contains(holder.choose_text)){
                    _ar_last_filter_text_view.add(holder.choose_text);
                }
                holder.choose_text.setTextColor(TZColorUtil.BLUE_90_TEXT.color());
                holder.choose_text.setBackgroundResource(R.drawable.plain_select_bg);
            } else {
                holder.choose_text.setTextColor(TZColorUtil.GRAY_80_TEXT.color());
                holder.choose_text.setBackgroundResource(R.drawable.plain_normal_bg);
            }

            holder.choose_text.setText(_ar_lst_value.get(position));
            return convertView;
        }
    }
}
