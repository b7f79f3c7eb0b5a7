package com.velbetro.ui.view;

/**
 * Each method reports whether a pull may start in that direction.
 */
public interface Pullable {

	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	 * 
	 * @return true如果我们开始下拉
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需上拉功能可以直接return false
	 * 
	 * @return true如果我们开始上拉
	 */
	boolean canPullUp();
}
