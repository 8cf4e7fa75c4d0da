/*
 * Keeps items in an array that grows on demand and hands them back last in, first out; size counts
 * the filled slots.
 */
package com.mojang.sonar;

/** A small array-backed list: add at the end, remove from the end. */
public class SimpleLinkedList<T> {
    public int size;
    private Object[] items;

    public SimpleLinkedList(int capacity) {
        items = new Object[capacity];
    }

    public void add(T item) {
        if (size == items.length) {
            // Growing to size * 2 + 1 also works from a capacity of zero: 0 becomes 1, then 3.
            items = java.util.Arrays.copyOf(items, size * 2 + 1);
        }
        items[size++] = item;
    }

    @SuppressWarnings("unchecked")
    public T removeLast() {
        if (size == 0) {
            return null;
        }
        T item = (T) items[--size];
        // Clearing the slot drops the list's hold on the removed item.
        items[size] = null;
        return item;
    }
}
