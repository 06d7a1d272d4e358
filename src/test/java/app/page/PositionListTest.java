package app.page;

import static org.junit.Assert.*;

import org.junit.Test;

public class PositionListTest {

    @Test
    public void addsSortedWithoutDuplicatesAndLooksUp() {
        PositionList list = new PositionList(new Page());
        for (int p : new int[] {40, 10, 25, 10, 40, 30})
            list.add(p);
        assertArrayEquals(new int[] {10, 25, 30, 40}, list.get());
        assertEquals(25, list.elementAt(1));
        assertEquals(2, list.row(25));
        assertEquals(2, list.row(27));
        assertEquals(2, list.column(27));
        list.remove(25);
        list.remove(26);
        assertArrayEquals(new int[] {10, 30, 40}, list.get());
    }

    @Test
    public void storageGrows() {
        PositionList list = new PositionList(new Page());
        for (int p = 200; p >= 0; p--)
            list.add(p);
        assertEquals(201, list.size());
        assertEquals(400, list.capacity());
        assertEquals(0, list.elementAt(0));
        assertEquals(200, list.elementAt(200));

        PositionList full = new PositionList(new Page(), new int[] {10, 30});
        full.add(20);
        full.add(40);
        assertArrayEquals(new int[] {10, 20, 30, 40}, full.get());
    }

    @Test
    public void searchMissesGiveInsertionPoints() {
        PositionList list = new PositionList(new Page());
        assertEquals(0, list.search(5));
        assertEquals(0, list.row(5));
        assertEquals(5, list.column(5));
        list.add(10);
        list.add(20);
        assertEquals(0, list.search(5));
        assertEquals(1, list.search(15));
        assertEquals(2, list.search(25));
        assertEquals(1, list.searchRange(20, 1, 1));
        try {
            list.elementAt(2);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}
