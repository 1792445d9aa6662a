/*
 * Loads contact photos from the current user's photo folder, reports each one to the callback by
 * its index in the contact list, deletes photo files no contact refers to, and starts downloads
 * for photos missing on disk. TZDownloadUserPhoto reports back into this object. The static map
 * from user name to list index ties each download result to a row. load_photo and
 * download_not_exist_photo both clear that map, so a download still pending when either is called
 * again is no longer forwarded. The constructor sets the static folder that every other method
 * relies on.
 */
package com.tz.model.ContactModel;

import android.text.TextUtils;

import com.tz.util.TZDownloadUserPhoto;
import com.tz.util.TZFileUtil;
import com.tz.util.TZUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class TZContactModelListUtil implements TZDownloadUserPhoto.TZDownloadUserPhotoCallback
{
	/**
	 * Filled by download_not_exist_photo and drained by the download callbacks; an entry is
	 * removed on its first result, so a later result for the same name is dropped.
	 */
	public static HashMap<String,Integer> _dict_user_name_index_path=new HashMap<String, Integer>();
	public static String _user_photo_dir="";
	
	public TZContactModelListUtilCallback _callback;
	TZDownloadUserPhoto _download_photo;
	
	interface TZContactModelListUtilCallback
	{
		void OnUtilLoadUserPhotoOk(int index_path,byte[] photo_data);
		void OnUtilDownloadUserPhotoOk(int index_path,byte[] photo_data);
		void OnUtilDownloadUserPhotoError(int index_path,String error_message);
	}
	
	public TZContactModelListUtil(TZContactModelListUtilCallback callback)
	{
		_callback=callback;
		_download_photo=new TZDownloadUserPhoto(this);
		
		_user_photo_dir=TZUtil.s_get_server_user_model().document_dir+"user_photo/";
		TZFileUtil.s_ensure_dir_exist(_user_photo_dir);
	}
	
	/**
	 * Resolves both paths canonically and requires the target to lie strictly below the folder:
	 * "a.jpg" passes and "../a.jpg" fails. A name resolving to the folder itself also fails
	 * because of the appended separator. An IOException counts as outside.
	 */
	private static boolean s_is_in_photo_dir(String file_name)
	{
		try
		{
			String base_path=new File(_user_photo_dir).getCanonicalPath();
			String target_path=new File(base_path,file_name).getCanonicalPath();
			return target_path.startsWith(base_path+File.separator);
		}
		catch(IOException ex)
		{
			return false;
		}
	}
	
	@Override
	public void OnDownloadUserPhotoOk(String target_user_name,String file_name,byte[] photo_data)
	{
		// The data still reaches the callback below even when the name is empty or resolves
		// outside the folder and nothing is written.
		if(!TextUtils.isEmpty(file_name) && s_is_in_photo_dir(file_name))
		{
			TZFileUtil.s_write_file_override(_user_photo_dir+file_name, photo_data);
		}
		System.out.println("download ok");
		System.out.println(file_name);
		Integer int_index=_dict_user_name_index_path.get(target_user_name);
		if(int_index!=null)
		{
			_dict_user_name_index_path.remove(target_user_name);
			_callback.OnUtilDownloadUserPhotoOk(int_index, photo_data);
		}
	}
	
	@Override
	public void OnDownloadUserPhotoError(String target_user_name,String error_message)
	{
		Integer int_index=_dict_user_name_index_path.get(target_user_name);
		if(int_index!=null)
		{
			_dict_user_name_index_path.remove(target_user_name);
			_callback.OnUtilDownloadUserPhotoError(int_index, error_message);
		}
	}
	
	public void load_photo(ArrayList<TZContactModel> ar_contact)
	{
		_dict_user_name_index_path.clear();
		
		// 1 先加载本地的数据
		int contact_count=ar_contact.size();
		// The folder is listed before any reads, so the deletion pass in step 2 works on this
		// snapshot.
		ArrayList<String> ar_file_name=TZFileUtil.s_get_file_name_in_folder(_user_photo_dir);
		
		HashMap<String,Boolean> dict_valid_file_name=new HashMap<String, Boolean>();
		for(int i=0;i<contact_count;i++)
		{
			String file_name=ar_contact.get(i).photo_file_name;
			if(!TextUtils.isEmpty(file_name))
			{
				String file_path=_user_photo_dir+file_name;
				if(s_is_in_photo_dir(file_name) && TZFileUtil.s_is_file_exist(file_path))
				{
					byte[] photo_data=TZFileUtil.s_read_file(file_path);
					if(photo_data!=null && photo_data.length!=0)
					{
						// Only files read with at least one byte are marked; an empty or
						// unreadable file stays unmarked and is deleted in step 2.
						dict_valid_file_name.put(file_name,true);
						_callback.OnUtilLoadUserPhotoOk(i, photo_data);
					}
				}
			}
		}
		
		// 2 删除无效的文件
		int ar_file_name_count=ar_file_name.size();
		for(int i=0;i<ar_file_name_count;i++)
		{
			String _file_name=ar_file_name.get(i);
			Boolean flag_value=dict_valid_file_name.get(_file_name);
			if(flag_value==null)
			{
				// 删除文件
				TZFileUtil.s_delete_file(_user_photo_dir+_file_name);
			}
		}
	}
	
	public void download_not_exist_photo(ArrayList<TZContactModel> ar_contact)
	{
		
		_dict_user_name_index_path.clear();
		
		// 3 下载无数据的人的照片
		int contact_count=ar_contact.size();
		for(int i=0;i<contact_count;i++)
		{
			String file_name=ar_contact.get(i).photo_file_name;
			if(!TextUtils.isEmpty(file_name))
			{
				String file_path=_user_photo_dir+file_name;
				if(!TZFileUtil.s_is_file_exist(file_path))
				{
					System.out.println("download ");
					System.out.println(file_name);
					// Keyed by name, so when two contacts share a name only the later index is
					// kept and only that row hears of the result.
					_dict_user_name_index_path.put(ar_contact.get(i).name, i);
					_download_photo.download(ar_contact.get(i).name, file_name);
				}	
			}	
		}		
	}
}
