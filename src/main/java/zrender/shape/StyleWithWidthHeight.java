/*
 * Style with a width and height; copy_to adds both after the base fields, so the target must be
 * this type.
 */
package zrender.shape;

public class StyleWithWidthHeight extends Style
{
    public float width;
    public float height;

    @Override
    public Style copy_to(Style to)
    {
        super.copy_to(to);
        ((StyleWithWidthHeight) to).width = this.width;
        ((StyleWithWidthHeight) to).height = this.height;
        return to;
    }
}
