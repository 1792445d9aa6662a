/*
 * Static helpers used across the app: centred toast messages, string storage in SharedPreferences,
 * date and number parsing with fallbacks, screen size and orientation, SQLCipher export between
 * encrypted and plain database files, and a Wi-Fi check. Static fields set when the class loads
 * are read by many methods: s_context is the application context used for toasts and preferences,
 * and login_in_after_timeout is the single login prompt that both s_check_time_out overloads
 * share. s_error reaches the UI thread through s_report_activity, which stays null until it is
 * assigned from outside this class.
 */
package com.tz.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.JsonElement;
import com.tz.TZApplication;
import com.tz.login.TZLoginAfterTimeout;
import com.tz.model.TZOEMModel;
import com.tz.model.TZServerUserModel;
import com.tz.report.TZReportNavigationController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.database.SQLiteDatabase;

public class TZUtil {

	/**
	 * Both fields call TZApplication.get_instance() while the class initializes, so TZUtil must
	 * not be used before the application object exists.
	 */
	public static Context s_context = TZApplication.get_instance()
			.getApplicationContext();

	public static TZOEMModel s_ome_model = new TZOEMModel(TZApplication.get_instance()
			.getApplicationContext());
	
	public static TZApplication s_get_app_delegate() {
		return TZApplication.get_instance();
	}

	/**
	 * Only s_error reads this; while it is null, errors raised off the main thread show no toast.
	 */
	public static TZReportNavigationController s_report_activity = null;

	/**
	 * Returns true when the response carries a non-empty "server_key", which marks an expired
	 * session, and shows the re-login prompt on the first such call; while the shared _is_use flag
	 * is set, later calls return true without showing the prompt again.
	 */
	public static boolean s_check_time_out(TZJSONObject json,Context context) {
		String server_key = json.getString("server_key");//是否过期
		if (server_key.length() == 0) {
			return false;
		} else {
			if(!login_in_after_timeout._is_use)
			{
				login_in_after_timeout.show(server_key,context);
				login_in_after_timeout._is_use = true;
			}
			return true;
		}
	}
	public static TZLoginAfterTimeout login_in_after_timeout = new TZLoginAfterTimeout();

	/**
	 * Follows the same rule as the JSON overload, and a null key also counts as not expired
	 * because TextUtils.isEmpty accepts null.
	 */
	public static boolean s_check_time_out(String server_key,Context context) {
		if (TextUtils.isEmpty(server_key)) {//是否过期
			return false;
		} else {
			if(!login_in_after_timeout._is_use)
			{
				login_in_after_timeout.show(server_key,context);
				login_in_after_timeout._is_use = true;
			}
			return true;
		}
	}
	
	/**
	 * Example: left(3, "abcdef") is "abc", mid(2, "abcdef") is "cdef" and right(2, "abcdef") is
	 * "ef"; an index past either end throws StringIndexOutOfBoundsException.
	 */
	public static String left(int index, String content) {
		return content.substring(0, index);
	}

	public static String mid(int index, String content) {
		return content.substring(index);
	}

	public static String right(int index, String content) {
		return content.substring(content.length() - index);
	}

	public static String s_date_to_string(Date date) {
		// Uses the device's default time zone, unlike s_date_to_file_string, which fixes GMT+8 for
		// the same pattern.
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd_HHmmss");
		String datestring = formatter.format(date);
		return datestring;
	}

