package com.vallanor.impay.yibao;

/**
 * The menu a SwipeMenuCreator fills for a list row. No list in the app uses swipe menus, so it
 * holds nothing yet.
 */
public class SwipeMenu {
}
