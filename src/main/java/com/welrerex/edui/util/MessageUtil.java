package com.welrerex.edui.util;

import com.easemob.chat.EMMessage;
import com.welrerex.edui.AppContext;

public class MessageUtil {

	/**
	 * Adds the current location to the message. Any failure, such as location info not yet
	 * available, is swallowed, and the message is returned without those attributes.
	 */
	public static EMMessage getMessageWithPosition(EMMessage msg){
		try{
			// The attribute keys "Latitude" and "Logitude" must match what the receiving side
			// reads, spelling included.
			msg.setAttribute("Latitude", AppContext.locationInfo.getLat());
			msg.setAttribute("Logitude", AppContext.locationInfo.getLng());
		}catch(Exception e){
		}
		return msg;
	}
}
