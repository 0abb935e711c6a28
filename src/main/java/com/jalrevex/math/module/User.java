/*
 * Carries the logged-in user between three forms: the server's JSON, a user-table row read from a
 * Cursor, and ContentValues for UserProvider. KEYS fixes one order, and read, the private array
 * constructor, fromCursor and toContentValues all index values by that order. A new field must
 * therefore go into KEYS, all four places at the same index, and the user table's columns.
 */
package com.jalrevex.math.module;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The logged-in user. Its JSON keys (from the server) and its column names are the same.
 */
public class User implements Serializable {

	/**
	 * Index i here must match v[i] in the array constructor and in toContentValues, and each key
	 * must also be a column of the user table.
	 */
	private static final String[] KEYS = {"id", "token", "nickname", "phone", "sex", "avatar", "grade",
			"school", "schoolType", "province", "city", "district", "areaCode", "teachingMaterial", "lottery"};

	private String id;
	private String token;
	private String nickName;
	private String phoneNumber;
	private String sex;
	private String avatarPath;
	private String grade;
	private String school;
	private String schoolType;
	private String province;
	private String city;
	private String district;
	private String areaCode;
	private String teachingMaterial;
	/** "1" once the user has used the lottery chance. */
	private String lottery;

	/** Reads the server's user JSON; a missing key stays null. */
	public User(JSONObject json) {
		this(read(json));
	}

	/**
	 * Expects an array of KEYS.length entries in KEYS order.
	 */
	private User(String[] v) {
		id = v[0];
		token = v[1];
		nickName = v[2];
		phoneNumber = v[3];
		sex = v[4];
		avatarPath = v[5];
		grade = v[6];
		school = v[7];
		schoolType = v[8];
		province = v[9];
		city = v[10];
		district = v[11];
		areaCode = v[12];
		teachingMaterial = v[13];
		lottery = v[14];
	}

	private static String[] read(JSONObject json) {
		String[] v = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			// isNull is true both for an absent key and for a JSON null, so both yield null rather
			// than an optString result; a number such as id 42 becomes the text "42".
			v[i] = json.isNull(KEYS[i]) ? null : json.optString(KEYS[i]);
		}
		return v;
	}

	/** Reads the user at the cursor's current row. */
	public static User fromCursor(Cursor cursor) {
		String[] v = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			// The cursor must already be on a row; a NULL column gives null, and a missing column
			// throws.
			v[i] = cursor.getString(cursor.getColumnIndexOrThrow(KEYS[i]));
		}
		return new User(v);
	}

	public ContentValues toContentValues() {
		// Listed in KEYS order, so value i lands in column KEYS[i].
		String[] v = {id, token, nickName, phoneNumber, sex, avatarPath, grade, school, schoolType, province,
				city, district, areaCode, teachingMaterial, lottery};
		ContentValues values = new ContentValues();
		for (int i = 0; i < KEYS.length; i++) {
			values.put(KEYS[i], v[i]);
		}
		return values;
	}

	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getPhoneNumber() { return phoneNumber; }
	public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getAvatarPath() { return avatarPath; }
	public void setAvatarPath(String avatarPath) { this.avatarPath = avatarPath; }
	public String getGrade() { return grade; }
	public void setGrade(String grade) { this.grade = grade; }
	public String getSchool() { return school; }
	public void setSchool(String school) { this.school = school; }
	public String getSchoolType() { return schoolType; }
	public void setSchoolType(String schoolType) { this.schoolType = schoolType; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getDistrict() { return district; }
	public void setDistrict(String district) { this.district = district; }
	public String getAreaCode() { return areaCode; }
	public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
	public String getTeachingMaterial() { return teachingMaterial; }
	public void setTeachingMaterial(String teachingMaterial) { this.teachingMaterial = teachingMaterial; }
	/**
	 * Only the exact text "1" counts; null, "0" or any other value reads as not used.
	 */
	public boolean hasUsedLottery() { return "1".equals(lottery); }
}
