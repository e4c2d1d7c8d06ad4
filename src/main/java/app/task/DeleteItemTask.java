package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import net.ixsatro.shipvnpt.MainActivity;
import app.model.Product;
import app.model.ProductPromotion;
import app.soap.OrderClient;
import app.core.AppHelper;

/**
 * Deletes a post, removes it from the saved list and, when possible,
 * asks the user for a review.
 */

public class DeleteItemTask extends AsyncTask<String, String, String> {

	Context context;
	ProgressDialog progress;
	ProductPromotion targetPost;
	String title = "";
	String description = "";
	Product review;
	OrderClient postStore;
	
	/**
	 * The item id is kept as targetPost's start time. That value serves as the post id for the
	 * confirm, the fetch and the list match.
	 */
	public DeleteItemTask(Context context, long itemId){    	
		this.context = context;
		postStore = new OrderClient();
		targetPost = new ProductPromotion();
		review = new Product();        			
		targetPost.setId(itemId);
	}

    @Override
    protected String doInBackground(String... params) {

       try 
       {
    	       	   
    	   OrderClient soapClient = new OrderClient();    		   
    	   
           // The review is fetched whatever removeSavedOrder returns. When none comes back the review
           // stays null, so the delete is still reported and only the review prompt is left out.
           boolean result = soapClient.removeSavedOrder(this.targetPost.getId(), 0);    
           ProductPromotion saved = soapClient.fetchOrder(targetPost.getId());
           this.review = saved != null ? saved.getProduct() : null;
           
           if(result)
           {
        	   // Removes only the first matching entry, on the main thread where the adapter reads
        	   // the list. This runs just before the adapter is notified in onPostExecute.
        	   new Handler(Looper.getMainLooper()).post(new Runnable() {
        		   @Override
        		   public void run() {
        			   for (int index = 0; index < MainActivity.packList.size(); index++) 
        			   {
        				   if(MainActivity.packList.get(index).getId()==targetPost.getId())
        				   {
        					   MainActivity.packList.remove(index);
        					   break;
        				   }
        			   }
        		   }
        	   });
           }
           
           // onPostExecute parses this as a number, so "1" means deleted and "0" means not
           // deleted.
           return result?"1":"0";       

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

        try 
        {
        	if(result!=null)
        	{
            	try 
            	{
            		if(Long.parseLong(result)>0)
                	{
                		Toast.makeText(AppHelper.context, "Đã xóa tin", Toast.LENGTH_SHORT)
						.show();                		
                		MainActivity.savedListAdapter.notifyDataSetChanged();
                		
                		// No prompt when the review's created time equals the current user's id. A
                		// created time of 1 selects the Facebook id and name; any other value
                		// selects the created time and shop name.
                		if(this.review!=null && this.review.getCreatedTime()!=AppHelper.getServerInfo().getShopId())
                		{
                			String reviewId = this.review.getCreatedTime()==1?this.review.getFacebookId():String.valueOf(this.review.getCreatedTime());
	        				String targetId = String.valueOf(this.review.getProductId());
	        				
	        				String infoTitle = this.review.getCreatedTime()==1?("Đánh giá: " + this.review.getFacebookName()):("Đánh giá: " + this.review.getShop().getShopName());
	        				// Newlines become spaces so the detail stays on one line.
	        				String infoDetail = this.review.getCreatedTime()==1?("Click để gửi đánh giá của bạn về: " + this.review.getFacebookName().replace("\n", " ")):("Click để gửi đánh giá của bạn về: " + this.review.getShop().getShopName());
	        				
	        				MainActivity.showReviewPrompt(reviewId, targetId, infoTitle, infoDetail);
                		}
                	}
                	else
                	{
                		Toast.makeText(AppHelper.context, "Không thể Xóa tin", Toast.LENGTH_SHORT)
						.show();
                	}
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
	    			// progress is null if onPreExecute failed, and this catch absorbs that.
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
        	// Not cancelable while the delete is pending.
        	progress = new ProgressDialog(this.context);
            progress.setTitle("Đang xóa tin");
            progress.setMessage("Đang xử lý xóa tin, xin vui lòng đợi vài giây!");
            progress.setCancelable(false);
            progress.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
