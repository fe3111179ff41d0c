/*
 * Stand-in for the resource class of another project that BankDetailActivity reads its province
 * and city list through (com.example.arqII.R.style.AppTheme). That resource is hidden and is
 * neither decoded nor replaced: the id here is 0, no resource, only so that the reference compiles.
 */
package com.example.arqII;

public final class R {

	public static final class style {
		public static final int AppTheme = 0;
	}
}
