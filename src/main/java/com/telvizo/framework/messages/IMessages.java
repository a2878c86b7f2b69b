/*
 * Looks up message text by string key or by integer key.
 */
package com.telvizo.framework.messages;

/**
 * The application's message lookup.
 */
public interface IMessages {

	String getMessageForKey(String key);

	String getMessagesForkey(int key);
}
