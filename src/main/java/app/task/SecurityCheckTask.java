/*
 * Scores how trustworthy the account behind a phone number looks. doInBackground fetches the
 * account's stats and its profile history before any scoring, then writes a rating and an age
 * score into the shared SecurityCheckActivity.securityChecker. onPostExecute reads that checker to
 * set four check icons and the score text, logs the shown value, and swaps the web view and next
 * button for the result layout. Profile values, when present, override the stats values, and
 * either block can end scoring early by setting the age score to zero. Any exception leaves the
 * result null and the screen unchanged apart from closing the dialog.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.SecurityCheckActivity;
import app.soap.ProfileClient;
import app.soap.ServerApi;
import app.model.EventKeys;
import app.model.OrderDetail;
import app.model.ShopDetail;
import app.core.AppHelper;

public class SecurityCheckTask extends AsyncTask<String, String, String> {

	Context context;
	ProgressDialog progress;
	String phoneNumber;
		
	public SecurityCheckTask(Context context,String phoneNumber) {    	
		this.context = context;
		this.phoneNumber = phoneNumber;
	}

    @Override
    protected String doInBackground(String... params) {
       try 
       {	
    	   ServerApi soapClient = new ServerApi();      	
    	   ProfileClient profileClient = new ProfileClient();
    	   // Both lookups run before scoring, so an exception from either one goes to the catch
    	   // below before any value is written.
    	   ShopDetail stats = soapClient.fetchAccountByMobile(this.phoneNumber);
    	   OrderDetail history = profileClient.fetchProfileInfo(this.phoneNumber);
    	   
    	   if(stats!=null)
    	   {
    		   // Guards the division; with no favorites the rating is 0.
    		   if(stats.getFavoriteCount()>0)
    		   {
    			   SecurityCheckActivity.securityChecker.setRating(stats.getReviewCount()/stats.getFavoriteCount());
    		   }
    		   else
    		   {
    			   SecurityCheckActivity.securityChecker.setRating(0);
    		   }
    		   if(stats.getRank()>0)
    		   {
    				
    	           Date now = Calendar.getInstance().getTime(); 
    	           // age in days
    	           long ageDays = now.getTime() - stats.getRegisterTime();
    	           // Times are compared in milliseconds, and the four divisions turn the gap into
    	           // whole days, dropping any remainder at each step. For an account registered
    	           // 200 days ago, 17,280,000,000 ms gives 200 days.
    	           ageDays /= 1000;
    	           ageDays /= 60;
    	           ageDays /= 60;
    	           ageDays /= 24;
    	           
    	           // Stats bands: over 180 days scores 30, 91 to 180 scores 20, 31 to 90 scores
    	           // 10, and 30 days or less, including a time in the future, scores 5. Exactly
    	           // 180 days falls in the 20 band.
    	           if(ageDays>180)
    	           {
    	        	   SecurityCheckActivity.securityChecker.setAgeScore(30);
    	           }
    	           else if(ageDays>90)
    	           {
    	        	   SecurityCheckActivity.securityChecker.setAgeScore(20);
    	           }
    	           else if(ageDays>30)
    	           {
    	        	   SecurityCheckActivity.securityChecker.setAgeScore(10);
    	           }
    	           else
    	           {
    	        	   SecurityCheckActivity.securityChecker.setAgeScore(5);
    	           }    	           
    		   }
    		   else
    		   {
    			   // A rank of zero or less zeroes the age score and returns at once, so the profile
    			   // values below are never applied.
    			   SecurityCheckActivity.securityChecker.setAgeScore(0);
    			   return "ok";
    		   }
    	   
    	   }   	   
    	   // When both lookups return data, these profile values overwrite the rating and age score
    	   // set from the wallet above.
    	   if(history!=null)
    	   {
    		   if(history.getStarCount()>0)
    		   {
    			   // The cast truncates after the division, so 10 stars over a star count of 3 gives 3.
    			   SecurityCheckActivity.securityChecker.setRating((int)(history.getStars()/history.getStarCount()));
    		   }
    		   else
    		   {
    			   SecurityCheckActivity.securityChecker.setRating(0);
    		   } 
    		   
    		   if(history.getStatus()>0)
    		   {
      				
    	           Date now = Calendar.getInstance().getTime(); 
    	           // age in days
    	           long ageDays = now.getTime() - history.getCreatedTime();
    	           // The same day count as above, taken from the profile's created time.
    	           ageDays /= 1000;
    	           ageDays /= 60;
    	           ageDays /= 60;
    	           ageDays /= 24;
    	           
    	           // Profile bands are lower: 15, 10, 8 and 5 for the same day ranges.
    	           if(ageDays>180)
    	           {
    	        	   SecurityCheckActivity.securityChecker.setAgeScore(15);
    	           }
    	           else if(ageDays>90)
    	           {
    	        	   SecurityCheckActivity.securityChecker.setAgeScore(10);
    	           }
    	           else if(ageDays>30)
    	           {
    	        	   SecurityCheckActivity.securityChecker.setAgeScore(8);
    	           }
    	           else
    	           {
    	        	   SecurityCheckActivity.securityChecker.setAgeScore(5);
    	           }
    			   
    		   }
    		   else
    		   {
    			   SecurityCheckActivity.securityChecker.setAgeScore(0);
    			   // Returning here also skips the quantity bonus below.
    			   return "ok";
    		   }
    		   
    		   // Quantity adds a bonus on top of the age score: 1000 or more adds 15, 500 to 999
    		   // adds 10, and 100 to 499 adds 5. A profile 120 days old with a quantity of 600
    		   // ends at 10 + 10 = 20.
    		   if(history.getQuantity()>=1000)
    		   {
    			   SecurityCheckActivity.securityChecker.setAgeScore(
    					   SecurityCheckActivity.securityChecker.getAgeScore()+15);    			   
    		   }
    		   else if(history.getQuantity()>=500)
    		   {
    			   SecurityCheckActivity.securityChecker.setAgeScore(
    					   SecurityCheckActivity.securityChecker.getAgeScore()+10);
    		   }  
    		   else if(history.getQuantity()>=100)
    		   {
    			   SecurityCheckActivity.securityChecker.setAgeScore(
    					   SecurityCheckActivity.securityChecker.getAgeScore()+5);
    		   }
    	   }
    	         
           return "ok";       

       } 
       catch (Exception ex) 
       {
           ex.printStackTrace();           
       }        

       // The checker may keep values written before the exception, but onPostExecute skips the
       // display when the result is null.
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
            		// The Facebook and Google flags are read from the checker as they stand, and 1
            		// means found; this task does not set them.
            		if(SecurityCheckActivity.securityChecker.getFacebookFound()==1)
            		{
            			SecurityCheckActivity.facebookIcon.setImageResource(R.drawable.check);
            		}
            		else
            		{
            			SecurityCheckActivity.facebookIcon.setImageResource(R.drawable.checkno);	            			
            		}
            		if(SecurityCheckActivity.securityChecker.getGoogleFound()==1)
            		{
            			SecurityCheckActivity.googleIcon.setImageResource(R.drawable.check);
            		}
            		else
            		{
            			SecurityCheckActivity.googleIcon.setImageResource(R.drawable.checkno);	            			
            		}
            		// The check shows only for a rating of 4 or more.
            		if(SecurityCheckActivity.securityChecker.getRating()>=4)
            		{
            			SecurityCheckActivity.ratingIcon.setImageResource(R.drawable.check);
            		}
            		else
            		{
            			SecurityCheckActivity.ratingIcon.setImageResource(R.drawable.checkno);
            		}
            		// The status icon is checked on any positive age score, the same test that
            		// chooses the score text below.
            		if(SecurityCheckActivity.securityChecker.getAgeScore()>0)
            		{
            			SecurityCheckActivity.statusIcon.setImageResource(R.drawable.check);
            		}
            		else
            		{
            			SecurityCheckActivity.statusIcon.setImageResource(R.drawable.checkno);
            		}
            		
            		// The score out of 100 is shown only while the age score is positive, and a score
            		// of zero or less is shown as 0. Otherwise a warning text replaces it. Either
            		// way, the shown value is logged.
            		if(SecurityCheckActivity.securityChecker.getAgeScore()>0)
            		{
            			// getTotalScore is computed by the checker; a total of 45 reads as
            			// "45/100".
            			SecurityCheckActivity.pointText.setText((SecurityCheckActivity.securityChecker.getTotalScore()>0?SecurityCheckActivity.securityChecker.getTotalScore():"0") + "/100");
            			
            			AppHelper.logAnalyticsEvent(
    							EventKeys.ACC_SHOW_SECURITY, 
    							EventKeys.ACC_SECURITY_POINT, 
    							SecurityCheckActivity.pointText.getText().toString());
            		}
            		else
            		{
            			SecurityCheckActivity.pointText.setText("Cảnh báo không đáng tin cậy");	            			
            			
            			AppHelper.logAnalyticsEvent(
    							EventKeys.ACC_SHOW_SECURITY, 
    							EventKeys.ACC_SECURITY_POINT, 
    							"warning");
            		}
            		
            		// The result layout replaces the web view and the next button only once a
            		// result exists.
            		SecurityCheckActivity.completeLayout.setVisibility(View.VISIBLE);
            		SecurityCheckActivity.webView.setVisibility(View.GONE);
            		SecurityCheckActivity.nextButton.setVisibility(View.GONE);
            	} 
            	catch (Exception ex) 
            	{
            		ex.printStackTrace();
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
	    			// Closes the dialog on every path; a null progress from a failed onPreExecute
	    			// throws and is caught.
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
        	progress = new ProgressDialog(context);
            progress.setTitle("Đang xử lý");
            progress.setMessage("Đang xử lý, xin vui lòng đợi vài giây!");            
            progress.setCancelable(false);
            progress.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
