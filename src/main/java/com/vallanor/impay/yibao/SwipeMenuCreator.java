package com.vallanor.impay.yibao;

/**
 * The creator interface of item menu.
 *
 */
public interface SwipeMenuCreator {

    /**
     * Fills the given menu.
     *
     * @param menu {@link SwipeMenu} new created Menu.
     */
    void create(SwipeMenu menu);

}
