/*
 * Declares an empty interface with no methods in the chat UI package.
 */
package com.easemob.chatuidemo.inter;

public interface ChatInterface {
	
}
