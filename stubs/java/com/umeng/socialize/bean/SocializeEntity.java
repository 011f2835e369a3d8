/* Stand-in for the Umeng share SDK: the share entity a finished share reports; it holds the descriptor. */
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
