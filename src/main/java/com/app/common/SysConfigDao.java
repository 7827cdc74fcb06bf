/*
 * Stores key/value configuration rows in the sys_config table of a local SQLite database and reads
 * them back as records, raw strings, booleans or ints. Each public read or write opens the
 * database through the helper and closes the helper in a finally block, so no connection is held
 * between calls and saveConfig's lookup and write each open it afresh. Lookups match on itemkey
 * and take the row with the lowest id, so a duplicated key resolves to its oldest row. Errors
 * inside the queries and writes are logged under the class tag.
 */
package com.app.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sellario.cloud.model.SysConfig;

public class SysConfigDao extends SQLiteOpenHelper
{
	final String tag = "SysConfigDAO";
	
	public SysConfigDao(Context context) 
	{
		// The version given here decides the lifecycle: a new file runs onCreate, and an existing
		// file created with a lower version runs onUpgrade.
		super(context, "appconfig.db", null, 10);
    
	}
	

	private void closeQuietly()
	{
		// close() releases the helper's open database; a failure while closing is ignored so it
		// cannot replace the calling method's result.
		try
		{
			this.close();
		}
		catch(Exception ignored)
		{
		}
	}
	
	/**
	 * Creates the sys_config table and inserts the default rows.
	 */
	private void createTables(SQLiteDatabase db)
	{
		db.execSQL("create table if not exists sys_config(id integer primary key,topic varchar(200),itemkey varchar(200),itemvalue varchar(200),flag integer)"); 
      	Log.v(tag, "SysConfigDAO create sucess");
      	// The first three rows use fixed ids 8, 9 and 10 with flag 0; the last four use the key
      	// itself as topic, flag 1, and take ids that SQLite assigns after the highest existing
      	// one.
      	db.execSQL("insert into sys_config(id,topic,itemkey,itemvalue,flag) values(8,'\u662f\u5426\u4fdd\u5b58\u767b\u5f55\u4fe1\u606f','SAVE_LOGIN','true',0)"); 
      	db.execSQL("insert into sys_config(id,topic,itemkey,itemvalue,flag) values(9,'\u5f00\u53d1\u670d\u52a1\u5668\u5730\u5740','" +
      			"DEBUG_SERVER_HOST"+"','"+"192.168.12.109"+"',0)"); 
      	db.execSQL("insert into sys_config(id,topic,itemkey,itemvalue,flag) values(10,'\u5f00\u53d1\u670d\u52a1\u7aef\u53e3','" +
      			"DEBUG_SERVER_PORT"+"','"+"80"+"',0)");
      	db.execSQL("insert into sys_config(topic,itemkey,itemvalue,flag) values('APP_START_FOREGROUND','APP_START_FOREGROUND','true',1)");
      	db.execSQL("insert into sys_config(topic,itemkey,itemvalue,flag) values('APP_CAN_SHOW_MESSAGE_POPUP','APP_CAN_SHOW_MESSAGE_POPUP','true',1)");
      	db.execSQL("insert into sys_config(topic,itemkey,itemvalue,flag) values('OPEN_STEP_COUNT','OPEN_STEP_COUNT','true',1)");
      	db.execSQL("insert into sys_config(topic,itemkey,itemvalue,flag) values('ACTIVITY_STEP_PAGE','ACTIVITY_STEP_PAGE','false',1)");

	}
	
	
	/**
	 * Looks up the configuration row with the given key.
	 * @param itemKey the key to look up
	 * @return the matching row, or null if there is none or the query failed
	 */
	public SysConfig findConfig(String itemKey)
	{		
		String sql = "";
		Cursor rows = null;	    
	    SysConfig record = null;
	    String tname = "sys_config";
	    sql = "itemkey=?";

	    try 
	     { 
	        // Null columns return every column; the key is bound as an argument, so quotes in it
	        // need no escaping.
	        rows = this.getReadableDatabase().query(tname, null, sql, new String[]{itemKey}, null, null, "id");
	        // Only the first row in id order is read; further matches are ignored.
	        if (rows.moveToNext()) 
	         {
	    	    record = new SysConfig();
	        	record.id = rows.getInt(rows.getColumnIndex("id"));	        
	        	record.topic = rows.getString(rows.getColumnIndex("topic"));
	        	record.itemkey = rows.getString(rows.getColumnIndex("itemkey"));
	        	record.itemvalue = rows.getString(rows.getColumnIndex("itemvalue"));
	        	record.flag = rows.getInt(rows.getColumnIndex("flag"));
	        } 
	        else
	         {
	           record = null;
	         }	      
	     }
	    catch(Error error)
        {
        	Log.e(tag, error.getMessage(),error);
        }
	    catch (Exception e)
	    {   
	    		Log.e(tag, e.getMessage(),e);
	    }
	    
	     finally 
	     {	     
	     	// The cursor is closed before the helper so it is not left over a closed database.
	     	if(rows != null)
	     	{
	     		rows.close();
	     	}
	     	
	    	 closeQuietly();

	     }
		return record;
	}
	
