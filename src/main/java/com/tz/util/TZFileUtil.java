/*
 * Static helpers on java.io.File for checking, sizing, reading, writing, moving and deleting files
 * and folders, plus size formatting and string-to-byte conversion using the platform default
 * charset. Most methods catch IO errors and print them, then return a default such as 0, null or
 * false instead of throwing, so callers need to check results. Folder paths are joined to file
 * names by plain concatenation, so they are expected to end with a separator.
 */
package com.tz.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TZFileUtil {

	/**
	 * 根据路径查文件是否存在
	 * 
	 * @param file_path
	 *            文件路径
	 */
	public static boolean s_is_file_exist(String file_path) {
		File file = new File(file_path);
		return file.exists();
	}
	

	/**
	 * 确保文件夹存在，没有则建一个
	 * 
	 * @param dir
	 *            文件夹路径
	 */
	public static void s_ensure_dir_exist(String dir) {
		File file = new File(dir);

		if (!file.exists()) {
			// mkdirs also creates any missing parent folders; its result is not checked.
			file.mkdirs();
		}
	}
	
	/**
	 * 取得文件大小
	 * 
	 * @param path
	 *            文件路径
	 */
	public static int s_get_file_size(String path) {
		int result = 0;
		File file = new File(path);
		try {
			if (file != null && file.exists() && file.isFile()) {
				// Missing paths and folders give 0.
				result = (int) file.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 删除文件夹某些文件
	 * 
	 * @param folder_path
	 *            文件夹路径
	 * @param keep_file_name
	 *            保留文件
	 */
	public static void s_delete_file_in_folder(String folder_path, String keep_file_name) {
		// A file is kept when keep_file_name contains its name as a substring, so a joined list of
		// names works; entries for subfolders are passed to s_delete_file as well.
		ArrayList<String> ar =  s_get_file_name_in_folder(folder_path);
		for(String file_name: ar){
			if(!keep_file_name.contains(file_name)){
				TZFileUtil.s_delete_file(folder_path+file_name);
				System.out.println("删除文件: "+file_name);
			}
		}
	}

	public static void s_delete_file_in_folder(String folder_path, String file_name_prefix, String file_name_suffix1, String file_name_suffix2, String keep_file_names) {
		
		File f = new File(folder_path);
    	String[] ar = f.list();
    	// list returns null when the path is not a readable folder.
    	if(ar == null){
    		return;
    	}
    	for(String file_name: ar){
    		
    		// SQLite journal files are checked first: "a.db-journal" minus its 11-character suffix
    		// gives "a", and the journal is deleted unless "a" appears in keep_file_names,
    		// whatever the filters say. A kept journal still goes through the filters below.
    		if(file_name.endsWith(".db-journal")){
    			String temp = file_name.substring(0, file_name.length()-11);
    			if(!keep_file_names.contains(temp)){
    				s_delete_file(folder_path+file_name);
    				continue;
    			}
    		}
    		
    		// ---- 过滤前缀
    		if(file_name_prefix.isEmpty() || file_name.startsWith(file_name_prefix)){
    		}
    		else{
    			continue;
    		}
    		
    		// ---- 过滤后缀
        	boolean delete = false;
        	
        	// 如果后缀1后缀2都有，满足一个就行
    		if(!file_name_suffix1.isEmpty() && !file_name_suffix2.isEmpty()){
    			if(file_name.endsWith(file_name_suffix1) || file_name.endsWith(file_name_suffix2)){
    				delete = true;
    			}
    		}
    		// 只有后缀1
    		else if(!file_name_suffix1.isEmpty() && file_name_suffix2.isEmpty()){
    			if(file_name.endsWith(file_name_suffix1)){
    				delete = true;
    			}
    		}
    		// 只有后缀2
    		else if(file_name_suffix1.isEmpty() && !file_name_suffix2.isEmpty()){
    			if(file_name.endsWith(file_name_suffix2)){
    				delete = true;
    			}
    		}
    		else{
    			// With no suffix given, every name that passed the prefix filter is deleted.
    			delete = true;
    		}

    		if(delete){
    			// 是否需要保留某些文件
        		if(!keep_file_names.contains(file_name)){
        			s_delete_file(folder_path+file_name);
        			System.out.println("删除文件: "+file_name);
        		}
    		}
    		
    	}
	}
    
	public static void s_move_file(String from_file_path, String to_file_path) {
		File file = new File(from_file_path);
		// File.renameTo returns false instead of throwing when the move fails, and that result is
		// dropped.
		file.renameTo(new File(to_file_path));
	}

	/**
	 * Reads the whole file into memory in 1 KB chunks; returns null if the file is missing or a
	 * read fails.
	 */
	public static byte[] s_read_file(String file_path){
		byte[] buffer = null;
		try {
			File file = new File(file_path);
			
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            try {
			while ((n = fis.read(b)) != -1) {
			        bos.write(b, 0, n);
			}
            } finally {
                fis.close();
            }
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		return buffer;
		
	}
	/**
	 * Replaces any existing file with data; null data leaves the file untouched.
	 */
	public static void s_write_file_override(String file_path, byte[] data){
		if(data != null) {
			File file = new File(file_path);

			if(file.exists()) {
				file.delete();
			}
			try {
                file.createNewFile();
                s_write_file_stream(data, file, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
	}

	private static void s_write_file_stream(byte[] data, File file, boolean isAppend)
			throws FileNotFoundException, IOException {
        // isAppend chooses between appending and truncating; the stream is closed even if the
        // write throws.
        FileOutputStream stream = new FileOutputStream(file, isAppend);
        try {
            stream.write(data);
            stream.flush();
        } finally {
            stream.close();
        }
    }

	public static void s_write_file_append(String file_path, byte[] data){
        try {
            File file = new File(file_path);
            if(file.exists()) {
                    s_write_file_stream(data, file, true);
            } else {
                file.createNewFile();				
                s_write_file_stream(data, file, true);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
	}
	
	public static boolean s_delete_file(String file_path){
		boolean flag = false;
		File file = new File(file_path);
		// Returns true only when the file existed and was deleted; both outcomes are logged.
		if (file.exists() && file.delete()) {
			flag = true;
			MyLog.logMsg(("" + ""),( "删除单个文件" + file_path + "成功！"));
		} else {
			MyLog.logMsg( ( "" + ""),("删除单个文件" + file_path + "失败！"));
		}
		return flag;
	}
	
	/**
	 * 取得一个文件夹下所有文件名
	 * 
	 * @param folder_path
	 *            文件夹路径
	 */
	public static ArrayList<String> s_get_file_name_in_folder(String folder_path) {
		File ar_file = new File(folder_path);
		ArrayList<String> list = new ArrayList<String>();
		
	    File[] file_dire = ar_file.listFiles(); // 查询所有的文件
	    if(file_dire != null && file_dire.length > 0){
		    for (int i = 0; i < file_dire.length; i++) {
		    	File f = file_dire[i];
		        String file_name = f.getName();
		        list.add(file_name);
		    }
	    }
	    else{
	    	// A missing, empty or unreadable folder gives an empty list.
	    	list = new ArrayList<String>();
	    }
		
	    return list;
	}
	
	public static String getString(byte[] buffer){
		// Decodes with the platform default charset, as getByteBuffer encodes.
		return new String(buffer);
	}

	public static byte[] getByteBuffer(String str){
		return str.getBytes();
	}
	
	/**
	 * Sizes under 1024 give the bare number with no unit, e.g. 500 gives "500", 1536 gives
	 * "1.50KB" and 3145728 gives "3.00MB"; the decimal separator follows the default locale.
	 */
	public static String s_format_file_size(int file_size) {
	    String size_text = "";
	    if (file_size < 1024) {
	        size_text = file_size+"";
	    } else if (file_size < 1024*1024) {
	        double f = file_size / 1024.0;
	        size_text = String.format("%.2fKB", f);
	    } else {
            double f = file_size / (double)(1024*1024);
            size_text = String.format("%.2fMB", f);
	    }
	    return size_text;
	}

    /**
     * 递归删除文件或文件夹（包括文件夹本身）
     */
    public static void s_deleteAllFilesOfDir(File path) {
            // Deletes children depth-first and then the folder itself; if listFiles returns null
            // the folder is left in place, and exceptions are swallowed.
            try {
                    if (!path.exists())
                            return;
                    if (path.isFile()) {
                            path.delete();
                            return;
                    }
                    File[] files = path.listFiles();
                    if(files != null) {
                        for (int i = 0; i < files.length; i++) {
                                s_deleteAllFilesOfDir(files[i]);
                        }
                        path.delete();
                    }
            } catch (Exception e) {

            }
    }


}
