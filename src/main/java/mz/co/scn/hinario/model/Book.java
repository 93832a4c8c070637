package mz.co.scn.hinario.model;

import java.io.Serializable;

/**
 * A hymn book: the name shown to the user and the code the app keys its songs by.
 */
public class Book implements Serializable {
    private String name;
    private String code;

    public Book() {
    }

    public Book(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
