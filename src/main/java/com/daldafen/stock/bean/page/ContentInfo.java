/*
 * Serializable holder for a single content string, read and written through one getter and setter.
 */
package com.daldafen.stock.bean.page;

import java.io.Serializable;

public class ContentInfo implements Serializable {

	private static final long serialVersionUID = -1918076508770454099L;
	private String Content;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

}
