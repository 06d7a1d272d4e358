package app.util.search;

/**
 * A list sorted in ascending order that Searching can search.
 */
public interface SearchableList {

    /** Index of the first element. */
    int first();

    /** Index of the last element, -1 when the list is empty. */
    int last();

    /** The element at index, written into reuse when it is not null. */
    Element fetch(int index, Element reuse);

    void swap(int index1, int index2);
}
