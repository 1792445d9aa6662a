/*
 * Builds the shapes of radar series. For each series of radar type it records the legend selection
 * of every data entry. Then, for each visible entry, it maps the values through the polar
 * component into points, adds one symbol icon per point and one polygon joining them, and adds
 * marks. The series being built is held in serie and _queryTargetA, which the helper methods read,
 * so those helpers work only inside the _buildShape loop. refresh backs up the old shapes and
 * rebuilds everything; the constructor calls it once, and clicks on drill-down symbols dispatch a
 * label drill-down event.
 */
package echart.chart;

import echart.EChart;
import echart.EChartCallback;
import echart.EnumComponentType;
import echart.EnumIconType;
import echart.MessageCenter;
import echart.component.Legend;
import echart.component.Polar;
import echart.ecConfig;
import echart.ecConfigCore;
import echart.util.ecData;
import echart.util.shape.Icon;

import java.util.ArrayList;
import java.util.HashSet;

import zrender.EVENT;
import zrender.shape.EnumBrushType;
import zrender.shape.EnumLineType;
import zrender.shape.EnumOrient;
import zrender.shape.Polygon;
import zrender.shape.Position;
import zrender.shape.ShapeBase;
import zrender.shape.ZPolygonOptions;
import zrender.shape.ZPolygonStyle;
import zrender.tool.EventPacket;
import zrender.tool.ShapeEventCallback;
import zrender.tool.ZColor;

public class Radar extends ChartBase implements ShapeEventCallback{

    /**
     * Symbols are picked from this list by _radarDataCounter modulo its length, so the list must
     * not be empty, or the modulo in _addSymbol throws.
     */
    private  EnumIconType[] _symbol = _config.symbolList;
    /**
     * These point at the series being built and at the whole config; _buildSingleRadar reads
     * calculable through them and _addDropBox reads the polar index.
     */
    private  ecConfigCore.Radar _queryTargetA = null;
    private  ecConfig _queryTargetB = null;
    /**
     * A set, so each polar index is recorded once however many calculable series share it.
     */
    private  HashSet<Integer> _dropBoxList = new HashSet<Integer>();
    /**
     * Counts every drawn data entry and picks its symbol. refresh resets it, so each build
     * starts from the first symbol.
     */
    private Integer _radarDataCounter = 0;

    public  Radar(Object ecTheme, MessageCenter messageCenter, EChartCallback zr, ecConfig _option, EChart myChart) {
        super(ecTheme,messageCenter,zr,_option,myChart);
        refresh(_option);
    }

    @Override
    public EnumComponentType type() {
        return EnumComponentType.radar;
    }

    /**
     * Reassigned on each loop step in _buildShape; _buildSingleRadar and _addDataShape read it
     * instead of taking the series as a parameter.
     */
    private ecConfigCore.Radar serie=null;

    private void _buildShape() {

        ArrayList<ecConfigCore.Serie > series = _config.series;
        Legend legend = _component.legend;

        //数据目录对应图例选择状态表，用于避免将隐藏的图例重现
        _selectedMap.clear();
        // Non-radar series are skipped but keep their index i, so the series index passed on
        // always matches the position in _config.series.
        for (int i = 0, l = series.size(); i < l; i++) {
            if (series.get(i).type != EnumComponentType.radar) {
                continue;
            }
            serie = (ecConfigCore.Radar) series.get(i);
            for (String data_name:serie.data_name)
            {
                boolean select = legend == null ? true : legend.isSelected(data_name);
                _selectedMap.put(data_name, select);
            }
            // Both must be set before _addDropBox and _buildSingleRadar run, since those read
            // them.
            _queryTargetA = serie;
            _queryTargetB = _config;

            // 添加拖拽提示
            if (_config.calculable) {
                _addDropBox(i);
            }
            _buildSingleRadar(i);
            buildMark(i);
        }

        // Shapes from all series are handed over together, only after every series has been built.
        addShapeList();
    }

