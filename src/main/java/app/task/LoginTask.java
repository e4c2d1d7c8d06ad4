/*
 * Signs a user in. doInBackground first probes connectivity, then sends the username and the
 * password joined with the device id to the server. onPostExecute turns the numeric reply into
 * either a stored session and a move to MainLoadActivity or an error toast. A positive reply is
 * the account id and zero or negative replies are error codes; a null result means the login call
 * was not made or failed, and the probe's state picks the message. Execute with the username and
 * password as the first two parameters.
 */
package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.ixsatro.shipvnpt.MainLoadActivity;
import app.soap.ServerApi;
import app.core.AppHelper;

public class LoginTask extends AsyncTask<String, String, String> {

	Activity activity;
	ProgressDialog progress;
	String username = "";
	String password = "";
	/**
	 * 0 when the server answered the probe, 1 when neither host was reachable, 2 when only the
	 * server was unreachable; written in doInBackground and read in onPostExecute.
	 */
	int connectionState = 0;
	
	public LoginTask(Activity activity) {    	
		this.activity = activity; 
	}

	public int checkConnection()
    {
    	try
    	{
    		// The second, outside host is probed only after the server fails, to tell a device
    		// without internet (1) from a server that is down (2); a probe that throws counts as
    		// success.
    		boolean isServerError = !AppHelper.isHostReachable("server.example");
    		
    		if(isServerError)
    		{
    			boolean isInternetError = !AppHelper.isHostReachable("google.com.vn");    			
    			if(isInternetError)
    			{
            		//INTERNET ERROR
    				return 1;
            	}
            	else
            	{
            		//SERVER ERROR
            		return 2;
            	}
        	}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	} 
    	
    	//SUCCESS
    	return 0;
    }
	
    @Override
    protected String doInBackground(String... params) {

       try 
       {	
    	   this.username = params[0];
    	   this.password = params[1];
    	   
    	   this.connectionState = checkConnection();
    	   
    	   if(this.connectionState == 0)
    	   {
        	   
        	   // The password and the device id travel together in one field, split by "|".
        	   return String.valueOf(new ServerApi().login(this.username, this.password+"|"+AppHelper.getDeviceInfoId()));    	   
    	   }
    	         
           return null;       

       } 
       catch (Exception ex) 
       {
           ex.printStackTrace();           
       }        

       // A null result with connectionState 0 comes from an exception here; onPostExecute then
       // shows no message and only closes the dialog.
       return null;        
    }

    protected void onPostExecute(String result) 
    {
        super.onPostExecute(result);

        try 
        {
        	if(result!=null)
        	{
            	try 
            	{
            		long loginResult = Long.parseLong(result);
                	
                	if(loginResult>0)
                	{
                		// The account id is kept in memory and, through commit, written
                		// synchronously to the "login" preferences before the next activity is
                		// started.
                		AppHelper.baseTime = loginResult;                		
                		
                		SharedPreferences loginSession = activity.getSharedPreferences("login", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = loginSession.edit();
                        /* Store the account id in SharedPreferences */
                        editor.putString("accid", String.valueOf(loginResult));
                        editor.commit();
                        
                		AppHelper.saveSignedIn(1);
                		activity.startActivity(new Intent(activity, MainLoadActivity.class));
                	}
                	else
                	{
                		Toast toast;
                		
                		if(loginResult==-2)
                		{
                			toast = Toast.makeText(activity, 
                    				"Tài khoản đã hết hạn sử dụng, vui lòng liên hệ với nhà cung cấp dịch vụ Acme: 0900.000.000", Toast.LENGTH_LONG);                   		     
                		}
                		else if(loginResult<=-10)
                		{
                			// Codes of -10 and below carry a lock length in minutes plus 10: -70
                			// gives 70 - 10 = 60, so the toast shows the time one hour from now.
                			Long dateDiff = (loginResult*-1)-10;
                			
                			Calendar dateTime = Calendar.getInstance();     				
							dateTime.setTime(Calendar.getInstance().getTime());
							dateTime.add(Calendar.MINUTE, dateDiff.intValue());
							
							String time = new SimpleDateFormat("HH:mm dd-MM-yyyy").format(dateTime.getTime());
                			
                			toast = Toast.makeText(activity, 
                    				"Tài khoản đã bị tạm khoá đến +"+time+", vui lòng đợi hoặc liên hệ với nhà cung cấp dịch vụ Acme: 0900.000.000", Toast.LENGTH_LONG);                   		     
                		}
                		else
                		{                			
                			// Covers 0, -1 and -3 to -9, and appends the raw code to the message.
                			toast = Toast.makeText(activity, 
                				"Tên đăng nhập hoặc mật khẩu không đúng, vui lòng nhập lại. Hotline Acme: 0900.000.000 | id: " + loginResult, Toast.LENGTH_LONG);
                		}
                		
                		toast.show();
                	}
            	} 
            	catch (Exception ex) 
            	{
            		ex.printStackTrace();
            	} 
        	}
        	else
        	{
        		Toast toast;
        		
        		if(this.connectionState==1)
            	{
        			toast = Toast.makeText(activity, "Vui lòng kiểm tra lại kết nối internet. Hotline Acme: 0900.000.000", Toast.LENGTH_LONG);
        			toast.show();
            	}
        		else if(this.connectionState==2)
            	{
        			toast = Toast.makeText(activity, "Máy chủ đang bảo trì, vui lòng thử lại sau. Hotline Acme: 0900.000.000", Toast.LENGTH_LONG);
        			toast.show();
            	}
        	}
        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
        } 
        finally 
        {
	    		try 
	    		{
	    			progress.dismiss();					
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

        try
        {
        	progress = new ProgressDialog(activity);
            progress.setTitle("Đang đăng nhập");
            progress.setMessage("Đang xử lý đăng nhập, xin vui lòng đợi vài giây!");
            progress.setCancelable(false);
            progress.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
