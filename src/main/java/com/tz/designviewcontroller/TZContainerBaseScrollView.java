/*
 * Builds a scrollable canvas of dashboard components from design records and passes data loading,
 * selector, and drill events down to them. The two builders either lay designs out at scaled
 * absolute positions or flow them into rows. Each created view is added to _view_content, and
 * views are tracked in _ar_component or _ar_container. Every traversal method handles the
 * components on this level first and then recurses into each nested container with the same
 * arguments, so one call reaches the whole tree. Web load results are reported back to the owning
 * canvas through the GetWebDataCallback methods.
 */
package com.tz.designviewcontroller;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tz.SimpleBlockViewController.TZButtonViewController;
import com.tz.SimpleBlockViewController.TZGridLineViewController;
import com.tz.SimpleBlockViewController.TZImageViewController;
import com.tz.SimpleBlockViewController.TZInputAutoCompleteViewController;
import com.tz.SimpleBlockViewController.TZInputDateTimeViewController;
import com.tz.SimpleBlockViewController.TZInputPlainChooseViewController;
import com.tz.SimpleBlockViewController.TZInputSelectChooseViewController;
import com.tz.SimpleBlockViewController.TZInputShowValueViewController;
import com.tz.SimpleBlockViewController.TZInputSideSelectViewController;
import com.tz.SimpleBlockViewController.TZInputVCCallback;
import com.tz.SimpleBlockViewController.TZInputViewController;
import com.tz.SimpleBlockViewController.TZProgressBarViewController;
import com.tz.SimpleBlockViewController.TZSheetViewController;
import com.tz.SimpleBlockViewController.TZSignalLightViewController;
import com.tz.SimpleBlockViewController.TZTextViewController;
import com.tz.SimpleBlockViewController.XSelector.TZXSelectorViewController;
import com.tz.blockviewcontroller.TZBlockViewController;
import com.tz.blockviewcontroller.TZComponentViewController;
import com.tz.blockviewcontroller.TZSelectorParameter;
import com.tz.blockviewcontroller.TZTableBlockViewController;
import com.tz.model.TZButtonDesign;
import com.tz.model.TZChartBaseDesign;
import com.tz.model.TZComponentDesign;
import com.tz.model.TZContainerDesgin;
import com.tz.model.TZDataSheetDesign;
import com.tz.model.TZGridLineDesign;
import com.tz.model.TZImageDesign;
import com.tz.model.TZInputDesign;
import com.tz.model.TZProgressBarDesign;
import com.tz.model.TZSignalLightDesign;
import com.tz.model.TZSourceTableModel;
import com.tz.model.TZTableDesign;
import com.tz.model.TZTextDesign;
import com.tz.model.TZXSelectorDesign;
import com.tz.util.EnumTZVariableInputType;
import com.tz.util.GetWebDataCallback;
import com.tz.util.PixelUtil;
import com.tz.util.TZCanvasParameter;
import com.tz.util.TZDesignParameter;
import com.tz.util.TZScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 放置在container里的管理类
 */
public class TZContainerBaseScrollView extends TZScrollView implements GetWebDataCallback {

	public FrameLayout ViewContent;

	/**
	 * Not assigned by the constructor, so it must be set before GetTitle runs; the web callbacks
	 * check it for null instead.
	 */
	protected TZCanvasParameter _canvas_parameter;
	protected TZDesignParameter _design_parameter;

	/**
	 * Holds only the components placed directly on this level; components inside a nested
	 * container are kept by that container. destroy empties this list.
	 */
	protected ArrayList<TZComponentViewController> _ar_component = new ArrayList<TZComponentViewController>();// 未被container包含的组件

	// 包含的container的view
	protected ArrayList<TZContainerViewController> _ar_container = new ArrayList<TZContainerViewController>();

	protected LinearLayout _view_l;
	/**
	 * Parent view of every created component and container; the flow builder reads its layout
	 * width and writes back its total height.
	 */
	protected FrameLayout _view_content;

