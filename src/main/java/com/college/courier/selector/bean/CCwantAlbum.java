/*
 * Holds one album's name, its photo list and a count kept beside that list.
 */
package com.college.courier.selector.bean;

import java.util.ArrayList;
import java.util.List;

public class CCwantAlbum {

	public List<CCwantPhoto> mPhotoList = new ArrayList<>();

	public String mName = "";
	public int mCount = 0;

}
