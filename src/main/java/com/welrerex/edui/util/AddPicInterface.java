/*
 * Two single-method callback interfaces, each handing a PersonImage to whoever implements it.
 */
package com.welrerex.edui.util;

import com.welrerex.edui.entity.PersonImage;

public class AddPicInterface {

	public interface IAddPic {
		public void addPic(PersonImage pi);
	}
	
	public interface IStartGetPic {
		public void startGetPic(PersonImage pi);
	}
}