	/**
	 * Kept so it can be passed to every nested TZContainerViewController created by the builders.
	 */
	protected TZCanvasCallback _callback;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文环境
	 * @param design_parameter
	 *            底层设计域参数
	 * @param callback
	 *            响应方法的回调
	 */
	public TZContainerBaseScrollView(Context context, TZDesignParameter design_parameter, TZCanvasCallback callback) {
		super(context);

		setFillViewport(true);// 设置该属性，为了在没有滚动时，自动填充充满整个页面

		// Only the callback and design parameter are stored here; the component lists stay empty
		// until one of the _build_ar_component_container methods runs.
		_callback = callback;
		_design_parameter = design_parameter;
	}

	public String GetTitle() {
		return _canvas_parameter.canvas_design.Title;
	}

	/**
	 * error 从web中获取数据结束 回调函数
	 * 
	 * @param error_message
	 *            出错信息
	 */
	@Override
	public void OnGetDataError(String error_message) {
		// 通知画布组件从web中获取数据结束的回调函数
		if (_canvas_parameter != null && _canvas_parameter.canvas != null) {
			// Passes this view as the sender, so the canvas can tell which view finished loading;
			// a non-null message marks failure.
			_canvas_parameter.canvas.OnComponentLoadWebDataEnd(this, error_message);
		}
	}

	/**
	 * ok 从web中获取数据结束 回调函数
	 * 
	 */
	@Override
	public void OnGetDataOk(Object object) {
		// 通知画布组件从web中获取数据结束的回调函数
		if (_canvas_parameter != null && _canvas_parameter.canvas != null) {
			// A null message tells the canvas the load succeeded; the loaded object itself is not
			// forwarded.
			_canvas_parameter.canvas.OnComponentLoadWebDataEnd(this, null);
		}
	}

	/**
	 * Gives data loaders the Android context of this view.
	 */
	@Override
	public Context OnGetContext() {
		return getContext();
	}

	/**
	 * 获取该模板下的所有可能用到的表ID
	 * 
	 * @param lst_table_id
	 *            返回表ID列表
	 */
	public void GetAllWebTableID(ArrayList<Integer> lst_table_id) {
		// 遍历每个组件
		for (TZComponentViewController component : _ar_component) {

			// 添加组件绑定表的ID
			Integer table_id = component.GetSourceTableID();
			// Adds only positive IDs that are not already listed, so duplicates are skipped when
			// several components share a table. A table is kept only if its source model exists
			// and is marked to be fetched from the server.
			if (table_id > 0 && !lst_table_id.contains(table_id)) {
				TZSourceTableModel source_table_model = _design_parameter.GetSourceTableModel(table_id);
				if (source_table_model != null && source_table_model.get_data_from_server == true) {
					lst_table_id.add(table_id);
				}
			}
		}
		// 遍历每个容器，加载容器
		for (TZContainerViewController container : _ar_container) {
			// The same list is passed down and filled in place, so the result is one list for the
			// whole tree.
			container.GetAllWebTableID(lst_table_id);
		}
	}

	/**
	 * 加载所有组件的值
	 * 
	 * @param ar_parameter
	 *            选择器可能影响的参数
	 * @param dict_text_vc
	 *            值加载后替换，先将数据放置在这个容器参数中
	 * @param lst_web_table_id
	 *            需要加载的表ID列表
	 */
	public void LoadAllComponentValue_OnceMultiText(ArrayList<TZSelectorParameter> ar_parameter,
			HashMap<Integer, ArrayList<TZTextViewController>> dict_text_vc, ArrayList<Integer> lst_web_table_id) {
		// 遍历每个组件
		for (TZComponentViewController component : _ar_component) {
			// 只载入需要加载的
			if (lst_web_table_id != null) {
				// When the filter list is null, every component loads; otherwise only components
				// whose source table is in the list load.
				Integer table_id = component.GetSourceTableID();
				if (!lst_web_table_id.contains(table_id)) {
					continue;
				}
			}

			if (dict_text_vc != null && component instanceof TZTextViewController) {
				TZTextViewController text_vc = (TZTextViewController) component;
				// Text controllers that need unified handling are grouped by source table in
				// dict_text_vc and are not loaded here. The caller fills them once that table's
				// data arrives, which is why the loop continues past them.
				if (text_vc.IsNeedUnifiedProcessing()) {
					_dict_text_vc_add_value(dict_text_vc, text_vc);
					continue;// 需要加载成功后统一处理
				}
			}
			// 考虑可见性加载
			component.LoadValueWithCheckVisibility(ar_parameter, true);
		}
		// 遍历每个容器，加载容器
		for (TZContainerViewController container : _ar_container) {
			container.LoadAllComponentValue_OnceMultiText(ar_parameter, dict_text_vc, lst_web_table_id);
		}
	}

