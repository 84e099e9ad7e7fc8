/*
 * Runnable that drives the startup screen by counting its own runs in activity.startDelayCounter.
 * When the count becomes 1 it reposts delayedStart for 2000 ms later. When it becomes 2 it loads
 * the teach log, launches the next screens and finishes the activity. Any higher count does
 * nothing.
 */
package com.brivira.tgcar3d2;

final class LogStartupRunnable implements Runnable
{
	
	final LogActivity activity;
	
	LogStartupRunnable(LogActivity logactivity)
	{
	    activity = logactivity;
	}
	
	@Override
	public final void run()
	{
	    try
		{
	    	activity.startDelayCounter++;
	    	
	        if (activity.startDelayCounter < 2)
	        {
	        	activity.handler.postDelayed(activity.delayedStart, 2000);
	        }
	        else if (activity.startDelayCounter == 2)
	        {
	        	activity.loadTeachLog();
	        	// Any other state saves the log and opens MediaPlay; otherwise Car3D opens, plus
	        	// MediaPlay while "startNub" is below 3, so a value of 2 launches both.
	        	if (activity.teachLogState != 9876812) { 
	      	      activity.saveTeachLog();
	      	      activity.launchMediaPlay();
	        	}else{
	        		activity.launchCar3D();
	        		if(activity.datePrefs.getInt("startNub",0) < 3){
	        			activity.launchMediaPlay();
	        		}
	        	}
		      		
	        	activity.finish();
	        }
	        else
	        {
		    	int t = activity.startDelayCounter;
	        }
		}
		catch(final Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
