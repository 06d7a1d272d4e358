package app.util.search;

/**
 * Binary search over a SearchableList.
 */
public class Searching {

    /**
     * @return the index of an element equal to key, otherwise the index at which key would be
     *         inserted (the first element greater than key, at most last() + 1).
     */
    public static int bsearch(SearchableList list, Element key) {
        return bsearch(list, key, list.first(), list.last());
    }

    public static int bsearch(SearchableList list, Element key, int left, int right) {
        Element reuse = null;
        while (left <= right) {
            int middle = (left + right) >>> 1;
            reuse = list.fetch(middle, reuse);
            int c = reuse.compareTo(key);
            if (c == 0)
                return middle;
            if (c < 0)
                left = middle + 1;
            else
                right = middle - 1;
        }
        return left;
    }
}
