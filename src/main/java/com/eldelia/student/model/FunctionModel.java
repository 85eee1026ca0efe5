package com.eldelia.student.model;

import java.io.Serializable;

/**
 * One function switch of a child: which page it is for, whether its button shows and whether the
 * page opens.
 */
public class FunctionModel implements Serializable {
	/**
	 * An explicit id keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Page key, "001" to "004".
	 */
	private String num;
	/**
	 * 1 shows the button.
	 */
	private int show;
	/**
	 * 0 blocks the page and its title is shown instead.
	 */
	private int type;
	private String title;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * Both int switches default to 0, so a model that was never filled hides its button and blocks
	 * its page.
	 */
	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