    private void _buildSingleRadar(int index) {
        ZColor defaultColor;
        Legend legend = _component.legend;
        ArrayList<ArrayList<Double>> data = serie.radar_data;
        ArrayList<String> data_name = serie.data_name;
        boolean calculable;
        if (_queryTargetA == null) {
            calculable = false;
        } else {
            calculable = _queryTargetB.calculable;
        }
        for (int i = 0, l = data.size(); i < l; i++) {
            String name = data_name.get(i);
            // Null names are stored under the empty string, and the put on the next line ensures
            // the lookup below finds a value to unbox.
            name = name == null? "" : name;
            _selectedMap.put(name,legend != null ? legend.isSelected(name) : true);

            // 非图例选中状态
            if (!_selectedMap.get(name)) {
                // Hidden entries skip the counter increment, so symbols cycle over visible entries
                // only: with three symbols and entry 1 hidden, entries 0, 2 and 3 get symbols 0, 1
                // and 2.
                continue;
            }

            // The legend color for the name wins; without a legend the renderer callback supplies
            // a color by data index i, not by series index.
            if (legend != null) {
                defaultColor = legend.getColor(name);
            } else {
                // without legend, We need to receive the default colors from the global configuration
                defaultColor = _zr.OnGetColor(i);
            }

            // 位置转换
            ArrayList<Position> pointList = _getPointList(serie.polarIndex,data.get(i));// [[x1, y1], [x2, y2]]
            // 添加数据图形
            _addSymbol(pointList, defaultColor, i,index,serie.polarIndex);
            // Symbols are added before the polygon, so they sit earlier in _shapeList.
            _addDataShape(pointList, defaultColor, data.get(i), index, i, calculable);
            _radarDataCounter ++;
        }
    }

    private  ArrayList<Position> _getPointList(int polarIndex,ArrayList<Double> dataArr) {
        ArrayList<Position> pointList = new ArrayList<Position>();
        Polar polar = _component.polar;

        // Null values and axes with no vector are dropped, so the list can be shorter than
        // dataArr; for values [5, null, 3] the polygon joins just two points.
        for (int i = 0, l = dataArr.size(); i < l; i++) {
            Double value = dataArr.get(i);
            Position vector = null;
            if(value != null) {
                vector = polar.getVector(polarIndex, i, value);
            }
            if (vector != null) {
                pointList.add(vector);
            }
        }
        return pointList;
    }

    // 添加数据图形
    private void _addSymbol(ArrayList<Position> pointList, ZColor defaultColor,
                            int dataIndex, int seriesIndex, int polarIndex) {
        ArrayList<ecConfigCore.Serie> series = _config.series;
        Polar polar = _component.polar;

        // Vectors are recomputed from the raw row, so i stays the indicator index even after null
        // values.
        ArrayList<Double> row = ((ecConfigCore.Radar)series.get(seriesIndex)).radar_data.get(dataIndex);
        for (int i = 0, l = row.size(); i < l; i++) {
            Position point = row.get(i) == null ? null : polar.getVector(polarIndex, i, row.get(i));
            if (point == null) {
                continue;
            }
            ecConfigCore.Radar baseSerie = ((ecConfigCore.Radar)series.get(seriesIndex));
            // mergeSerie is the same object as baseSerie, so name and data are written onto the
            // configured series itself and stay set after this method returns.
            ecConfigCore.Radar mergeSerie = baseSerie;
            mergeSerie.name = baseSerie.data_name.get(dataIndex);
            mergeSerie.data = baseSerie.radar_data.get(dataIndex);

            ecConfigCore.Radar dataSerie = ((ecConfigCore.Radar)series.get(seriesIndex));
            // Every point of one entry gets the same symbol from _radarDataCounter, placed at the
            // point truncated to whole pixels.
            Icon itemShape = getSymbolShape(
                mergeSerie, seriesIndex,
                dataSerie.radar_data.get(dataIndex).get(i), i,
                polar.getIndicatorText(polarIndex,i),
                (int) point.x, (int) point.y,
                _symbol[_radarDataCounter % _symbol.length],
                defaultColor,
                new ZColor("#FFFFFF"),EnumOrient.vertical
            );

            itemShape.options.zlevel = getZlevelBase();

            // dataIndex stored here is what __try_drill_down reads back when a click event lacks
            // one; special holds the indicator index.
            ecData.set(itemShape, "value", dataSerie.radar_data.get(dataIndex));
            ecData.set(itemShape, "dataIndex", dataIndex);
            ecData.set(itemShape, "special", i);

            // Only here does an icon get this object as its click handler.
            if (mergeSerie.drill_down) {
                itemShape.onclick = this;
                itemShape.options.clickable = true;
            }
            _shapeList.add(itemShape);
        }
    }

