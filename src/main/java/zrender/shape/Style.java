/*
 * Carries the fill, stroke, shadow and text settings a shape is drawn with, plus its position, a
 * cached bounds box and start/end coordinates. Fields are public and start at the defaults given
 * here: black colors, line width 1, full opacity, Arial at size 12 and top text position. copy_to
 * writes every field into another style by assignment. Subclasses override it, call the base copy
 * first and then add their own fields, so each layer copies its own part.
 */
package zrender.shape;

import zrender.tool.Font;
import zrender.tool.ZColor;

public class Style
{
    public EnumBrushType brushType = EnumBrushType.fill;

    public ZColor color = new ZColor("#000000");

    public ZColor strokeColor = new ZColor("#000000");
    public float lineWidth = 1.0f;
    public EnumLineGap lineCap = EnumLineGap.butt;
    public EnumLineJoin lineJoin = EnumLineJoin.miter;
    public int miterLimit = 10;
    public float opacity = 1.0f;
    public int shadowBlur = 0;
    public ZColor shadowColor = new ZColor("#000000");
    public int shadowOffsetX = 0;
    public int shadowOffsetY = 0;
    //---------text样式--------------------------
    public String text = "";
    public Font textFont = new Font("Arial",12);
    public EnumTextPosition textPosition = EnumTextPosition.top;
    public EnumTextAlign textAlign = EnumTextAlign.none;
    public EnumTextBaseline textBaseline = EnumTextBaseline.none;
    public float textX = 0f;
    public float textY = 0f;
    public ZColor textColor = null;
    //---------text样式--------------------------
    public float x;
    public float y;
    public float r;
    /**
     * Bounds cached by getRect implementations such as Text.getRect; while non-null it is returned
     * as is, so set it back to null after changing geometry or text.
     */
    public ZRect __rect = null;
    public float xStart = 0f,xEnd = 0f,yStart = 0f,yEnd = 0f;

    /**
     * Decided by runtime type: true only for ZBrokenLineStyle and ZLineStyle instances and their
     * subclasses.
     */
    public Boolean isLineStyle()
    {
        return (this instanceof ZBrokenLineStyle) || (this instanceof ZLineStyle);
    }

    /**
     * 将本样式的所有属性复制到to中,并返回to
     */
    public Style copy_to(Style to)
    {
        // A shallow copy: colors, the font and the cached __rect are shared with to rather than
        // duplicated, so mutating one of those objects affects both styles.
        to.brushType = this.brushType;
        to.color = this.color;
        to.strokeColor = this.strokeColor;
        to.lineWidth = this.lineWidth;
        to.lineCap = this.lineCap;
        to.lineJoin = this.lineJoin;
        to.miterLimit = this.miterLimit;
        to.opacity = this.opacity;
        to.shadowBlur = this.shadowBlur;
        to.shadowColor = this.shadowColor;
        to.shadowOffsetX = this.shadowOffsetX;
        to.shadowOffsetY = this.shadowOffsetY;
        to.text = this.text;
        to.textFont = this.textFont;
        to.textPosition = this.textPosition;
        to.textAlign = this.textAlign;
        to.textBaseline = this.textBaseline;
        to.textX = this.textX;
        to.textY = this.textY;
        to.textColor = this.textColor;
        to.x = this.x;
        to.y = this.y;
        to.r = this.r;
        to.__rect = this.__rect;
        to.xStart = this.xStart;
        to.xEnd = xEnd;
        to.yStart = this.yStart;
        to.yEnd = this.yEnd;
        return to;
    }

}