	/**
	 * 加载所有组件的值
	 * 
	 * @param ar_parameter
	 *            加载参数
	 * @param lst_web_table_id
	 *            需要加载的表ID列表
	 */
	public void LoadAllComponentValue(ArrayList<TZSelectorParameter> ar_parameter, ArrayList<Integer> lst_web_table_id) {
		// 遍历每个组件
		for (TZComponentViewController component : _ar_component) {
			// 只载入需要加载的
			if (lst_web_table_id != null) {
				Integer table_id = component.GetSourceTableID();
				if (!lst_web_table_id.contains(table_id)) {
					continue;
				}
			}
			// Same loading as the text-grouping variant, but every matching component loads at
			// once and no text controllers are deferred.
			component.LoadValueWithCheckVisibility(ar_parameter, true);
		}
		// 遍历每个容器，加载容器
		for (TZContainerViewController container : _ar_container) {
			container.LoadAllComponentValue(ar_parameter, lst_web_table_id);
		}
	}

	/**
	 * 加载所有组件的值，这里用在，做了配置以后，选择器配置里影响的一些属性，可能在图表配置里，选择了变量，影响图表展示
	 * 
	 * @param ar_parameter
	 *            加载参数
	 */
	public void LoadValueOnlyWhenSelectorChange(ArrayList<TZSelectorParameter> ar_parameter) {
		// 遍历每个组件
		for (TZComponentViewController component : _ar_component) {
			// Only chart blocks and X selectors reload on a selector change, and they pass false
			// where the other load paths pass true; other component types are left as they are.
			if (component instanceof TZBlockViewController) {
				TZBlockViewController vc = (TZBlockViewController) component;
				vc.LoadValueWithCheckVisibility(ar_parameter, false);
			} else if (component instanceof TZXSelectorViewController) {
				TZXSelectorViewController vc = (TZXSelectorViewController) component;
				vc.LoadValueWithCheckVisibility(ar_parameter, false);
			}
		}
		// 遍历每个容器，加载容器
		for (TZContainerViewController container : _ar_container) {
			container.LoadValueOnlyWhenSelectorChange(ar_parameter);
		}
	}

	/**
	 * 当选择器的值发生改变时，重新加载数据
	 * 
	 * @param component_self
	 *            选择器自己
	 * @param parameter
	 *            其他组件需要加载的参数
	 */
	public void ChangeBySelectorValue(TZComponentViewController component_self, TZSelectorParameter parameter) {

		// 遍历每个组件
		for (TZComponentViewController component : _ar_component) {

			// Compares by reference, so the selector that fired the change does not reload itself;
			// a null component_self means no component is skipped.
			if (component_self != null && component == component_self) {
				continue;
			}

			// 考虑可见性，同一批对象不进行处理
			component.ChangeBySelectorValueWithCheckVisibility(parameter);
		}
		// 遍历每个容器，加载容器
		for (TZContainerViewController container : _ar_container) {
			container.ChangeBySelectorValue(component_self, parameter);
		}
	}

