package mz.co.scn.hinario.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A song category of a TV book. Level 1 categories hold level 2 ones, whose superCategoryNumber
 * is the number of their level 1 category. Numbers are text, as stored.
 */
public class Category implements Serializable {
    private String id;
    private String number;
    private String superCategoryNumber;
    private String description;
    private int categoryLevel;

    public Category() {
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getSuperCategoryNumber() {
        return superCategoryNumber;
    }

    public String getDescription() {
        return description;
    }

    public int getCategoryLevel() {
        return categoryLevel;
    }

    /**
     * A song holds its own copy of its category, so categories are the same when their number and
     * super-category number are, as getCategoryBySuperCategoryNumberAndNumber looks them up.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Category)) return false;
        Category other = (Category) o;
        return Objects.equals(number, other.number) && Objects.equals(superCategoryNumber, other.superCategoryNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(number, superCategoryNumber);
    }
}
