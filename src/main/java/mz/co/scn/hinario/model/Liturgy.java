package mz.co.scn.hinario.model;

import java.io.Serializable;

/**
 * A liturgy of a TV book. The number is text, as the list search reads it.
 */
public class Liturgy implements Serializable {
    private String number;
    private String title;
    private String words;

    public Liturgy() {
    }

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getWords() {
        return words;
    }
}
