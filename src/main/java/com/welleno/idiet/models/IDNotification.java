/*
 * Plain holder for a notification's title and message text.
 */
package com.welleno.idiet.models;

public class IDNotification {
	public String Title;
	public String Message;
}
