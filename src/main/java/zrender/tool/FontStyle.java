package zrender.tool;

/**
 * Named text styles. Font itself keeps its style as integer flags.
 */
public enum FontStyle {
    //Set to produce normal text. 
    Regular,
    //Set to produce bold text. 
    Bold,
    //Set to produce italic text. 
    Italic,
    //Set to produce underlined text. 
    Underline,
    //Set to produce struck-out text. 
    Strikeout,
}
