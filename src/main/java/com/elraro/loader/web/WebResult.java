/*
 * Outcome flags of one web request: whether the server answered and whether an upgrade is
 * available. reset() clears both at the start of every attempt.
 */
package com.elraro.loader.web;

public class WebResult {
    public boolean httpRes;
    public boolean hasUpgrade;
    
    public void reset() {
        httpRes = false;
        hasUpgrade = false;
    }
    
    @Override
    public String toString() {
        return "WebResult [httpRes=" + httpRes + ", hasUpgrade=" + hasUpgrade + "]";
    }
}
