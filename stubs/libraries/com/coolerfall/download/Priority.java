/*
 * Replacement for com.coolerfall download manager, which no registry here serves: a small working
 * download manager over OkHttp, with only the members this app calls.
 */
package com.coolerfall.download;

public enum Priority {
    LOW, NORMAL, HIGH
}
