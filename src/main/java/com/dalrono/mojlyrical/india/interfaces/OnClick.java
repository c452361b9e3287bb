/*
 * Callback reporting the position of a clicked item to its listener.
 */
package com.dalrono.mojlyrical.india.interfaces;

public interface OnClick {
        public void clickEvent(int position);
}
