/*
 * Node of a display tree that groups reports into a named folder with nested subfolders keyed by
 * string, and gives a title and a summary line.
 */
package com.tz.model.ReportModel;

import java.util.ArrayList;
import java.util.HashMap;

public class TZDisplayFolderModel 
{
	public ArrayList<TZUnionModel> ar_report=new ArrayList<TZUnionModel>();
	public String folder_name="";
	public String display_position="";
	
	public HashMap<String,TZDisplayFolderModel> sub_folder_model=new HashMap<String, TZDisplayFolderModel>();

	public String get_title()
	{
		return folder_name;
	}
	
	public String get_info()
	{
		// Subfolder counts come first. With no subfolders the report count is shown even when
		// zero, e.g. "包含 0 个报表".
		if(sub_folder_model.size()>0)
		{
			if(ar_report.size()>0)
			{
				return "包含 "+sub_folder_model.size()+" 个目录,"+ar_report.size()+" 个报表";
			}
			else
			{
				return "包含 "+sub_folder_model.size()+" 个目录";
			}
		}
		else
		{
			return "包含 "+ar_report.size()+" 个报表";
		}
	}
}
