package app.page;

import app.util.search.Element;

/**
 * A position within a page; positions compare by their value.
 */
public class PagePosition implements Element {

    int position;
    Page page;

    public PagePosition(Page page, int position) {
        this.page = page;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int compareTo(Element other) {
        return Integer.compare(position, ((PagePosition) other).position);
    }
}
