/*
 * Plain holder for a user's profile fields, all stored as strings.
 */
package com.valtetra.Genius.bean;

public class UserInformation
{
	public String sex;
	public String email;
	public String picAddress;
	public String abstractContent;
	public String nickName;
	public String username;
}