	/**
	 * 当下钻的对象改变时
	 * 
	 * @param component_id
	 *            需要循环的组件ID
	 * @param drill_up_component_id
	 *            上钻目标
	 * @param source_component
	 *            数据来源对象
	 * 
	 * @return 执行结果
	 */
	protected boolean ChangeByDrillUp(int component_id, int drill_up_component_id,
			TZBlockViewController source_component) {

		// 先在本层组件中查找，再到各容器中查找
		for (TZComponentViewController component : _ar_component) {
			// Only TZBlockViewController instances can take part in drilling, so other components
			// are ignored in the ID search.
			if (!(component instanceof TZBlockViewController)) {
				continue;
			}
			if (component.GetID() == component_id) {
				TZBlockViewController block = (TZBlockViewController) component;
				// Walks the drill-up chain one link per call. Example: start at 7 with target 2,
				// where 7 drills up to 4 and 4 to 2. Block 7 is cleared as a drill target and the
				// call recurses with (4, 2, block7), then with (2, 2, block7). Block 2 becomes the
				// target, is shown, and block 7 is hidden.
				if (component_id == drill_up_component_id) {
					// 上钻到目标，从层级中拎出来
					block.SetDrillTarget(true);
					// The source block is hidden only when the target was not already visible, so
					// a target that is already shown does not blank the source.
					if (block.getVisibility() != VISIBLE) {
						block.setVisibility(VISIBLE);
						if (source_component != null) {
							source_component.setVisibility(INVISIBLE);
						}
					}
					return true;
				}
				// 继续向上递归上钻
				block.SetDrillTarget(false);
				block.ChangeByDrillUp();
				// Keeps the first block in the chain as the source, so the block that was
				// originally on screen is the one hidden at the end.
				return ChangeByDrillUp(block.GetDrillUpID(), drill_up_component_id, source_component == null ? block
						: source_component);
			}
		}

		// 遍历每个容器
		for (TZContainerViewController container : _ar_container) {
			// Reached only when component_id is not a block on this level; the first container
			// that handles the chain stops the search.
			if (container.ChangeByDrillUp(component_id, drill_up_component_id, source_component)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取下钻的block
	 * 
	 * @param drill_down_component_id
	 *            收到事件的组件的ID
	 */
	public TZBlockViewController GetDrillDownBlock(int drill_down_component_id) {

		// 判断是否为需要下钻的组件
		for (TZComponentViewController component : _ar_component) {
			if (!(component instanceof TZBlockViewController)) {
				continue;
			}

			// Searches this level before nested containers, so if an ID occurred at several
			// depths, the shallowest match would win.
			if (component.GetID() == drill_down_component_id) {
				TZBlockViewController vc = (TZBlockViewController) component;
				return vc;
			}
		}

		// 遍历每个容器
		for (TZContainerViewController container : _ar_container) {
			TZBlockViewController vc = container.GetDrillDownBlock(drill_down_component_id);
			if (vc != null) {
				return vc;
			}
		}
		return null;
	}

	/**
	 * 下钻
	 * 
	 * @param component_id
	 *            需要循环的组件ID
	 * @param drill_down_component_id
	 *            下钻目标组件ID
	 * @param x_name
	 *            下钻引发的自己的变量名称
	 * @param value
	 *            下钻引发的变量数据
	 * @param x_show_name
	 *            下钻变量显示名称
	 * @param show_value
	 *            下钻变量的数据的显示内容
	 * @return 执行结果
	 */
	protected boolean ChangeByDrillDown(int component_id, int drill_down_component_id, String x_name, Object value,
			String x_show_name, String show_value) {

		TZBlockViewController block = null;
		TZBlockViewController drill_down_block = null;

		// 判断是否为需要下钻的组件
		for (TZComponentViewController component : _ar_component) {
			if (!(component instanceof TZBlockViewController)) {
				continue;
			}

			// Both IDs are found in a single pass, and the loop stops as soon as both blocks are
			// known.
			if (component.GetID() == component_id) {
				block = (TZBlockViewController) component;
				if (drill_down_block != null) {
					break;
				}
			} else if (component.GetID() == drill_down_component_id) {
				drill_down_block = (TZBlockViewController) component;
				if (block != null) {
					break;
				}
			}
		}

		// 没有找到下钻到对象,遍历每个容器
		if (block == null || drill_down_block == null) {
			for (TZContainerViewController container : _ar_container) {
				if (container.ChangeByDrillDown(component_id, drill_down_component_id, x_name, value, x_show_name,
						show_value)) {
					return true;
				}
			}
			return false;
		}

		block.SetDrillTarget(false);
		drill_down_block.SetDrillTarget(true);

		// 当前block不可见，加载后可见
		if (drill_down_block.getVisibility() != VISIBLE) {
			// Hiding comes first, then DrillViewWillShow loads the target's data before it becomes
			// visible, so the target never appears with stale content. A target that is already
			// visible skips all three steps.
			block.setVisibility(INVISIBLE);

			// 这里需要先处理数据，然后再可见，可以直接在drilldown中提前加载该显示设备的数据
			drill_down_block.DrillViewWillShow();

			drill_down_block.setVisibility(VISIBLE);
		}

		// 继续执行下钻
		drill_down_block.ChangeByDrillDown(block.GetSelectorParameter(), x_name, value, component_id,
				block.GetDrillDownParameter(), x_show_name, show_value);

		return true;
	}

	// 通过画布流失模板来创建组件
	public void _build_ar_component_container_flowlayout(TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter, ArrayList<TZComponentDesign> ar_design,
			ArrayList<TZComponentViewController> ar_canvas_component) {

		// Maps design ID to the LayoutParams it got, so a hidden drill child placed later in this
		// call can reuse its parent's slot. The map is local, so the parent must come earlier in
		// ar_design.
		HashMap<String, LayoutParams> designid_frame_dict = new HashMap<String, LayoutParams>();

		// 隐藏时，存入数据字典
		TZComponentDesign.EnumComponentType ar_component_type[] = {
		// 不可下钻的，可以加入实例化对象后再隐藏
				TZComponentDesign.EnumComponentType.TZText,
				TZComponentDesign.EnumComponentType.TZImage,
				TZComponentDesign.EnumComponentType.TZSignalLight,
				TZComponentDesign.EnumComponentType.TZProgressBar,
				TZComponentDesign.EnumComponentType.TZGridLine,
				TZComponentDesign.EnumComponentType.TZXSelector,
				TZComponentDesign.EnumComponentType.TZButton,
				TZComponentDesign.EnumComponentType.TZInput,
				TZComponentDesign.EnumComponentType.TZContainer,
				TZComponentDesign.EnumComponentType.TZTable,//表格的，大小不变，直接显示，不会由大变小
				TZComponentDesign.EnumComponentType.TZDataSheet,//电子表格的，大小不变，直接显示，不会由大变小
		};

		// 计算流失布局的宽度
		float vmargin = PixelUtil.dp2px(5);
		float hmargin = PixelUtil.dp2px(5);
		float W = _view_content.getLayoutParams().width;
		// A full-width table may grow to at most 1.2 times the content width.
		float table_max_H = W * 1.2f;// 表格的最大高度
		float validW = W - 2 * hmargin;
		// Two small components share a row. With a 1000 px content width and 10 px margins, validW
		// is 980 and smallW is 485.
		float smallW = (validW - hmargin) / 2;// 计算 两个挨着 宽度
		float y = vmargin;
		float right_top_x = 0;

		Boolean big_component = false, pre_big_component = false, first = true;
		float scale = 1f, pre_component_H = 0;
		for (TZComponentDesign design : ar_design) {
			// Designs hidden by configuration or by the current drill state are not created at
			// all. Designs that are only IsHidden are created further down but made invisible.
			if (design.IsHiddenWithCheckDrill()) {// 当前看程序配置的可见性和下钻引发的可见性
				continue;
			}

			float component_W, component_H;
			// Tables start from canvas-scaled sizes; other designs use raw design sizes with a
			// minimum height of 40.
			if (design.ComponentType == TZComponentDesign.EnumComponentType.TZTable) {
				component_W = canvas_parameter.fx * design.Width;
				component_H = canvas_parameter.fy * design.Height;
			} else {
				component_W = design.Width;
				component_H = design.Height;
				if (component_H < 40) {
					component_H = 40;
				}
			}
			if (component_W != 0) {
				// The height-to-width ratio is kept to size full-width components. A zero width
				// keeps the previous ratio.
				scale = component_H / component_W;
			}

			// Decided on the unscaled design width: anything wider than 200 takes a full row.
			big_component = (design.Width > 200);
			float x;
			if (big_component) {
				// 如果是大组件，则单排显示
				if (!pre_big_component) {
					if (first) {
						y = vmargin;
					} else {
						y += pre_component_H + vmargin;
					}
				}
				x = hmargin;
				component_W = validW;
				// Keeps the design's aspect ratio at full width, for example a 400x200 design on a
				// 980 px width becomes 490 px high.
				component_H = scale * component_W;
				if (design.ComponentType == TZComponentDesign.EnumComponentType.TZTable && component_H > table_max_H) {
					component_H = table_max_H;
				}
			} else {
				component_W = smallW;
				// Small components get a fixed half width, and their design height is taken as dp.
				component_H = PixelUtil.dp2px(component_H);
				x = right_top_x + hmargin;
				// With the numbers above, the first small component sits at x=10, the second at
				// 505 (505+485=990 fits), and a third would start at 1000 and wrap to x=10 on a
				// new row.
				if (x + component_W > W) {
					// 折到下一行
					x = hmargin;
					if (first) {
						y = vmargin;
					} else {
						y += pre_component_H + vmargin;
					}
				}
			}
			// These flags are updated even for hidden components, though hidden components do not
			// move the cursor.
			first = false;
			pre_big_component = big_component;

			TZComponentViewController component = null;
			TZContainerViewController container = null;
			LayoutParams lp = new LayoutParams((int) component_W, (int) component_H);
			lp.leftMargin = (int) x;
			lp.topMargin = (int) y;
			designid_frame_dict.put(Integer.toString(design.ID), lp);
			if (design.ComponentType == TZComponentDesign.EnumComponentType.TZContainer) {
				container = new TZContainerViewController(getContext(), lp, design_parameter, canvas_parameter,
						(TZContainerDesgin) design, ar_canvas_component, _callback);

			} else {

				// A hidden chart design with a drill-up parent reuses the parent's LayoutParams
				// object, so it appears in exactly the parent's spot when drilled into.
				if (design.IsHidden) {
					// 可下钻的隐藏组件，沿用上钻组件的位置
					Boolean find = false;
					for (TZComponentDesign.EnumComponentType type : ar_component_type) {
						if (type == design.ComponentType) {
							find = true;
							break;
						}
					}
					if (!find) {
						TZChartBaseDesign chart_design = (TZChartBaseDesign) design;
						if (chart_design != null && chart_design.DrillUpID != 0) {
							LayoutParams t_lp = designid_frame_dict.get(Integer.toString(chart_design.DrillUpID));
							if (t_lp != null) {
								lp = t_lp;
								designid_frame_dict.put(Integer.toString(design.ID), lp);
							}
						}
					}
				}

				// May return null for an unsupported input type, in which case nothing is added
				// for this design.
				component = _create_component(lp, design, design_parameter, canvas_parameter);
			}

			// 存入数组
			if (component != null) {
				// Hidden components leave right_top_x, y and pre_component_H unchanged, so they
				// take no space in the flow.
				if (design.IsHidden) {
					component.setVisibility(INVISIBLE);
				} else {
					// 大块单排，小块并排
					if (big_component) {
						right_top_x = 0;
						y += component_H + vmargin;
					} else {
						right_top_x = x + component_W;
					}

					pre_component_H = component_H;
				}

				_view_content.addView(component);
				_ar_component.add(component);

				ar_canvas_component.add(component);
			}

			// Containers advance the flow cursor the same way as plain components.
			if (container != null) {
				if (design.IsHidden) {
					container.setVisibility(INVISIBLE);
				} else {
					// 大块单排，小块并排
					if (big_component) {
						right_top_x = 0;
						y += component_H + vmargin;
					} else {
						right_top_x = x + component_W;
					}

					pre_component_H = component_H;
				}
				_ar_container.add(container);
				_view_content.addView(container);
			}
		}

		// A trailing row of small components has not yet been added to y, so its height and margin
		// are added here. A big component already advanced y itself.
		if (!big_component) {
			y += pre_component_H + vmargin;
		}

		ViewGroup.LayoutParams lp = _view_content.getLayoutParams();
		// Sets the content height to the laid-out total, so the scroll view can scroll over every
		// row.
		lp.height = (int) y;
		_view_content.setLayoutParams(lp);
	}

	/**
	 * 创建所有组件
	 * 
	 * @param design_parameter
	 *            底层设计域参数
	 * @param canvas_parameter
	 *            画布参数
	 * @param ar_design
	 *            所有组件的设计数组
	 * @param ar_canvas_component
	 *            所有组件的实现对象数组，渲染器
	 */
	public void _build_ar_component_container(TZDesignParameter design_parameter,
			TZCanvasParameter canvas_parameter, ArrayList<TZComponentDesign> ar_design,
			ArrayList<TZComponentViewController> ar_canvas_component) {

		for (TZComponentDesign design : ar_design) {

			if (design.IsHiddenWithCheckDrill()) {// 当前看程序配置的可见性和下钻引发的可见性
				continue;
			}

			// 加入组件
			LayoutParams lp = new LayoutParams((int) (canvas_parameter.fx * design.Width),
					(int) (canvas_parameter.fy * design.Height));
			lp.leftMargin = (int) (canvas_parameter.fx * design.Left);
			lp.topMargin = (int) (canvas_parameter.fy * design.Top);

			if (design.ComponentType == TZComponentDesign.EnumComponentType.TZText) {
				TZTextDesign tdesign = (TZTextDesign) design;
				// A non-empty text gets at least 2.5 times its font size in height; for example,
				// size 16 needs 40 px, so a 30 px box grows to 40.
				int min_height = (int) (tdesign.text_style.Size * 2.5);
				if (!tdesign.Text.isEmpty() && lp.height < min_height) {
					lp.height = min_height;
				}
			}

			// Containers are built here with the shared ar_canvas_component list, and their
			// IsHidden flag is not applied.
			if (design.ComponentType == TZComponentDesign.EnumComponentType.TZContainer) {
				TZContainerViewController temp = new TZContainerViewController(getContext(), lp, design_parameter,
						canvas_parameter, (TZContainerDesgin) design, ar_canvas_component, _callback);
				_ar_container.add(temp);
				_view_content.addView(temp);
			} else {
				TZComponentViewController component = _create_component(lp, design, design_parameter, canvas_parameter);

				// 存入数组
				if (component != null) {
					if (design.IsHidden) {
						component.setVisibility(INVISIBLE);
					}

					_view_content.addView(component);
					_ar_component.add(component);

					// ar_canvas_component gathers components from this view and from every nested
					// container passed the same list, giving the canvas one flat list.
					ar_canvas_component.add(component);
				}
			}
		}
	}

	//
	// 加入文字列表
	//
	protected void _dict_text_vc_add_value(HashMap<Integer, ArrayList<TZTextViewController>> dict_text_vc,
			TZTextViewController text_vc) {
		int source_table_id = text_vc.GetSourceTableId();
		// Groups text controllers by source table ID, creating the list the first time a table ID
		// appears.
		if (dict_text_vc.containsKey(source_table_id)) {
			ArrayList<TZTextViewController> ar_text_vc = dict_text_vc.get(source_table_id);
			ar_text_vc.add(text_vc);
		} else {
			ArrayList<TZTextViewController> ar_text_vc = new ArrayList<TZTextViewController>();
			ar_text_vc.add(text_vc);
			dict_text_vc.put(source_table_id, ar_text_vc);
		}
	}

	/**
	 * 根据不同的设计模板，创建不同的组件
	 * 
	 * @param lp
	 *            组件布局配置
	 * @param design
	 *            组件相应的设计模板
	 * @param design_parameter
	 *            底层设计域参数
	 * @param canvas_parameter
	 *            画布参数
	 * @return 实例后的组件
	 */
	private TZComponentViewController _create_component(LayoutParams lp, TZComponentDesign design,
			TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter) {
		TZComponentViewController component;

		if (design.ComponentType == TZComponentDesign.EnumComponentType.TZText) {
			component = new TZTextViewController(getContext(), lp, design_parameter, canvas_parameter,
					(TZTextDesign) design);
		} else if (design.ComponentType == TZComponentDesign.EnumComponentType.TZImage) {
			component = new TZImageViewController(getContext(), lp, design_parameter, canvas_parameter,
					(TZImageDesign) design);
		} else if (design.ComponentType == TZComponentDesign.EnumComponentType.TZSignalLight) {
			component = new TZSignalLightViewController(getContext(), lp, design_parameter, canvas_parameter,
					(TZSignalLightDesign) design);
		} else if (design.ComponentType == TZComponentDesign.EnumComponentType.TZProgressBar) {
			component = new TZProgressBarViewController(getContext(), lp, design_parameter, canvas_parameter,
					(TZProgressBarDesign) design);
		} else if (design.ComponentType == TZComponentDesign.EnumComponentType.TZDataSheet) {
			component = new TZSheetViewController(getContext(), lp, design_parameter, canvas_parameter,
					(TZDataSheetDesign) design);
		} else if (design.ComponentType == TZComponentDesign.EnumComponentType.TZGridLine) {
			component = new TZGridLineViewController(getContext(), lp, design_parameter, canvas_parameter,
					(TZGridLineDesign) design);
		} else if (design.ComponentType == TZComponentDesign.EnumComponentType.TZXSelector) {
			component = new TZXSelectorViewController(getContext(), lp, design_parameter, canvas_parameter,
					(TZXSelectorDesign) design);
		} else if (design.ComponentType == TZComponentDesign.EnumComponentType.TZButton) {
			component = new TZButtonViewController(getContext(), lp, design_parameter, canvas_parameter,
					(TZButtonDesign) design, canvas_parameter.canvas);
		} else if (design.ComponentType == TZComponentDesign.EnumComponentType.TZInput) {
			TZInputDesign input_design = (TZInputDesign) design;
			// ShowValue inputs have their own controller; every other input type goes through
			// CreateInputVc with the side-filter flag off.
			if (input_design.InputType == EnumTZVariableInputType.ShowValue) {
				component = new TZInputShowValueViewController(getContext(), lp, design_parameter, canvas_parameter,
						(TZInputDesign) design, canvas_parameter.canvas, false);
			} else {
				component = CreateInputVc(getContext(), lp, design_parameter, canvas_parameter, (TZInputDesign) design,
						canvas_parameter.canvas, false);
			}
		} else if (design.ComponentType == TZComponentDesign.EnumComponentType.TZTable) {
			component = new TZTableBlockViewController(getContext(), lp, design_parameter, canvas_parameter,
					(TZTableDesign) design);
		} else
		// 其他的为图表特征设计对象
		{
			// Any type not matched above is treated as a chart design, and the cast to
			// TZChartBaseDesign assumes this.
			component = new TZBlockViewController(getContext(), lp, design_parameter, canvas_parameter,
					(TZChartBaseDesign) design);
		}
		return component;
	}

	// 根据类型创建vc
	public static TZInputViewController CreateInputVc(Context context, LayoutParams lp,
			TZDesignParameter design_parameter, TZCanvasParameter canvas_parameter, TZInputDesign input_design,
			TZInputVCCallback callback, boolean is_side_filter) {
		TZInputViewController component;
		if (input_design.InputType == EnumTZVariableInputType.AutoComplete) {
			component = new TZInputAutoCompleteViewController(context, lp, design_parameter, canvas_parameter,
					input_design, callback, is_side_filter);
		} else if (input_design.InputType == EnumTZVariableInputType.Select
				|| input_design.InputType == EnumTZVariableInputType.MultiSelect) {
			// The side-filter flag picks between two controllers only for Select and MultiSelect.
			// The other supported types receive the flag instead.
			if (is_side_filter) {
				component = new TZInputSideSelectViewController(context, lp, design_parameter, canvas_parameter,
						input_design, callback);
			} else {
				component = new TZInputSelectChooseViewController(context, lp, design_parameter, canvas_parameter,
						input_design, callback);
			}
		} else if (input_design.InputType == EnumTZVariableInputType.Checkbox
				|| input_design.InputType == EnumTZVariableInputType.Radio) {
			component = new TZInputPlainChooseViewController(context, lp, design_parameter, canvas_parameter,
					input_design, callback, is_side_filter);
		} else if (input_design.InputType == EnumTZVariableInputType.DateTime) {
			component = new TZInputDateTimeViewController(context, lp, design_parameter, canvas_parameter, input_design,
					callback, is_side_filter);
		} else {
			// 不做处理
			component = null;
		}

		return component;
	}

	//
	// 回收动态属性
	//
	public void destroy() {
		// Each child is destroyed before the lists are cleared, and views are removed from the
		// content, the linear layout and this view last, so nothing stays attached after destroy.
		if (_ar_component != null) {
			for (TZComponentViewController componentViewController : _ar_component) {
				if (componentViewController != null) {
					componentViewController.destroy();
				}
			}
			_ar_component.clear();
		}

		if (_ar_container != null) {
			for (TZContainerViewController containerViewController : _ar_container) {
				if (containerViewController != null) {
					containerViewController.destroy();
				}
			}
			_ar_container.clear();
		}

		if (_view_content != null) {
			_view_content.removeAllViews();
		}

		if (_view_l != null) {
			_view_l.removeAllViews();
		}

		this.removeAllViews();
	}

}
