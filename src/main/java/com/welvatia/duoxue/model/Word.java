/*
 * Pairs an int id with a word string in a serializable holder; both start unset, as 0 and null,
 * and change only through the setters.
 */
package com.welvatia.duoxue.model;

import java.io.Serializable;

public class Word implements Serializable {
    private static final long serialVersionUID = -5692063832030983148L;

    private int id;
    private String word;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
