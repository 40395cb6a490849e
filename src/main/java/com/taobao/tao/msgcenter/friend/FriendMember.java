/*
 * Holds one friend record, filled from server JSON, from the fastjson helpers or from the
 * content-provider table. Identity (equals and hashCode) depends on userId only, while ordering
 * (compareTo) depends on name only, compared with Pinyin.pinyinCompare. Two members with the same
 * name therefore sort as equal even when their ids differ.
 */
package com.taobao.tao.msgcenter.friend;

import com.taobao.message.kit.util.Pinyin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FriendMember implements Comparable, IMTOPDataObject {
	public String name; // 用户真实姓名
	@Deprecated
	public boolean isEncrypt = false;  //是否加密
	public String photo; // 用户头像URL
	public String userId; // 淘宝用户id
	@Deprecated
	public String spells; // 全名的首字母简拼
	public String phoneNum; // 手机号
	public String nick; // 淘宝用户名
	public Integer relationType; // 关系类型
	public String uniqueId; // 加密的唯一用户id

	public void setNick(String nick) {
		this.nick = nick;
	}
	
	public String getNick() {
		return nick;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhoto() {
		return this.photo;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setSpells(String spells) {
		this.spells = spells;
	}

	public String getSpells() {
		return this.spells;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoneNum() {
		return this.phoneNum;
	}

	public void setIsEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public boolean getIsEncrypt() {
		return this.isEncrypt;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	/**
	 * Uses userId alone, matching equals. A null userId gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FriendMember other = (FriendMember) obj;
		if (userId == null) {
			if (other.userId != null)
				return false;
		} else if (!userId.equals(other.userId))
			return false;
		return true;
	}
	
	/**
	 * Returns 0 when both names are null or equal. Otherwise it returns 1 when
	 * Pinyin.pinyinCompare(this name, other name) is true and -1 when it is false. An argument
	 * that is not a FriendMember fails the cast with ClassCastException.
	 */
	@Override
	public int compareTo(Object friend) {  //用于实现排序
		FriendMember friendComp = (FriendMember)friend;
		if (getName() == null && friendComp.getName() == null) {  //两个都没有姓名，则不排序
			return 0;
		}
		else if (getName() != null && getName().equals(friendComp.getName())) {  //真实名一样
			return 0;
		}
		else if (Pinyin.pinyinCompare(getName(), friendComp.getName())) {  //按拼音比较
			return 1;
		}
		return -1;
	}

}
