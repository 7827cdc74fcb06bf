/*
 * Turns the numeric codes in messages from ResourceLoader workers into TransferListener calls,
 * reading each value from the message Bundle under a fixed key the sender must use. Codes matching
 * none of the MSG_ constants are ignored.
 */
package com.app.common;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler 
{
	final ResourceLoader owner;
	final 	TransferListener callback;

	ResultHandler(ResourceLoader owner,TransferListener callback)
	{
		this.owner = owner;
		this.callback = callback;
	}


	@Override
	public void handleMessage(Message msg)
	{
		// Anything thrown here, Error included, is discarded, so a failing listener never
		// propagates out of handleMessage.
		try
		{
			if(msg.what == owner.MSG_ERROR)
			{
				String errorMessage = msg.getData().getString("errorMessage");
				callback.onFailure(errorMessage);
			}
			else if(msg.what == owner.MSG_START)
			{
				callback.onStart();
			}
			else if(msg.what == owner.MSG_RESULT)
			{
			
				String result = msg.getData().getString("result");
				callback.onMessage(result);
			}
			else if(msg.what == owner.MSG_NUM)
			{
				// A missing "num" key reads as 0.
				long num = msg.getData().getLong("num");
				callback.onProgress(num);
			}
			else if(msg.what == owner.MSG_TOTAL_SIZE)
			{
				long total = msg.getData().getLong("totalSize");
				callback.onTotal(total);
			}
			else if(msg.what == owner.MSG_COMPLETE)
			{

				callback.onFinish();
			}
		}
		catch(Error e)
		{
		}
		catch(Exception e)
		{
		}
	}

}
