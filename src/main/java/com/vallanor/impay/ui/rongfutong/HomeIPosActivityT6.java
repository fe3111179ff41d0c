package com.vallanor.impay.ui.rongfutong;

/**
 * The home tab of the t6 template: the same home screen as the other templates use.
 */
public class HomeIPosActivityT6 extends HomeIPosActivity {
}
