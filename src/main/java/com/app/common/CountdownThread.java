/*
 * Once per second, sends the owner a what -10 message whose text holds the seconds left of
 * owner.maxDuration since owner.startTime, then sends what -12 and exits when the limit is
 * reached.
 */
package com.app.common;

import android.os.Message;

class  CountdownThread extends Thread
{
	final VoiceRecordPopup owner;
	
	CountdownThread(VoiceRecordPopup owner)
	{
		this.owner = owner;
	}
	boolean stopRequested;
	public void requestStop()
	{
		stopRequested = true;
		// The interrupt cuts the one-second sleep short, so the loop re-checks the flag at once.
		this.interrupt();
	}
	@Override
	public void run() 
	{
	
		while (!stopRequested) 
		{
			int duration = (int) ((System.currentTimeMillis() - owner.startTime) / 1000);
			int remain = (int) (owner.maxDuration - duration);
			String text = "\u8fd8\u80fd\u518d\u8bf4" + remain + "\u79d2";
			Message message = new Message();
			message.what = -10;
			message.obj = text;
			owner.sendMessage(message);
			// Example: maxDuration 60 with 60 s elapsed gives remain 0; that message is still sent
			// before the -12 message.
			if (duration >= owner.maxDuration)
			{
				//auto stop
				owner.sendWhat(-12);
				break;
			}
			try
			{
				Thread.sleep(1000);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
