/*
 * Deletes conversation messages on a background thread, handing the command and the caller's
 * argument array straight to ConversationCache.
 */
package com.ms.engage.communication;

import unnamed.ConversationCache;

final class StringArrayThread extends Thread
{
    final ResponseProcessor owner;
    final String command;
    final String[] arguments;

    StringArrayThread(final ResponseProcessor processor, final String command, final String[] arguments)
    {
        owner = processor;
        this.command = command;
        this.arguments = arguments;
    }

    public void run()
    {
    	ConversationCache.getInstance();
        // The array is passed as given, not copied, so later changes by the caller are visible
        // here.
        ConversationCache.deleteMessages(command, arguments);
    }
}
