/*
 * Abstract base for sliding-menu activities. It fetches a GeneralRequest once in onCreate and
 * keeps a single progress dialog reference, which the show and dismiss helpers share. On destroy
 * it dismisses any dialog still showing.
 */
package com.welsavio.move51;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.welsavio.move51.commons.GeneralRequest;
import com.welsavio.move51.commons.Move51Application;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public abstract class ActivitySlidingMenuBase extends SlidingFragmentActivity {
	private ProgressDialog progressDialog;
	private GeneralRequest generalRequest;
    
    public abstract void switchContent(int position);
    
    public GeneralRequest getGeneralRequest() {
    	return generalRequest;
	}
    
    public void showTip(String text) {
    	Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Fetched from the application object on each creation and returned unchanged by
        // getGeneralRequest.
        generalRequest = Move51Application.getInstance().getGeneralRequest(this);
    }
    
    @Override
	public void onDestroy()
	{
		super.onDestroy();
		dismissProgress();
	}
    
    public ProgressDialog getProgress()
	{
		return progressDialog;
	}
    
    public void showProgress()
	{
    	showProgress("请稍候", "正在执行...");
	}
    
    public void showProgress(String title,String message)
    {
    	// Overwrites the stored reference, so after two calls dismissProgress closes only the
    	// later dialog.
    	progressDialog = ProgressDialog.show(this, title, message);
    }

    public void dismissProgress()
    {
    	if(progressDialog != null)
    	{
    		// Dismiss failures are printed and swallowed, so onDestroy and callers continue
    		// normally.
    		try
    		{
    			progressDialog.dismiss();
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    }
}
