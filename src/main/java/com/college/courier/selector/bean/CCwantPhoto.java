/*
 * Serializable record of one image's id, paths and date, with a selection flag.
 */
package com.college.courier.selector.bean;

import java.io.Serializable;

public class CCwantPhoto implements Serializable{

	public boolean isSelected = false;
	public int photoID;
	public String photoName;
	public String photoPath;
	public String thumbnailPath;
	public String modifiedDate;

}
