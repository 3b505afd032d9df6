package com.gallarel.util;

/*
*  Interface that receives values one by one, together with a count,
*  so the client can do something with them like show them in a list
*  or text field
* */
public interface ValueCallback {
    /**
     * Called once per value, with itemCount passed alongside each item.
     */
    public abstract void accept(String item, int itemCount);
}
