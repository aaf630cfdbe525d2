/*
 * Deletes conversation messages on a background thread, passing the given command and the argument
 * list as a String array.
 */
package com.ms.engage.communication;

import java.util.ArrayList;

import unnamed.ConversationCache;

final class ListCommandThread extends Thread
{
    final ResponseProcessor owner;
    final String command;
    final ArrayList arguments;

    ListCommandThread(final ResponseProcessor processor, final String command, final ArrayList arguments)
    {
        owner = processor;
        this.command = command;
        this.arguments = arguments;
    }

    public final void run()
    {
    	ConversationCache.getInstance();
        // The raw list is copied into a String array. A non-String element throws
        // ArrayStoreException, and an empty list gives an empty array.
        ConversationCache.deleteMessages(command, (String[])arguments.toArray(new String[arguments.size()]));
    }
    
}
