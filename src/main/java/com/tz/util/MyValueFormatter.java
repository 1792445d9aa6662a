/*
 * A chart value formatter that chooses its output in a fixed order: the TZTextFormatter if one was
 * given, otherwise a DecimalFormat built from the pattern string, otherwise the float's plain
 * string form. The percentage flag is a public field that the chart reads through
 * isFormatePercentage.
 */
package com.tz.util;

import com.github.mikephil.charting.utils.ValueFormatter;

import echart.TZTextFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter implements ValueFormatter{
    public boolean isFormatePercentage = false;

    private TZTextFormatter mFormat;
    private String f;
    public MyValueFormatter(TZTextFormatter f){
        mFormat = f;
    }
    public MyValueFormatter(String f){
        this.f = f;
    }
    @Override
    public boolean isFormatePercentage(){
        return isFormatePercentage;
    }
    @Override
    public String getFormattedValue(float number) {
        String s;
        if(mFormat != null){
            s = mFormat.format(number);
        }else if (f != null){
            // A new DecimalFormat is built from the pattern on every call.
            DecimalFormat formatter=new DecimalFormat(f);
            s = formatter.format(number);
        }else{
            s = "" + number;
        }
        return s;
    }
}
