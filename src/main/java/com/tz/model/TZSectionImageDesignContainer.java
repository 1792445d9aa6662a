package com.tz.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tz.util.BitmapUtil;
import com.tz.util.TZDesignParameter;

import java.util.ArrayList;

public class TZSectionImageDesignContainer {
    public TZSectionImageDesignContainer(){
        _ar_section_image = new ArrayList<>();
    }

    /**
     * 图片区间配置
     */
    ArrayList<TZSectionImageDesign> _ar_section_image;

    /**
     * 根据区间图片配置获取对应的数字和当前匹配的图片
     * @param field_value
     * @param page_width
     * @param ui_icon
     */
    public void get_ui_image(TZDesignParameter doc_design_parameter, Object field_value, int page_width, ImageView ui_icon){
        if(field_value instanceof String){
            _get_string_image(doc_design_parameter, field_value.toString(), page_width, ui_icon);
        }else if (field_value instanceof  byte[]) {
            // Byte arrays are turned into a base64 string and then matched like any other string.
            byte[] ar_base64 = (byte[])field_value;
            String str_base64 = BitmapUtil.ByteToBase64(ar_base64);
            _get_string_image(doc_design_parameter, str_base64, page_width, ui_icon);
        }else{
            // Any other object, such as an Integer 75, goes through toString and parseDouble. A
            // value whose text is not a number makes parseDouble throw NumberFormatException, and
            // a null value fails on toString.
            _get_double_image(doc_design_parameter, Double.parseDouble(field_value.toString()), page_width, ui_icon);
        }
    }

    /**
     * 从数字匹配区间图片配置
     * @param field_value
     * @param page_width
     * @param ui_icon
     */
    public void _get_double_image(TZDesignParameter doc_design_parameter, Double field_value, int page_width, ImageView ui_icon){
        for(TZSectionImageDesign sectionImage : _ar_section_image){
            // Ranges are half-open, with min inclusive and max exclusive, and a null bound leaves
            // that side open. For rules [0,60) and [60,null), the value 60 skips the first rule
            // and matches the second.
            if(sectionImage.dmin != null && field_value < sectionImage.dmin) continue;
            if(sectionImage.dmax != null && field_value >= sectionImage.dmax) continue;

            _get_section_image(doc_design_parameter, sectionImage.image, page_width, ui_icon);
            // break keeps the first matching rule in list order, even when later ranges overlap
            // it.
            break;
        }
    }

    /**
     * 从字符串匹配区间图片配置
     * @param field_value
     * @param page_width
     * @param ui_icon
     */
    public void _get_string_image(TZDesignParameter doc_design_parameter, String field_value, int page_width, ImageView ui_icon){
        for(TZSectionImageDesign sectionImage : _ar_section_image){
            // A string matches a rule when it equals that rule's min or max text exactly. For
            // example, a rule whose min is "OK" matches "OK"; no trimming or case folding is done.
            if(!field_value.equals(sectionImage.min) && !field_value.equals(sectionImage.max)) continue;
            _get_section_image(doc_design_parameter, sectionImage.image, page_width, ui_icon);
            return;
        }

        // When no rule matches, a string that itself starts with the base64 header is shown
        // directly as the image.
        if(field_value.startsWith(BitmapUtil.BASE64_HEADER)){
            _get_section_image(doc_design_parameter, field_value, page_width, ui_icon);
        }
    }


    /**
     * 根据配置里图片路径和客户端屏幕宽度，处理获取可显示的文件
     * @param image_file
     * @param page_width
     * @param ui_icon
     */
    public void _get_section_image(TZDesignParameter doc_design_parameter, String image_file, int page_width, ImageView ui_icon) {
        if(image_file.startsWith("web:///")){
            // 需要从服务器上下载的图片
            String image_web_file = image_file.substring("web:///".length());
            String local_dir = doc_design_parameter.GetImageLocalPath(image_web_file);
            if(local_dir != null) {
                Bitmap image = BitmapUtil.image_shrink(local_dir, page_width);
                ui_icon.setImageBitmap(image);
            }
        }else if(image_file.startsWith(BitmapUtil.BASE64_HEADER)){
            // replace removes every occurrence of the header before decoding, not only the leading
            // one.
            Bitmap image = BitmapUtil.Base64ToBitmap(image_file.replace(BitmapUtil.BASE64_HEADER,""));
            ui_icon.setImageBitmap(image);
        }else if(image_file.startsWith("http://") || image_file.startsWith("https://")){
            BitmapUtil h_bitmap = new BitmapUtil();
            h_bitmap.setHttpImage(image_file, ui_icon);
        }else{
            // Only the last path segment is tested for the light prefix: "a/b/light_red.png" gives
            // "light_red.png". Such names go to image_shrink_local_image with the bare name; all
            // other paths go to image_shrink with the full path.
            String[] ar_image_file = image_file.split("/");
            String co_image_file = ar_image_file[ar_image_file.length-1];
            if(co_image_file.startsWith("light")){
                Bitmap image = BitmapUtil.image_shrink_local_image(co_image_file, page_width);
                ui_icon.setImageBitmap(image);
            }else{
                Bitmap image = BitmapUtil.image_shrink(image_file, page_width);
                ui_icon.setImageBitmap(image);
            }
        }
    }

    /**
     * 解析区间图片配置
     * @param section_image_design_config
     * @return
     */
    public boolean ParseJson(String section_image_design_config){
        // A malformed string makes parse throw instead of returning false. A value that parses but
        // is not an array returns false and adds nothing.
        JsonParser jparser = new JsonParser();
        JsonElement je_config = jparser.parse(section_image_design_config);
        if(je_config == null || !je_config.isJsonArray()) return false;

        JsonArray ar_section_image = je_config.getAsJsonArray();
        for(JsonElement je_section_image : ar_section_image){
            TZSectionImageDesign section_image = new TZSectionImageDesign();
            // Elements that are not objects are skipped. Rules are appended, so calling ParseJson
            // twice keeps the rules from both calls.
            if(section_image.ParseJson(je_section_image)) _ar_section_image.add(section_image);
        }

        return true;
    }
}
