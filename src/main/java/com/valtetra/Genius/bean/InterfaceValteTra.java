/*
 * Declares five setup steps: init, view lookup, view attributes, scaling and listeners.
 */
package com.valtetra.Genius.bean;

public interface InterfaceValteTra {
	 abstract void init();
	 abstract void getAllViews();
	 abstract void setViewsAttrbutes();
	 abstract void setScaleViews();
	 abstract void setListener() ;
}
