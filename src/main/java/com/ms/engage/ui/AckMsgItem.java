/*
 * Holds one row's title, subtitle, type and checked flag, plus the CreateAckMsgScreen passed at
 * construction.
 */
package com.ms.engage.ui;

public final class AckMsgItem 
{
		String title, subtitle;
		int type;
		boolean checked;
		final com.ms.engage.ui.CreateAckMsgScreen screen;

		protected AckMsgItem(CreateAckMsgScreen screen) 
		{	
			this.screen = screen;
		}

}
