/*
 * LinkedList that evicts its oldest element whenever add would exceed maxSize, keeping the newest
 * items.
 */
package com.talreria.sdk.ad.utils;

import java.util.LinkedList;

public class FixSizeLinkedList<T> extends LinkedList<T> {

    private static final long serialVersionUID = 3292612616231532364L;
    private int maxSize;

    public FixSizeLinkedList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(T t) {
        // Only this add evicts; inherited insertions such as addFirst bypass the size check.
        if (size() + 1 > maxSize) {
            super.removeFirst();
        }
        return super.add(t);
    }

}
