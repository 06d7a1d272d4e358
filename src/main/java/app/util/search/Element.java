package app.util.search;

/**
 * An item of a SearchableList, ordered against the other items.
 */
public interface Element {

    int compareTo(Element other);
}