	/**
	 * 日期转文件格式字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String s_date_to_file_string(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyMMdd_HHmmss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String date_string = format.format(date);
		return date_string;
	}

	public static TZServerUserModel s_get_server_user_model() {
		return TZApplication.get_instance().server_user_model;
	}

	public static void s_alert(String message) {
		// 设置提示
		new DialogImpl().showShortToashCenter(s_context, message);
	}
	public static void s_error(final String message) {
		// 设置提示
		if (Thread.currentThread().getId() == 1) {
			new DialogImpl().showShortToashCenter(s_context, message);
		} else {
			if (s_report_activity != null) {
				s_report_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new DialogImpl().showShortToashCenter(s_context, message);
					}
				});
			}
		}
	}
	public static void s_notice(String message) {
		// 设置提示
		new DialogImpl().showShortToashCenter(s_context, message);
	}

	/**
	 * Both preference methods use the private file "NSUserDefaults"; commit writes synchronously,
	 * and a missing key reads back as "".
	 */
	public static void s_set_default_string(String key, String value) {
		SharedPreferences sp = s_context.getSharedPreferences("NSUserDefaults",
				Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	public static String s_get_default_string(String key) {
		SharedPreferences sp = s_context.getSharedPreferences("NSUserDefaults",
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static Date s_string_to_date(String str) {
		Date date = null;
		// Strings shorter than 19 characters, the length of a "yyyy-MM-dd'T'HH:mm:ss" value,
		// return null, and a parse failure is printed and also returns null; parse reads from the
		// start, so text after the first 19 characters is not used.
		if (str.isEmpty() || str.length() < 19) {
			return date;
		} else {
			SimpleDateFormat format = s_create_rfc3339_formatter();
			try {
				date = format.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	
	public static SimpleDateFormat s_create_rfc3339_formatter() {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format;
	}
	
	public static String readFile4String(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		StringBuilder sBuilder = new StringBuilder();
		BufferedReader reader = null;
		try {
			// Lines are joined without their line breaks, so a file holding "a" and "b" on two
			// lines reads as "ab"; a missing file returns null, and a read error returns whatever
			// was read before it.
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				sBuilder.append(tempString);
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return sBuilder.toString();
	}
	public static int width_of_label(String str, Paint paint) {
		// Rounds up so the label is never narrower than the text; a measured 20.3 px becomes 21.
		return (int) Math.ceil(paint.measureText(str));
	}
	/**
	 * 值转为字符串
	 */
	public static String s_value_to_string(Object value) {
		// Only String, Integer, Boolean and Double produce text; any other type, such as Long or
		// Float, gives "".
		if (value == null) {
			return "";
		}
		if (value instanceof String) {
			return value.toString();
		} else if (value instanceof Integer) {
			return value.toString();
		} else if (value instanceof Boolean) {
			return value.toString();
		} else if (value instanceof Double) {
			return value.toString();
		} else {
			return "";
		}
	}
	/**
	 * 判断字符串为数字
	 */
	public static boolean s_string_of_double(String str) {
		boolean bool = false;
		try {
			// The string is trimmed first, so " 3.5 " counts as a number.
			Double.parseDouble(str.trim());
			bool = true;
		} catch (NumberFormatException e) {
			bool = false;
		}
		return bool;
	}
	public static String s_format_date_string(String date_string) {
		// Any part missing from a short input keeps its value from these defaults.
		String result = "2017-01-01 00:00:00";
		int year = 2017;
		int month = 1;
		int day = 1;
		int hour = 0;
		int minute = 0;
		int second = 0;
		Boolean has_year = false;
		Boolean has_month = false;
		String link_str = "-";
		if (date_string.contains("/")) {
			link_str = "/";
		}
		try {
			// Strings of 19 or more characters are cut to their first 19; shorter ones are split
			// at the space into date and time and rebuilt zero-padded. Example: "2020/3/5 8:07"
			// uses "/" as its separator, splits into "2020/3/5" and "8:07", and formats to
			// "2020-03-05 08:07:00". A part that fails to parse leaves the default result.
			if (date_string.length() < 19) {
				String[] ar_time_string = date_string.split(" ");

				if (ar_time_string.length > 1) {
					String time_str = ar_time_string[1];
					String[] ar_string = time_str.split(":");
					if (ar_string.length > 2) {
						second = Integer.parseInt(ar_string[2]);
					}
					if (ar_string.length > 1) {
						minute = Integer.parseInt(ar_string[1]);
					}
					if (ar_string.length > 0) {
						hour = Integer.parseInt(ar_string[0]);
					}
				}
				if (ar_time_string.length > 0) {
					String date_str = ar_time_string[0];
					String[] ar_string = date_str.split(link_str);
					if (ar_string.length > 2) {
						String day_str = ar_string[2];
						has_month = day_str.substring(0, 1).equals("0");
						day = Integer.parseInt(day_str);
					}
					if (ar_string.length > 1) {
						String month_str = ar_string[1];
						has_month = month_str.substring(0, 1).equals("0");
						month = Integer.parseInt(month_str);
					}
					if (ar_string.length > 0) {
						year = Integer.parseInt(ar_string[0]);
					}
				}
				result = String.format("%04d-%02d-%02d %02d:%02d:%02d", year,
						month, day, hour, minute, second);

			} else {
				result = date_string.substring(0, 19);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static Date s_web_string_to_date(SimpleDateFormat formatter,
			String date_string) {
		Date date;
		try {
			if (date_string.length() < 19) {
				// Date(100, 0, 1) counts years from 1900, so short or unparsable input becomes 1
				// January 2000 in local time.
				date = new Date(100, 0, 1);
			} else {
				// A 'T' at index 10 becomes a space, so "2021-05-06T07:08:09Z" reaches the
				// formatter as "2021-05-06 07:08:09".
				if (date_string.charAt(10) == 'T') {
					date_string = date_string.substring(0, 10) + " "
							+ date_string.substring(11);
				}
				date = formatter.parse(date_string.substring(0, 19));
			}
		} catch (ParseException e) {
			date = new Date(100, 0, 1);
		}
		return date;
	}
	
	public static int index_of_color(int index) {
		// Cycles through the first 15 default colours; e.g. index 17 picks entry 2.
		return TZConfig.AR_DEFAULT_COLOR[index % 15];
	}
	//颜色转换
	public static int[] list2int(ArrayList<Integer> colorsList)
    {
        int[] array = new int[colorsList.size()];
        int size = colorsList.size();
        for (int i = 0; i < size; i++)
        {
            // Note that this unboxes Integer to int for every element
        	array[i] = colorsList.get(i);
        }
        return array;
    }
	//读取图片显示
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth) {
		// Returns the rounded ratio of image width to requested width; e.g. a 1000 px image for
		// 300 gives round(3.33) = 3, while a narrower image or a reqWidth of 0 gives 1.
		int inSampleSize = 1;// 缩放值
		final int width = options.outWidth;// 获取图片的宽度
		if (width > reqWidth && reqWidth != 0) {
			// 原图片宽度比需要的板宽要大的大，则需要对图片进行压缩
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}
		return inSampleSize;
	}
	//数据转换
	public static boolean s_compare_jsonkey_equal_key(JsonElement jsonElement, String key, String toKey)
	{
		// True only when both keys match and the element is not JSON null.
		return key.equals(toKey) && !jsonElement.isJsonNull();
	}
	
	public static double s_value_to_double(Object value) {
		Double v = s_value_to_nullable_double(value);
		// Null, non-numeric types and infinities all become 0, because s_value_to_nullable_double
		// converts only Double and Integer.
		return null == v ? 0 : v;
	}
	public static boolean isNumeric(String str){ 
		// Accepts an optional minus, at least one digit, then an optional dot and digits: "-12."
		// and "3" match, while ".5" and "1e3" do not.
		Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]*"); 
	    Matcher isNum = pattern.matcher(str); 
	    return isNum.matches(); 
	} 
	/**
	 * Works like s_value_to_nullable_double but also reads strings whose first character is a
	 * minus, a dot or a digit and whose other characters are digits or dots. Example: "-12.5"
	 * gives -12.5 and ".5" gives 0.5, while "12a", "abc" and a lone "-" give null.
	 */
	public static Double s_value_to_nullable_nostring_double(Object value) {
		Double result = null;
		if (null == value) {
			return result;
		}
		if (value instanceof Double) {
			result = Double.parseDouble(value.toString());
		} else if (value instanceof Integer) {
			result = Double.parseDouble(value.toString());
		} else if(value instanceof String) {
			String tvalue = (String)value;
			if (tvalue.isEmpty()) {
				return result;
			} else {
				String str = tvalue;
	           	boolean first = true;
	            for (char t_char : str.toCharArray()) {
	            	if(first){
	            		first = false;
	            		if ((t_char == '-' || t_char == '.' || (t_char >= '0' && t_char <= '9')))
	            		{
	            			continue;
	            		}
	            		else
	            		{
	            			return result;
	            		}
	            	}
					else if(t_char == '.' || (t_char>='0'&&t_char<='9')){
						continue;
	            	}else {
	            		// Any later character other than a digit or a dot passes the string to
	            		// s_value_to_nullable_double, which returns null for every String.
	            		result = s_value_to_nullable_double(tvalue);
            			return result;
					}
	            }
	            str = value.toString().toLowerCase();
	            if(null == str || str.equals("-")) {
					return result;
				}
	            result = Double.parseDouble(value.toString());
			}
		}
		if (null == result) {
			return null;
		}
		// Infinite values such as Double.POSITIVE_INFINITY are reported as null.
		if (result.isInfinite()) {
			return null;
		} else {
			return result;
		}	
	}
	/**
	 * Converts only Double and Integer; every other type, including numeric strings and Long,
	 * yields null.
	 */
	public static Double s_value_to_nullable_double(Object value) {
		Double result = null;
		if (null == value) {
			return result;
		}
		if (value instanceof Double) {
			result = Double.parseDouble(value.toString());
		} else if (value instanceof Integer) {
			result = Double.parseDouble(value.toString());
		}
		if (null == result) {
			return null;
		}
		if (result.isInfinite()) {
			return null;
		} else {
			return result;
		}
	}
	public static Double s_string_to_double(String value) {
		// Returns null for text that s_string_of_double rejects, and the parsed value otherwise.
		if(s_string_of_double(value))
		{
			return Double.parseDouble(value);
		}
		else
		{
			return null;
		}
	}
	public static String s_store_refresh_time(String key) {
		// Saves the current local time in the "RefreshTime" preferences file under key and returns
		// the same text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date _now = new Date();
		String _time = sdf.format(_now);
		SharedPreferences.Editor _now_time_editor = s_get_app_delegate().getSharedPreferences(
				"RefreshTime", Context.MODE_PRIVATE).edit();
		_now_time_editor.putString(key, _time);
		_now_time_editor.commit();
		return _time;
	}
	/**
	 * 设备尺寸
	 * 
	 * @return 屏幕对角线尺寸（英寸）
	 */
	public static double s_getDeviceSize(Context context) {
		// Divides the diagonal in pixels by densityDpi to get inches; e.g. 1080 x 1920 at 480 dpi
		// gives about 2202.9 / 480 = 4.59. A density of 0 returns 0 instead of dividing.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		double x = Math.pow(width, 2);
		double y = Math.pow(height, 2);
		double diagonal = Math.sqrt(x + y);// 屏幕尺寸
		int dens = dm.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		double screenSize;
		if (dens == 0) {

			screenSize = 0;
		} else {
			screenSize = diagonal / dens;
		}
		return screenSize;
	}
	/**
	 * 是否是大屏。手机 or 平板
	 * 
	 * @return true 平板，false 手机
	 */
	public static boolean s_judge_is_landscape(Context context) {
		boolean flag = false;
		// Screens larger than 6 inches are locked to landscape and reported as tablets; the
		// context must be an Activity, or the cast throws ClassCastException.
		if (s_getDeviceSize(context) > 6) {// 横屏
			((Activity) context)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			flag = true;
		} else {
			((Activity) context)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			flag = false;
		}
		return flag;
	}
	/**
	 * 状态栏高度
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Reads the status-bar dimension id by reflection from the platform's internal R
			// class; any failure is printed and 0 is returned.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	
	/**
	 * 对数据库加密
	 * 
	 * @param sourcePath
	 * @param targetPath
	 */
	public static void encryptDatabase(String sourcePath, String targetPath) {
		// Logs the calling thread id before the export starts.
		MyLog.log(TZUtil.class, Thread.currentThread().getId()
				+ "====================");
		// 路径中的单引号需要转义
		String sqlq = "ATTACH DATABASE '" + targetPath.replace("'", "''") + "' AS encrypted KEY '"
				+ TZConfig.DB_PASSWORD + "';";
		String sqlq1 = "SELECT sqlcipher_export('encrypted')";
		String sqlq2 = "DETACH DATABASE encrypted;";

		// The statements must run in this order: attach the target with TZConfig.DB_PASSWORD as
		// its key, copy the opened source into it with sqlcipher_export, then detach before
		// closing. A path such as it's.db is written as it''s.db in the SQL literal.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				sourcePath, "", null);
		database.rawExecSQL(sqlq);
		database.rawExecSQL(sqlq1);
		database.rawExecSQL(sqlq2);
		database.close();
	}

	/**
	 * 对数据库解密
	 * 
	 * @param sourcePath
	 * @param targetPath
	 */
	public static void unEncryptDatabase(String sourcePath, String targetPath) {
		// 路径中的单引号需要转义
		String sqlq3 = "ATTACH DATABASE '" + targetPath.replace("'", "''")
				+ "' AS plaintext  KEY '';";
		String sqlq4 = "SELECT sqlcipher_export('plaintext');";
		String sqlq5 = "DETACH DATABASE plaintext;";

		// Opens the source with TZConfig.DB_PASSWORD, attaches the target as plaintext, exports
		// the source into it and detaches it, in the reverse direction of encryptDatabase.
		SQLiteDatabase database1 = SQLiteDatabase.openOrCreateDatabase(
				sourcePath, TZConfig.DB_PASSWORD, null);
		database1.rawExecSQL(sqlq3);
		database1.rawExecSQL(sqlq4);
		database1.rawExecSQL(sqlq5);
		database1.close();
	}

	/**
	 * 判断是否为wifi网络
	 * @param mContext 
	 * 
	 * @return true wifi,false 其他网络
	 */
	public static boolean isWifi(Context mContext) {  
		
	    ConnectivityManager connectivityManager = (ConnectivityManager) mContext  
	            .getSystemService(Context.CONNECTIVITY_SERVICE);  
	    // No active network gives null and therefore false; mobile and other network types also
	    // return false.
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
	    if (activeNetInfo != null  
	            && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
	         return true;  
	    }  
	    return false;  
	}
}
