/*
 * Holds one contact and converts it between server JSON, a 15-column row of tbl_contact and
 * display text. Writing goes through to_value_array and s_get_insert_or_update_sql, which add the
 * section and row that order the table. Reading goes through s_get_select_sql and
 * s_build_from_value_array, which ignores those two trailing columns. The birth date is stored as
 * text made by TZUtil's RFC 3339 formatter and parsed back by s_string_to_date.
 */
package com.tz.model.ContactModel;

import android.text.TextUtils;

import com.tz.util.TZUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class TZContactModel
{
    public static String TABLE_NAME = "tbl_contact";

    public int id = 0;  //通讯录id
    public String name = ""; //名称
    public String real_name = ""; //真实姓名
    public String real_name_pinyin = ""; //真实姓名拼音
    public int sex = 0; //性别
    public Date birth_datetime = new Date(); //出生日期
    public String photo_file_name = ""; //头像文件名称
    public String cid_path_name = ""; //CID路径
    public String email = ""; //Email地址
    public String phone = ""; //电话
    public String address = ""; //通信地址
    public String info = ""; //其他信息
    public int edit_times = 0; //编辑次数
    /**
     * Photo bytes are kept only in memory: no table column holds them, and every factory here
     * leaves them null.
     */
    public byte[] photo_data = null;


    /**
     * Matches when every character of the search word occurs somewhere in the lowercased pinyin,
     * real name and name joined together, in any order and position. For example, "zs" matches
     * pinyin "zhangsan". An empty word matches every contact.
     */
    public boolean is_match_search_word(String lower_search_word)
    {
        boolean match = true;

        String search_key_word = this.real_name_pinyin + this.real_name + this.name;

        search_key_word = search_key_word.toLowerCase();
        for(int i=0; i<lower_search_word.toLowerCase().length(); ++i)
        {
            char ch = lower_search_word.charAt(i);
            if(search_key_word.indexOf(ch) == -1)
            {
                match = false;
                break;
            }
        }
        return match;
    }

    /**
     * Takes the first pinyin character as stored, otherwise the first uppercased character of
     * name. It returns "#" unless the result is a single letter A to Z. So pinyin "Zhang" gives
     * "Z", pinyin "zhang" gives "#", and empty pinyin with name "bob" gives "B".
     */
    public String get_first_letter()
    {
        String first_letter = "";

        if(!this.real_name_pinyin.isEmpty())
        {
            first_letter = this.real_name_pinyin.substring(0, 1);
        }
        else if(!this.name.isEmpty()) {
            first_letter = this.name.toUpperCase().substring(0, 1);
        }

        if(!first_letter.matches("[A-Z]"))
        {
            first_letter = "#";
        }

        return  first_letter;
    }

    /**
     * With real name "Li Lei" and name "lilei" this gives "Li Lei (lilei)"; with an empty real
     * name it gives only "(lilei)".
     */
    public String get_title()
    {
        return TextUtils.isEmpty(this.real_name) ?
                "(" + this.name + ")" : this.real_name + " (" + this.name + ")";
    }

    /**
     * Gives "phone, email" when both are set and only the email when the phone is empty. When the
     * email is empty it returns phone as it is, even if that is empty too.
     */
    public String get_info()
    {
        return !TextUtils.isEmpty(this.email) ?
                (!TextUtils.isEmpty(this.phone) ? this.phone + ", " + this.email : this.email) : this.phone;
    }

    //获取创建表的SQL语句
    public static String s_get_create_table_sql()
    {
        // section and row are table-only columns with no field in the model. They are filled from
        // to_value_array's parameters and used only for ordering.
        return "CREATE TABLE " + TABLE_NAME + " ( id INTEGER NOT NULL, name TEXT NOT NULL, real_name TEXT NOT NULL, real_name_pinyin TEXT NOT NULL, sex INTEGER NOT NULL, birth_datetime TEXT NOT NULL, photo_file_name TEXT NOT NULL, cid_path_name TEXT NOT NULL, email TEXT NOT NULL, phone TEXT NOT NULL, address TEXT NOT NULL, info TEXT NOT NULL, edit_times INTEGER NOT NULL, section INTEGER NOT NULL, row INTEGER NOT NULL, PRIMARY KEY (id))";
    }

    //获取SELECT语句
    public static String s_get_select_sql()
    {
        // This column order fixes the indices that s_build_from_value_array reads: 0 to 12 are the
        // model fields, and 13 and 14 are section and row.
        return "SELECT id, name, real_name, real_name_pinyin, sex, birth_datetime, photo_file_name, cid_path_name, email, phone, address, info, edit_times, section, row FROM " + TABLE_NAME + " ORDER BY section, row";
    }

    //获取INSERT OR UPDATE语句
    public static String s_get_insert_or_update_sql()
    {
        return "INSERT OR REPLACE INTO " + TABLE_NAME + " ( id, name, real_name, real_name_pinyin, sex, birth_datetime, photo_file_name, cid_path_name, email, phone, address, info, edit_times, section, row) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    //获取删除所有数据的SQL语句
    public static String s_get_delete_all_sql()
    {
        return "DELETE from " + TABLE_NAME;
    }

    /**
     * The 15 values must stay in the same order as the placeholders of s_get_insert_or_update_sql.
     */
    public ArrayList<Object> to_value_array(int section, int row)
    {
        ArrayList<Object> ar = new ArrayList();

        ar.add(this.id);
        ar.add(this.name);
        ar.add(this.real_name);
        ar.add(this.real_name_pinyin);
        ar.add(this.sex);
        ar.add(TZUtil.s_create_rfc3339_formatter().format(this.birth_datetime)); // as s_build_from_value_array reads it
        ar.add(this.photo_file_name);
        ar.add(this.cid_path_name);
        ar.add(this.email);
        ar.add(this.phone);
        ar.add(this.address);
        ar.add(this.info);
        ar.add(this.edit_times);
        ar.add(section);
        ar.add(row);

        return ar;
    }

    /**
     * Returns null for a null object or when any step throws, such as a missing key, a non-integer
     * id or sex, or an unparseable edit_times; callers skip null results. Each text field that
     * reads as the text null becomes an empty string, and edit_times becomes 0.
     */
    public static TZContactModel load_from_json(JSONObject jsonObject, SimpleDateFormat formatter)
    {
        TZContactModel m = null;
        if (jsonObject == null) {
            return m;
        }

        try {
            String str = "";
            Date date = null;

            str = jsonObject.getString("birth_datetime");
            // Only the first 19 characters, the date and time to the second, are parsed, so
            // "2000-01-02T03:04:05+08:00" becomes "2000-01-02T03:04:05". Anything shorter falls
            // back to the current time.
            if(str.length() < 19)
            {
                date = new Date();
            }
            else {
                str = TZUtil.left(19, str);
                date = TZUtil.s_web_string_to_date(formatter, str);
            }


            str = jsonObject.getString("name");
            if(str.equals("null"))
            {
                str = "";
            }
            String name = str;


            str = jsonObject.getString("real_name");
            if(str.equals("null"))
            {
                str = "";
            }
            String rname = str;



            str = jsonObject.getString("real_name_pinyin");
            if(str.equals("null"))
            {
                str = "";
            }
            String rpinyin = str;


            str = jsonObject.getString("email");
            if(str.equals("null"))
            {
                str = "";
            }
            String email = str;


            str = jsonObject.getString("address");
            if(str.equals("null"))
            {
                str = "";
            }
            String address = str;

            str = jsonObject.getString("phone");
            if(str.equals("null"))
            {
                str = "";
            }
            String phone = str;


            str = jsonObject.getString("photo_file_name");
            if(str.equals("null"))
            {
                str = "";
            }
            String photo_file_name = str;


            str = jsonObject.getString("cid_path_name");
            if(str.equals("null"))
            {
                str = "";
            }
            String cid_path = str;


            str = jsonObject.getString("info");
            if(str.equals("null"))
            {
                str = "";
            }
            String info = str;


            str = jsonObject.getString("edit_times");
            if(str.equals("null"))
            {
                str = "0";
            }
            String edit_times = str;
            // photo_data starts null; photos are fetched separately.
            m = new TZContactModel(jsonObject.getInt("id"), name, rname, rpinyin, jsonObject.getInt("sex"), date, photo_file_name, cid_path, email, phone, address, info, Integer.parseInt(edit_times), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return m;
    }

    public TZContactModel()
    {

    }

    /**
     * Stores every argument as given, including null references.
     */
    public TZContactModel(int id, String name, String real_name, String real_name_pinyin, int sex, Date birth_datetime, String photo_file_name, String cid_path_name, String email, String phone, String address, String info, int edit_times, byte[] photo_data) {
        this.id = id;
        this.name = name;
        this.real_name = real_name;
        this.real_name_pinyin = real_name_pinyin;
        this.sex = sex;
        this.birth_datetime = birth_datetime;
        this.photo_file_name = photo_file_name;
        this.cid_path_name = cid_path_name;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.info = info;
        this.edit_times = edit_times;
        this.photo_data = photo_data;
    }



    /**
     * Reads positions 0 to 12 in the order of s_get_select_sql and ignores section and row. A
     * non-numeric id, sex or edit_times throws NumberFormatException. If s_string_to_date returns
     * null, the birth date becomes the current time.
     */
    public static TZContactModel s_build_from_value_array(ArrayList<Object> ar_value)
    {
        Date birth_datetime = TZUtil.s_string_to_date(ar_value.get(5).toString());
        if(birth_datetime == null)
        {
            birth_datetime = new Date();
        }
        TZContactModel model = new TZContactModel(Integer.parseInt(ar_value.get(0).toString()), //id
                                                  ar_value.get(1).toString(),  //name
                                                  ar_value.get(2).toString(), //real_name
                                                  ar_value.get(3).toString(), //real_name_pinyin
                                                  Integer.parseInt(ar_value.get(4).toString()), //sex
                                                  birth_datetime, //birth_datetime
                                                  ar_value.get(6).toString(), //photo_file_name
                                                  ar_value.get(7).toString(), //cid_path_name
                                                  ar_value.get(8).toString(), //email
                                                  ar_value.get(9).toString(), //phone
                                                  ar_value.get(10).toString(), //address
                                                  ar_value.get(11).toString(), //info
                                                  Integer.parseInt(ar_value.get(12).toString()), //edit_times
                                                  null);
        return model;
    }
}
