/*
 * Callbacks that the options list sends when the selection of a row changes.
 */
package com.ms.engage.ui;

public interface OptionListener {

    void checkTermsOfService();

    void onPlaybackAction(String action);
    
	void populateChatList();
}
