package mz.co.scn.hinario.model;

import java.io.Serializable;

/**
 * A single name, such as a competition or one of its years, for the competition lists.
 */
public class AuxString implements Serializable {
    private String name;

    public AuxString() {
    }

    public AuxString(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
