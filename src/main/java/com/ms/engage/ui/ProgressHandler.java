/*
 * Passes each message's Float payload to the screen's waveform view as an amplitude, but only
 * while the screen is recording; otherwise the message is dropped.
 */
package com.ms.engage.ui;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler
{
	final MAComposeScreen screen;
	
    ProgressHandler(MAComposeScreen pSelf)
	{
		super();
		screen = pSelf;
	}

	public final void handleMessage(Message message)
	{
		if(screen.isRecording)
		{
			float f = ((Float)message.obj).floatValue();
			screen.waveFormView.updateAmplitude(f);
			super.handleMessage(message);
		}
	}
}
