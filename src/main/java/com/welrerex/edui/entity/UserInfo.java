/*
 * Bean for the logged-in user's profile, with every value kept as the string the server sent. It
 * holds account data, the chat password, nickname, 堆堆号, a birth time in seconds, and choice fields
 * stored as indexes into Constant arrays. It also holds balances, social and activity counts, and
 * the photo album list. All fields except upDateTime have a getter and setter; upDateTime can only
 * be set. Because pwd is transient, both Java serialization and Gson with default settings skip
 * it, so the stored profile never includes the login password.
 */
package com.welrerex.edui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 当前登录用户的信息，保存在 AppContext.userInfo 中，并以 Gson JSON 存在 prefs user_info/UserInfo_。
 * All values are kept as the strings the server sends; numeric ones are parsed by their readers.
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed serial id, so a profile written by Java serialization can be read back while the field
	 * set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String userID;// 用户ID
	private String ammount;// 登录账号（手机号）
	/**
	 * After the profile is read back from the prefs JSON or from a Serializable extra, this field
	 * is null and must be set again before anything needs it.
	 */
	private transient String pwd;// 登录密码，不随用户信息保存
	/**
	 * The field name starts with capitals, so with Gson's default naming its JSON key is "HXPwd";
	 * renaming the field would orphan values already saved in prefs.
	 */
	private String HXPwd;// 环信用户密码
	private String nickName;// 昵称
	private String duiduiNum;// 堆堆号
	private String sex;// 性别：0 女，1 男
	/**
	 * Readers working in milliseconds must multiply by 1000; for example "1000" seconds becomes
	 * 1000000 ms.
	 */
	private String birth;// 生日，秒级时间戳
	private String duiNum;// 堆值
	private String cre_start;// 信用星级
	private String height;// 身高（cm）
	/**
	 * Holds an index as text, so "2" selects Constant.emotionArray[2] once parsed; job and salary
	 * below work the same way with their own arrays.
	 */
	private String emotion;// 情感状况，Constant.emotionArray 的下标
	private String job;// 职业，Constant.jobArray 的下标
	private String introduce;// 个人签名
	private String salary;// 月收入，Constant.salaryArray 的下标
	private String upDateTime;// 信息修改时间
	private String portrait;// 头像
	/**
	 * The balance stays a string, like the counts that follow; each may be null if the server left
	 * it out, so readers must check before parsing.
	 */
	private String moneyNum;// 口币余额
	private String fans;// 粉丝数
	private String follows;// 关注数
	private String pro_activity;// 发布的活动数量
	private String join_activity;// 参与过的活动数量
	private String enroll_activity;// 正在报名的活动数量
	/**
	 * The invitation campaign screen shows this count and displays "0" when it is null or empty.
	 */
	private String pro_invitation;// 发出的邀约数量
	private String rec_invitation;// 收到的邀约数量
	private String rec_gifts;// 收到的礼物数量
	private String send_gifts;// 送出的礼物数量
	private String personLabel;// 个人标签
	/**
	 * An ArrayList in practice, so callers may pass it on as a Serializable extra.
	 */
	private List<PersonImage> listImage;// 相册图片

	public UserInfo() {
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getAmmount() {
		return ammount;
	}

	public void setAmmount(String ammount) {
		this.ammount = ammount;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getHXPwd() {
		return HXPwd;
	}

	public void setHXPwd(String HXPwd) {
		this.HXPwd = HXPwd;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDuiduiNum() {
		return duiduiNum;
	}

	public void setDuiduiNum(String duiduiNum) {
		this.duiduiNum = duiduiNum;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getDuiNum() {
		return duiNum;
	}

	public void setDuiNum(String duiNum) {
		this.duiNum = duiNum;
	}

	public String getCre_start() {
		return cre_start;
	}

	public void setCre_start(String cre_start) {
		this.cre_start = cre_start;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getEmotion() {
		return emotion;
	}

	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	/**
	 * There is no matching getter, so this value only leaves the object through Gson or Java
	 * serialization.
	 */
	public void setUpDateTime(String upDateTime) {
		this.upDateTime = upDateTime;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getFollows() {
		return follows;
	}

	public void setFollows(String follows) {
		this.follows = follows;
	}

	public String getPro_activity() {
		return pro_activity;
	}

	public void setPro_activity(String pro_activity) {
		this.pro_activity = pro_activity;
	}

	public String getJoin_activity() {
		return join_activity;
	}

	public void setJoin_activity(String join_activity) {
		this.join_activity = join_activity;
	}

	public String getEnroll_activity() {
		return enroll_activity;
	}

	public void setEnroll_activity(String enroll_activity) {
		this.enroll_activity = enroll_activity;
	}

	public String getPro_invitation() {
		return pro_invitation;
	}

	public void setPro_invitation(String pro_invitation) {
		this.pro_invitation = pro_invitation;
	}

	public String getRec_invitation() {
		return rec_invitation;
	}

	public void setRec_invitation(String rec_invitation) {
		this.rec_invitation = rec_invitation;
	}

	public String getRec_gifts() {
		return rec_gifts;
	}

	public void setRec_gifts(String rec_gifts) {
		this.rec_gifts = rec_gifts;
	}

	public String getSend_gifts() {
		return send_gifts;
	}

	public void setSend_gifts(String send_gifts) {
		this.send_gifts = send_gifts;
	}

	public String getPersonLabel() {
		return personLabel;
	}

	public void setPersonLabel(String personLabel) {
		this.personLabel = personLabel;
	}

	public List<PersonImage> getListImage() {
		return listImage;
	}

	/**
	 * The list reference is stored as given, so later changes the caller makes to that list show
	 * up here.
	 */
	public void setListImage(List<PersonImage> listImage) {
		this.listImage = listImage;
	}

}
