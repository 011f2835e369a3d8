package com.welrerex.edui.entity;

import java.io.Serializable;

/**
 * 注册时传给下一步的个人信息。It is passed as the "info" extra, which nobody reads, so it has no
 * fields yet; it is Serializable (and not Parcelable) so that Intent.putExtra has one overload to
 * pick.
 */
public class PersonInfo implements Serializable {

	/**
	 * Kept fixed so that fields added later stay compatible with instances already serialized.
	 */
	private static final long serialVersionUID = 1L;

	public PersonInfo() {
	}

}
