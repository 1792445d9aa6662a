package com.tz.util.tool.panel;

/**
 * What a stroke on the SketchPadView draws: a free path, a line, a rectangle or a circle (outlined or
 * filled).
 */
public enum PenType {
    Path, Line, Rect, FillRect, Circle, FillCircle
}