	public void updateConfig(SysConfig config)
	{
		try
		{
			ContentValues v = new ContentValues();
			v.put("topic", config.topic);
			v.put("itemkey", config.itemkey);
			v.put("itemvalue", config.itemvalue);
			v.put("flag", config.flag);
			// Every row whose itemkey matches is overwritten, topic and flag included; the id is
			// untouched, and no matching row means no change.
			this.getWritableDatabase().update("sys_config",v,"itemkey=?", new String[]{config.itemkey});
		}
		catch(Error error)
        {
        	Log.e(tag, error.getMessage(),error);
        }
	    catch (Exception e)
	    {   
	    		Log.e(tag, e.getMessage(),e);
	    }
	    finally 
	     {	  	    	 
	    	 closeQuietly();
	     }
	}
	
	
	
	/**
	 * Inserts when no row is found, which includes a failed lookup. For an existing row only
	 * itemvalue changes, and topic and flag are ignored.
	 */
	public void saveConfig(String topic,String itemkey,String itemvalue,int flag)
	{
		SysConfig config = this.findConfig(itemkey);
		if(config == null)
		{
			SysConfig cinfo = new SysConfig();
			cinfo.itemkey = itemkey;
			cinfo.itemvalue = itemvalue;
			cinfo.flag = flag;
			cinfo.topic = topic;
			this.insertConfig(cinfo);
		}
		else
		{
			config.itemvalue = itemvalue;
			this.updateConfig(config);
		}
	}
	
	
	public String getConfigValue(String itemKey)
	{		
		String value = "";		
		String sql = "";
		Cursor rows = null;	    
	    String tname = "sys_config";
	    sql = "itemkey=?";

	    try 
	     { 
	        rows = this.getReadableDatabase().query(tname, new String[]{"itemvalue"}, sql, new String[]{itemKey}, null, null, "id");
	        if (rows.moveToNext()) 
	         {
	        	value = rows.getString(rows.getColumnIndex("itemvalue"));
	        } 
	        else
	         {
	        	// A missing key and a failed query both give "", so callers cannot tell them
	        	// apart.
	        	value = "";
	         }	      
	     }
	    catch(Error error)
        {
        	Log.e(tag, error.getMessage(),error);
        }
	    catch (Exception e)
	    {   
	    	 Log.e(tag, e.getMessage(),e);
	    }
	    
	     finally 
	     {	     
	     	if(rows != null)
	     	{
	     		rows.close();
	     	}
	     	
	    	 closeQuietly();

	     }
		return value;
	}
	
	//DAO insert really hapend here
	public void insertConfig(SysConfig config)
	{
		try
		{
			 ContentValues v = new ContentValues();
			 v.put("topic", config.topic);
			 v.put("itemkey", config.itemkey); 
			 v.put("itemvalue", config.itemvalue); 
			 v.put("flag", config.flag); 
			 // id is left out of the values, so SQLite assigns the next rowid; "id" is only the
			 // nullColumnHack for empty values, which never occur here.
			 this.getWritableDatabase().insert("sys_config", "id", v);
		}
		catch(Error error)
		{
			Log.e(tag, error.getMessage(),error);
		}
		catch(Exception e)
		{
			Log.e(tag, e.getMessage(),e);
		}
		finally 
	     {	     
	     	closeQuietly();
	     }
	}
	
	

	public boolean getConfigBoolean(String itemKey)
	{
		String boolStr = this.getConfigValue(itemKey);
		// Case-insensitive: "TRUE" or "True" give true; any other text, an empty value or a
		// missing key gives false.
		if(boolStr != null && boolStr.equalsIgnoreCase("true"))
		{
			return true;
		}
		return false;
	}
	
	public int getConfigInt(String itemKey)
	{
		String value = this.getConfigValue(itemKey);
		int number = 0;
		// Example: "80" parses to 80, while a missing key or empty value gives 0; a non-numeric
		// value makes Integer.parseInt throw NumberFormatException to the caller.
		if(value.trim().length()>0)
		{
			number = Integer.parseInt(value);
		}
		return number;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		 Log.v(tag, "SysConfigDAO onCreate");
		try
		{
			// A failure in createTables is swallowed, so the database is still marked as created
			// even if the table or default rows are incomplete.
			this.createTables(db);
		}
		catch(Exception ignored)
		{			
		}
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// On upgrade the four flag-1 rows are deleted and re-inserted with their defaults,
		// discarding saved values for those keys; rows 8 to 10 and any others are kept, and the
		// table is not recreated.
		db.execSQL("delete from sys_config where itemkey='APP_START_FOREGROUND'");
		db.execSQL("delete from sys_config where itemkey='APP_CAN_SHOW_MESSAGE_POPUP'");
		db.execSQL("delete from sys_config where itemkey='OPEN_STEP_COUNT'");
		db.execSQL("delete from sys_config where itemkey='ACTIVITY_STEP_PAGE'");
		// The re-inserted rows get new ids after the current highest, and each is again the only
		// row for its key.
		db.execSQL("insert into sys_config(topic,itemkey,itemvalue,flag) values('APP_START_FOREGROUND','APP_START_FOREGROUND','true',1)");
      	db.execSQL("insert into sys_config(topic,itemkey,itemvalue,flag) values('APP_CAN_SHOW_MESSAGE_POPUP','APP_CAN_SHOW_MESSAGE_POPUP','true',1)");
      	db.execSQL("insert into sys_config(topic,itemkey,itemvalue,flag) values('OPEN_STEP_COUNT','OPEN_STEP_COUNT','true',1)");
      	db.execSQL("insert into sys_config(topic,itemkey,itemvalue,flag) values('ACTIVITY_STEP_PAGE','ACTIVITY_STEP_PAGE','false',1)");

	}

}