    private void _addDataShape(ArrayList<Position> pointList, ZColor defaultColor,ArrayList<Double> data, int seriesIndex, int dataIndex,boolean calculable) {
        ArrayList<ecConfigCore.Serie > series = _config.series;

        // 多级控制
        String nColor = getItemStyleColor(((ecConfigCore.Radar)serie).itemStyle.normal.color, seriesIndex, dataIndex, data);
        int nLineWidth = ((ecConfigCore.Radar)serie).itemStyle.normal.lineStyle.width;
        EnumLineType nLineType = ((ecConfigCore.Radar)serie).itemStyle.normal.lineStyle.type;
        String nAreaColor = ((ecConfigCore.Radar)serie).itemStyle.normal.areaStyle.fillColor;
        boolean nIsAreaFill = ((ecConfigCore.Radar)serie).itemStyle.normal.areaStyle.isFill;
        String eColor;


        ZPolygonOptions options = new ZPolygonOptions();
        ZPolygonStyle style = new ZPolygonStyle();
        ZPolygonStyle highlightStyle = new ZPolygonStyle();
        options._style = style;
        options._highlightStyle = highlightStyle;

        // 样式
        style.pointList = pointList;
        // Area fill adds filling to stroking; fill color takes the area fillColor first, then the
        // item color, then defaultColor. Example: no fillColor and item color red gives red fill
        // and red stroke.
        style.brushType = nIsAreaFill ? EnumBrushType.both : EnumBrushType.stroke;
        if(nAreaColor != null){
            style.color = new ZColor(nAreaColor);
        }else if(nColor != null){
            style.color = new ZColor(nColor);
        }else{
            style.color = defaultColor;
        }

        if(nColor != null){
            style.strokeColor = new ZColor(nColor);
        }else{
            style.strokeColor = defaultColor;
        }
        style.lineWidth = nLineWidth;
        style.lineType = nLineType;
        // 高亮样式

        if (((ecConfigCore.Radar)serie).itemStyle.emphasis.areaStyle != null) {
            highlightStyle.brushType = ((ecConfigCore.Radar)serie).itemStyle.emphasis.areaStyle.isFill ? EnumBrushType.both : EnumBrushType.stroke;
        }else {
            highlightStyle.brushType = nIsAreaFill ? EnumBrushType.both : EnumBrushType.stroke;
        }
        if (((ecConfigCore.Radar)serie).itemStyle.emphasis.areaStyle != null && ((ecConfigCore.Radar)serie).itemStyle.emphasis.areaStyle.fillColor != null) {
            highlightStyle.color = new ZColor(((ecConfigCore.Radar)serie).itemStyle.emphasis.areaStyle.fillColor);
        } else if (nAreaColor != null) {
            highlightStyle.color = new ZColor(nAreaColor);
        } else if (nColor != null) {
            highlightStyle.color = new ZColor(nColor);
        } else {
            highlightStyle.color = defaultColor;
        }
        eColor = getItemStyleColor(((ecConfigCore.Radar)serie).itemStyle.emphasis.color, seriesIndex, dataIndex, data);
        if (eColor != null) {
            highlightStyle.strokeColor = new ZColor(eColor);
        } else if (nColor != null) {
            highlightStyle.strokeColor = new ZColor(nColor);
        } else {
            highlightStyle.strokeColor = defaultColor;
        }

        highlightStyle.lineWidth = ((ecConfigCore.Radar)serie).itemStyle.emphasis.lineStyle.width;
        highlightStyle.lineType = ((ecConfigCore.Radar)serie).itemStyle.emphasis.lineStyle.type;

        options.zlevel = getZlevelBase();

        // Dragging is enabled only when the whole config is calculable.
        if (calculable) {
            options.draggable = true;
        }
        Polygon polygon = new Polygon(options);

        // The polygon carries its series, data row, entry name and the polar indicator list as
        // text, which event handlers can read later.
        ecData.pack(
        polygon,
        series.get(seriesIndex), seriesIndex,
        data, dataIndex,
        (serie).data_name.get(dataIndex),
            _component.polar.getIndicator((((ecConfigCore.Radar)series.get(seriesIndex)).polarIndex)).toString(),
        null
        );

        _shapeList.add(polygon);
    }

    private void _addDropBox(int index) {
        if (_queryTargetA != null) {
            int polarIndex = _queryTargetA.polarIndex;
            if (!_dropBoxList.contains(polarIndex)) {
                _dropBoxList.add(polarIndex);
            }
        }
    }

    @Override
    public void refresh(ecConfig _option) {
        // A null option keeps the current config, so refresh(null) rebuilds from it.
        if (_option != null) {
            _config = _option;
        }
        backupShapeList();
        _radarDataCounter = 0;
        _buildShape();
    }

    void __try_drill_down(EventPacket eventPacket) {
        // A negative dataIndex means the event carries none, so it is read from the value
        // _addSymbol stored on the clicked icon.
        if (eventPacket.dataIndex < 0) {
            eventPacket.dataIndex =  (Integer) ecData.get(eventPacket.target, "dataIndex");
        }
        _messageCenter.dispatch(EVENT.LABEL_DRILL_DOWN, eventPacket.eventx, eventPacket, _myChart);
    }

    @Override
    public void OnEvent(EventPacket eventPacket) {
        // Only clicks act; every other event type is ignored.
        switch (eventPacket.type) {
        case CLICK:
            __try_drill_down(eventPacket);
            break;
        default:
            break;
        }

    }

    @Override
    public boolean OnDrift(ShapeBase shape, float dx, float dy) {
        return true;
    }
}
