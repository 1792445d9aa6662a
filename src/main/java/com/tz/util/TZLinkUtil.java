package com.tz.util;

import java.util.HashMap;

public class TZLinkUtil {
    /*
    返回值:为空表示不是一个链接
    can_visit字段说明:有权限访问为true
    group_name字段说明:为非null表示这是一个分组链接,填充了分组名称
    report_id字段说明:报表链接时填充报表id
    page_index字段说明:分组链接时为页面索引,默认为0
    url字段说明:如果长度非0,表示是一个普通链接
     */
    static public class TZLinkResult{
        public boolean can_visit = true;
        /**
         * A value of -1 here, or in page_index, means the field was not filled; a group link
         * resets page_index to 0 before reading it.
         */
        public int report_id = -1;
        public String group_name = null;
        public int page_index = -1;
        public String url = null;
    }
    static public TZLinkResult s_ParseLink(String link,String user_role,String user_cid_path){
        TZLinkResult r = null;
        if(link == null || link.length()<=0){
            return null;
        }
        r = new TZLinkResult();
        if(link.startsWith("report://")){
            String newlink = link.substring("report://".length());
            HashMap<String,String> dict = _split_string_to_dict(newlink);
            //检测权限
            String link_role = dict.get("role");
            if(_has_valid_role(user_role,link_role) == false){
                r.can_visit = false;
                return r;
            }
            String report_cid_path = dict.get("cid_path");
            String can_use_level = dict.get("can_use_level");
            // The level check runs only when the link carries both cid_path and can_use_level; a
            // level that is not a number blocks the link instead of skipping the check.
            if(report_cid_path != null && can_use_level != null){
                int level;
                try{
                    level = Integer.parseInt(can_use_level.trim());
                }catch(NumberFormatException e){
                    r.can_visit = false;
                    return r;
                }
                if(_is_report_can_use(user_cid_path,report_cid_path,level) == false){
                    r.can_visit = false;
                    return r;
                }
            }
            // An id that cannot be parsed is ignored, so report_id stays -1 while can_visit stays
            // true.
            String report_id = dict.get("id");
            if(report_id != null){
                try{
                    r.report_id = Integer.parseInt(report_id.trim());
                }catch(NumberFormatException e){
                }
            }
        }else if(link.startsWith("group://")){
            String newlink = link.substring("group://".length());
            HashMap<String,String> dict = _split_string_to_dict(newlink);
            //检测权限
            String link_role = dict.get("role");
            if(_has_valid_role(user_role,link_role) == false){
                r.can_visit = false;
                return r;
            }
            // Group links default to page 0, and an empty or non-numeric page_index keeps that
            // default.
            r.page_index = 0;
            String page_index = dict.get("page_index");
            if(page_index != null && page_index.isEmpty() == false){
                try{
                    r.page_index = Integer.parseInt(page_index.trim());
                }catch(NumberFormatException e){
                }
            }
            String name = dict.get("name");
            if(name != null){
                r.group_name = name;
            }
        }else if(link.startsWith("http://") || link.startsWith("https://")){
            r.url = link;
        }else{
            r = null;
        }
        return r;
    }
    /**
     * Splits on & and then on the first =, so "id=5&role=a=b" gives id→"5" and role→"a=b". Pairs
     * with no = or with an empty key are dropped, and a repeated key keeps its last value.
     */
    static HashMap<String,String> _split_string_to_dict(String link){
        HashMap<String,String> dict = new HashMap<String,String>();
        String[] ar = link.split("&");
        for(String s : ar){
            int index = s.indexOf("=");
            if(index <= 0){
                continue;
            }
            String key = s.substring(0,index);
            String value = s.substring(index + 1);
            dict.put(key, value);
        }
        return dict;
    }
    /**
     * A link with no role is open to everyone; otherwise the user needs at least one role in
     * common after trimming, e.g. link "admin, sales" and user "sales" match.
     */
    static boolean _has_valid_role(String user_role,String link_role){
        if(link_role == null){
            return true;
        }
        if(user_role == null){
            return false;
        }
        String[] ar = link_role.split(",");
        for(String s : ar){
            if(s == null || s.length()<=0){
                continue;
            }
            s = s.trim();
            for(String u : user_role.split(",")){
                if(u.trim().equals(s)){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Compares dash-separated category paths by string prefix. A user whose path is a prefix of
     * the report's path can always use it. A report on an ancestor path is usable only when the
     * level is non-zero, and a positive level caps how many segments below it the user may be.
     * Example: report "1-2", user "1-2-3-4", level 1: the remainder "-3-4" has 2 non-empty
     * segments, which is more than 1, so false; level 2 gives true; a negative level allows any
     * depth.
     */
    static boolean _is_report_can_use(String user_cid_path,String report_cid_path,int child_can_use_level){
        // The concatenation turns a null path into the text "null", so the prefix tests below
        // never receive null.
        user_cid_path = "" + user_cid_path;
        report_cid_path = "" + report_cid_path;
        if(report_cid_path.startsWith(user_cid_path)){
            return true;
        }
        if(child_can_use_level == 0){
            return false;
        }
        /*
        报表的cid_path与用户完全没关系,完全无法看到
         */
        if(user_cid_path.startsWith(report_cid_path) == false){
            return false;
        }
        /*
        报表属于用户的上级分类,按可用层级限制判断
         */
        if(child_can_use_level > 0){
            String newstr = user_cid_path.substring(report_cid_path.length());
            String[] ar = newstr.split("-");
            int count = 0;
            for(String s : ar){
                if(s != null && s.length()>0){
                    count += 1;
                }
            }
            if(count > child_can_use_level){
                return false;
            }
        }
        return true;
    }
}
