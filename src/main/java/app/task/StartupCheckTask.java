/*
 * Compares a build number fixed in code with AppHelper.latestVersion off the main thread, with no
 * progress dialog. When the build is equal or higher, or the check throws, the result is null and
 * nothing is shown.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;

import app.core.AppHelper;
import app.dialog.DialogFactory;

/**
 * Shows the upgrade dialog only when this build's version number is below AppHelper.latestVersion.
 */
public class StartupCheckTask extends AsyncTask<String, String, String> {

	Context context;
	String message = "";
	boolean loaded = false;
	
	public StartupCheckTask(Context context){    	
		this.context = context;		
	}

    @Override
    protected String doInBackground(String... params) {

       try 
       {
    	   // With the build at 233, a latestVersion of 234 gives "ok" and the upgrade dialog,
    	   // while 233 or less gives null. latestVersion is read once, when this step runs.
    	   int currentVersion = 233;  	   
    	 
    	   if(currentVersion<AppHelper.latestVersion)
    	   {
    		   return "ok";
    	   }
    	   
       } 
       catch (Exception ex) 
       {
           ex.printStackTrace();           
       }        

       return null;        
    }

    protected void onPostExecute(String result) 
    {
        super.onPostExecute(result);
        if(result!=null)
        {
	        try 
	        {
	        	DialogFactory.showUpgradeDialog();	
	        } 
	        catch (Exception ex) 
	        {
	            ex.printStackTrace();
	        } 
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
