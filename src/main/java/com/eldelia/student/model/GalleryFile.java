package com.eldelia.student.model;

import java.io.Serializable;

/**
 * A picture, or a picture folder, offered in the gallery picker.
 */
public class GalleryFile implements Serializable {
	/**
	 * An explicit id keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String path;
	/**
	 * The folder name.
	 */
	private String title;
	/**
	 * Pictures in the folder; 0 on single pictures hides the count.
	 */
	private int num=0;
	/**
	 * 1 = selected.
	 */
	private int selected=0;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNum() {
		return num;
	}

	/**
	 * 0 is the default, so a folder entry whose count is never set also shows no count.
	 */
	public void setNum(int num) {
		this.num = num;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
	
}
