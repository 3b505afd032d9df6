/*
 * Lists the layout directions: none, horizontal or vertical.
 */
package com.gallarel.framework.ui;

enum	Orientation 
	{	
		none, /* = 0 */
		horizontal, /* = 1 */ 
		vertical /* = 2 */ 
	}
