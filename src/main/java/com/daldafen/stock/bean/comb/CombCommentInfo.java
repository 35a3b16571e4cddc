/*
 * Pairs one CombCommentBean post with its CombReplyBean replies. The constructor creates both, so
 * a fresh object has an empty post and an empty, modifiable reply list.
 */
package com.daldafen.stock.bean.comb;

import java.util.ArrayList;
import java.util.List;

public class CombCommentInfo {

	private CombCommentBean Post;
	private List<CombReplyBean> Replys;
	public CombCommentBean getPost() {
		return Post;
	}
	public void setPost(CombCommentBean post) {
		Post = post;
	}
	public List<CombReplyBean> getReplys() {
		return Replys;
	}
	public void setReplys(List<CombReplyBean> replys) {
		Replys = replys;
	}
	
	public CombCommentInfo() {
		super();
		Post = new CombCommentBean();
		Replys = new ArrayList<CombReplyBean>();
	}
}
