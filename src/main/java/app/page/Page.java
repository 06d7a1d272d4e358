package app.page;

import java.io.Serializable;

/**
 * A page whose positions a PositionList holds.
 */
public class Page implements Serializable {
}
