package app.page;

import java.io.Serializable;

import app.util.search.Element;
import app.util.search.SearchableList;
import app.util.search.Searching;

/**
 * Sorted list of positions within a page.
 */
public class PositionList implements SearchableList, Serializable {

    protected int[] positions;
    protected int count;
    protected Page page;
    protected int growth;
    protected static final int DEFAULT_SIZE = 100;

    /**
     * Create an empty position list for a page.
     * @param pg The page
     */
    public PositionList(Page pg) {
        page = pg;
        growth = 200;
        positions = new int[growth];
        count = 0;
    }

    public PositionList(Page pg, int pos) {
        this(pg);
        positions[0] = pos;
        count = 1;
    }

    public PositionList(Page pg, int[] pos) {
        page = pg;
        // The given array becomes the storage itself and is taken as full, so it should already be
        // ascending.
        positions = pos;
        count = pos.length;
    }

    public Page getPage() {
        return page;
    }

    /**
     * Number of positions in the list
     */
    public int size() {
        return count;
    }

    public int capacity() {
        return positions.length;
    }

    /**
     * Add at position
     */
    public int add(PagePosition pos) {
	// add in ascending order at a position in the list
        int off = pos.getPosition();
        int i = 0;
        if (count == 0) {
            insertAt (off, 0);
        } else {
            int current = positions[count-1];
            // A value equal to the last entry is not stored again; its index is returned, so the
            // list never holds duplicates.
            if (off == current) {
                i = count - 1;
            } else if (off > current) {
                i = count;
                insertAt(off, i);
            } else {
                i = Searching.bsearch(this, pos);
                // The search result is checked against size() and the stored value before it
                // counts as a match; a miss becomes the insertion index.
                if (i < size() && off == positions[i])
                    return i;
                insertAt(off, i);
            }
        }
        return i;
    }

    /**
     * Add position to the list
     */
    public int add(int startPosition) {
        return add(new PagePosition(getPage(), startPosition));
    }

    /**
     * Remove position at
     */
    public void remove(PagePosition pos) {
        int i = Searching.bsearch(this, pos);
        if (i < size() && pos.getPosition() == positions[i])
            removeAt(i);
    }

    /**
     * Remove position at
     */
    public void remove(int startPosition) {
        remove(new PagePosition(getPage(), startPosition));
    }

    /**
     * Get the position stored at an index
     */
    public int elementAt(int index) {
        if(index >= count)
            throw new IndexOutOfBoundsException("index " + index + " beyond current limit");
        return positions[index];
    }

    /**
     * Lookup row position in the sorted position list.
     */
    public int row(PagePosition pos) {
        int i = Searching.bsearch(this, pos);
        // On a match, the row counts the matching entry too, so the result is one past its index.
        if (i < count && pos.getPosition() == positions[i])
            return i + 1;
        return i;
    }

    /**
     * Lookup row position
     */
    public int row(int startPosition) {
        return row(new PagePosition(getPage(), startPosition));
    }

    /**
     * Lookup column position
     */
    public int column(PagePosition pos) {
        int i = row(pos);
        // Column is the offset from the entry before the row, or from 0 in row 0. With entries
        // {10, 25} and row 2, position 30 gives column 30 - 25 = 5.
        int off = i != 0 ? elementAt(i - 1) : 0;
        return pos.getPosition() - off;
    }

    /**
     * Lookup column position
     */
    public int column(int startPosition) {
        return column(new PagePosition(getPage(), startPosition));
    }

    /**
     * get int array
     */
    public int[] get() {
        int[] copy = new int[size()];
        System.arraycopy(positions, 0, copy, 0, size());
        return copy;
    }

    /**
     * Binary search for a position in the list.
     */
    protected int search(int startPosition) {
        return Searching.bsearch(this, new PagePosition(getPage(), startPosition));
    }

    protected int searchRange(int startPosition, int left, int right) {
        return Searching.bsearch(this, new PagePosition(getPage(), startPosition), left, right);
    }

    /**
     * Insert a value at an index, growing the array when it is full.
     */
    protected void insertAt(int time, int index) {
        // Grows when full or when index lies past the end. Capacity 200 with growth 200 becomes
        // 400, and the next growth is 400; a list made from an array (growth 0) grows by one slot.
        if (index >= capacity() || size() == capacity()) {
            int[] newArray = new int[Math.max(capacity() + Math.max(growth, 1), index + 1)];
            growth *= 2;
            if (index < capacity()) {
                System.arraycopy(positions, 0, newArray, 0, index);
                System.arraycopy(positions, index, newArray, index + 1, capacity() - index);
            } else {
                System.arraycopy(positions, 0, newArray, 0, capacity());
            }
            positions = newArray;
        } else {
            // Shifting capacity-(index+1) values drops the last slot, which is unused because
            // size() < capacity() here.
            if (index < size())
                System.arraycopy(positions, index, positions, index + 1, capacity() - (index + 1));
        }
        positions[index] = time;
        count++;
    }

    /**
     * Remove position at.
     */
    protected void removeAt(int index) {
        // No bounds check; callers confirm a match first. The freed last slot is zeroed.
        System.arraycopy(positions, index + 1, positions, index, capacity() - (index + 1));
        positions[capacity() - 1] = 0;
        count--;
    }

    @Override
    public int first() {
        return 0;
    }

    @Override
    public int last() {
        // Gives -1 when the list is empty.
        return count - 1;
    }

    @Override
    public Element fetch(int pointer, Element e) {
        PagePosition pp;
        // A passed element is reused instead of allocating, and it must be a PagePosition.
        if (e != null) {
            pp = (PagePosition) e;
            pp.position = positions[pointer];
            pp.page = getPage();
        } else {
            pp = new PagePosition(getPage(),positions[pointer]);
        }
        return pp;
    }

    @Override
    public void swap(int index1, int index2) {
        int tmp = positions[index1];
        positions[index1] = positions[index2];
        positions[index2] = tmp;
    }

}
