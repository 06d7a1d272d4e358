/*
 * Lets the user pick course categories from a two-level catalogue and returns the picks to the
 * caller as an activity result. Top-level categories, built from the lists AppState supplies, are
 * laid out three per row in a list. Tapping one inserts an extra list position below its row that
 * holds a paged grid of its sub-categories, nine per page. The selected list, the per-category
 * counts in selectedCounts and the list of live page adapters are shared by all the adapters, and
 * refreshSelectedCounts redraws the row highlights and the open page grids together after a
 * selection change. The same paged view can also be shown in a full-screen PopupWindow through
 * showPopupAt.
 */
package com.welvatia.duoxue.payment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.customview.LineGridView;
import com.welvatia.duoxue.customview.YxGridView;
import com.welvatia.duoxue.customview.YxListView;
import com.welvatia.duoxue.model.CourseCategory;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class KidInfoSelectCoursesActivity extends BaseActionBarActivity {

    /**
     * Extra key used both for the list the caller passes in and for the list returned with
     * RESULT_OK, so a returned list can be passed straight back in to preselect the same courses.
     */
    public final static String KEY_SELECT_COURSES = "KEY_SELECT_COURSES";
    private static final int POPUP_MARGIN = 30;
    private static final int MAX_LABELS = 15;

    private YxGridView selectedLabelsGrid;
    private YxListView courseListView;

    // grouping categories into rows
    private static final int COLUMN_FIRST = 0;
    private static final int COLUMN_SECOND = 1;
    /**
     * Categories per row, and also the divisor that turns a flat category index into a row (index
     * / 3) and a column (index % 3); for example, index 7 is row 2, column 1.
     */
    private static final int ROW_SIZE = 3;
    SelectedCoursesAdapter selectedAdapter;
    private CategoryListAdapter categoryAdapter;

    /**
     * Sub-categories per pager page; 20 sub-categories give two full pages plus one partial page,
     * three in all.
     */
    private static final int ITEMS_PER_PAGE = 9;
    /**
     * Picks in the order they were made; entries are compared only by getType, so two objects with
     * the same type count as the same course.
     */
    ArrayList<CourseCategory> selectedCourses;
    PopupWindow popupWindow;
    /**
     * Top-level categories in display order as built by buildTopCategories; it stays null when
     * AppState supplies no data, and refreshSelectedCounts then does nothing.
     */
    public ArrayList<CourseCategory> processedData;
    /**
     * Maps a top-level category type to how many entries of its sub-category list, the category
     * itself included, are currently picked; hasSelectedChild reads it to highlight the row cell.
     */
    private HashMap<Integer, Integer> selectedCounts = new HashMap<Integer, Integer>();

    /**
     * Adapters of the pager pages that currently exist, so a selection change can redraw their
     * highlights; pages add themselves when instantiated and remove themselves when destroyed.
     */
    ArrayList<SubGridAdapter> subAdapters = new ArrayList<KidInfoSelectCoursesActivity.SubGridAdapter>();
    private View.OnTouchListener touchListener = new PopupDismissTouchListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_kid_info_select_courses);

        setTitle("课程分类");

        // selected courses
        selectedLabelsGrid = (YxGridView) findViewById(R.id.selected_labels);
        selectedAdapter = new SelectedCoursesAdapter();

        // create the list of all courses
        courseListView = (YxListView) findViewById(R.id.course_grid);
        categoryAdapter = new CategoryListAdapter();

        // The category adapter must exist before refreshSelectedCounts runs at the end, because
        // that method notifies it.
        selectedLabelsGrid.setAdapter(selectedAdapter);
        ArrayList<ArrayList<CourseCategory>> courseTypes = AppState
                .getInstance(this).getCourseTpes();
        // setData binds while selectedCourses is still null, so the first bind shows no
        // highlights; refreshSelectedCounts below redraws once the picks are known.
        categoryAdapter.setData(courseTypes);
        courseListView.setAdapter(categoryAdapter);
        selectedLabelsGrid.setOnItemClickListener(new KidCourseRemoveListener(
                this));

        selectedCourses = (ArrayList<CourseCategory>) this.getIntent()
                .getSerializableExtra(KEY_SELECT_COURSES);
        // Without a passed list the screen starts with nothing picked, and later adds always have
        // a list to append to.
        if (selectedCourses == null) {
            selectedCourses = new ArrayList<CourseCategory>();
        }
        refreshSelectedCounts();
    }

    /**
     * Appends the course unless a picked course already has the same type, then recounts and
     * redraws the chip grid and the category highlights; a duplicate is ignored without notice. No
     * upper limit is checked here, only in selectCourses.
     */
    void addCourse(CourseCategory course, int popupColumnIndex) {
        // add the course
        // check duplicate
        boolean duplicated = false;
        for (CourseCategory category : selectedCourses) {
            if (category.getType() == course.getType()) {
                duplicated = true;
                break;
            }
        }
        if (!duplicated) {
            selectedCourses.add(course);
            refreshSelectedCounts();
            selectedAdapter.notifyDataSetChanged();
        }
    }

    public void selectCourses(View v) {
        // Accepts one to five picks inclusive; with zero, or six or more, a tip is shown and the
        // screen stays open.
        if (selectedCourses == null || selectedCourses.size() < 1 || selectedCourses.size() > 5) {
            ViewUtils.showTips(v, "请选择1～5门期望的课程类型");
            return;
        }
        Intent data = new Intent();
        data.putExtra(KEY_SELECT_COURSES, selectedCourses);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Adapter for the main list: each list position is either a row of up to three top-level
     * categories or, while expanded, the single extra position right below the tapped category's
     * row that holds its sub-category pager.
     */
    class CategoryListAdapter extends BaseAdapter {
        private ArrayList<ArrayList<CourseCategory>> rows;
        private boolean expanded = false;
        /**
         * Holds a flat category index, not a row number: getRow gives its row and getColumn its
         * column. It keeps its value after a collapse, and -1 means no category has been tapped
         * yet.
         */
        private int expandedRow = -1;
        /**
         * Maps each category type to its flat index in rows so a click listener can find its own
         * position; if two categories share a type, the later one wins.
         */
        private HashMap<Integer, Integer> positionByType;

        /**
         * Returns the category at expandedRow, or null before any tap or when there is no data.
         */
        private CourseCategory getExpandedCourse() {
            if (expandedRow < 0 || rows == null || rows.size() == 0) {
                return null;
            }
            return getCourseAt(expandedRow);
        }

        public int getPopupColumnIndex() {
            return getColumn(expandedRow);
        }

        private CourseCategory getCourseAt(int pos) {
            int row = getRow(pos);
            int column = getColumn(pos);
            return rows.get(row).get(column);
        }

        private int getColumn(int pos) {
            return pos % ROW_SIZE;
        }

        private int getRow(int pos) {
            return pos / ROW_SIZE;
        }

        /**
         * Builds the top-level categories, splits them into rows of three and indexes them by
         * type; with no data it returns before building the map or notifying, so the list stays
         * empty.
         */
        public void setData(ArrayList<ArrayList<CourseCategory>> data) {
            processedData = buildTopCategories(data);
            rows = groupIntoRows(processedData);
            if (rows == null || rows.size() == 0) {
                return;
            }
            buildPositionMap();
            notifyDataSetChanged();
        }

        private void buildPositionMap() {
            positionByType = new HashMap<Integer, Integer>();
            int position = 0;
            for (ArrayList<CourseCategory> row : rows) {
                for (CourseCategory course : row) {
                    positionByType.put(course.getType(), position++);
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            // row view; expanded view
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (!expanded) {
                return 0;
            }
            // The pager takes the list position right after the row holding the expanded category.
            // With expandedRow 4 (row 1, column 1) the positions are 0 row 0, 1 row 1, 2 pager, 3
            // row 2.
            int expandIndex = getRow(expandedRow);
            if (position == expandIndex + 1) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getCount() {
            int rowCount = rows == null ? 0 : rows.size();
            return rowCount + (expanded ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = null;
            if (getItemViewType(position) == 0) {
                // row view
                item = createRowView(position, convertView);
            } else if (getItemViewType(position) == 1) {
                // popup view
                CourseCategory selectedCourse = getExpandedCourse();
                // Keep the shown pager and its page while the same category stays expanded.
                if (convertView != null && convertView.getTag() == selectedCourse
                        && !subAdapters.isEmpty()) {
                    item = convertView;
                } else {
                    // A fresh view is built when the category changed or the page adapter list was
                    // emptied, as a collapse and reopen of the same category does; building it
                    // registers new page adapters. The category is stored as the tag so the next
                    // bind can compare it by identity.
                    item = createExpandedView(selectedCourse);
                    item.setTag(selectedCourse);
                }
            }
            return item;
        }

        private View createRowView(int position, View convertView) {
            // Turns a list position into a rows index by skipping the pager position; in the
            // example above, list position 3 maps to row 2.
            position = toDataIndex(position);
            ArrayList<CourseCategory> row = rows.get(position);
            View item;
            if (convertView == null) {
                item = LayoutInflater.from(KidInfoSelectCoursesActivity.this)
                        .inflate(R.layout.item_row_grid, null);
            } else {
                item = convertView;
            }
            // Rows hold one to three categories; unused cells are made INVISIBLE rather than GONE,
            // so they still take their place in the row layout.
            if (row.size() == 1) {
                bindOneItem(row, item);
            } else if (row.size() == 2) {
                bindTwoItems(row, item);
            } else if (row.size() == 3) {
                bindThreeItems(row, item);
            }
            return item;
        }

        private int toDataIndex(int position) {
            return expanded && position > getRow(expandedRow) ? position - 1
                    : position;
        }

        private View createExpandedView(CourseCategory course) {
            return KidInfoSelectCoursesActivity.this.createPopupView(course);
        }

        /**
         * Every cell's visibility is set on each bind because the view may be recycled from a row
         * of another length.
         */
        private void bindThreeItems(ArrayList<CourseCategory> row, View item) {
            item.findViewById(R.id.item1).setVisibility(View.VISIBLE);
            item.findViewById(R.id.item2).setVisibility(View.VISIBLE);
            item.findViewById(R.id.item3).setVisibility(View.VISIBLE);
            ViewUtils.setText(item.findViewById(R.id.item1), R.id.text, row
                    .get(0).getStr());
            ViewUtils.setText(item.findViewById(R.id.item2), R.id.text, row
                    .get(1).getStr());
            ViewUtils.setText(item.findViewById(R.id.item3), R.id.text, row
                    .get(2).getStr());
            ViewUtils.setClickListener(item, R.id.item1, new CourseClickListener(row.get(0)));
            ViewUtils.setClickListener(item, R.id.item2, new CourseClickListener(row.get(1)));
            ViewUtils.setClickListener(item, R.id.item3, new CourseClickListener(row.get(2)));
            // A cell label is marked selected when any entry of that category's sub-category list
            // is picked, according to selectedCounts.
            item.findViewById(R.id.item1).findViewById(R.id.text)
                    .setSelected(hasSelectedChild(row.get(0)));
            item.findViewById(R.id.item2).findViewById(R.id.text)
                    .setSelected(hasSelectedChild(row.get(1)));
            item.findViewById(R.id.item3).findViewById(R.id.text)
                    .setSelected(hasSelectedChild(row.get(2)));
        }

        private void bindTwoItems(ArrayList<CourseCategory> row, View item) {
            item.findViewById(R.id.item3).setVisibility(View.INVISIBLE);
            item.findViewById(R.id.item1).setVisibility(View.VISIBLE);
            item.findViewById(R.id.item2).setVisibility(View.VISIBLE);

            ViewUtils.setText(item.findViewById(R.id.item1), R.id.text, row
                    .get(0).getStr());
            ViewUtils.setText(item.findViewById(R.id.item2), R.id.text, row
                    .get(1).getStr());
            ViewUtils.setClickListener(item, R.id.item1, new CourseClickListener(row.get(0)));
            ViewUtils.setClickListener(item, R.id.item2, new CourseClickListener(row.get(1)));
            item.findViewById(R.id.item1).findViewById(R.id.text)
                    .setSelected(hasSelectedChild(row.get(0)));
            item.findViewById(R.id.item2).findViewById(R.id.text)
                    .setSelected(hasSelectedChild(row.get(1)));
        }

        private void bindOneItem(ArrayList<CourseCategory> row, View item) {
            item.findViewById(R.id.item1).setVisibility(View.VISIBLE);
            item.findViewById(R.id.item2).setVisibility(View.INVISIBLE);
            item.findViewById(R.id.item3).setVisibility(View.INVISIBLE);

            ViewUtils.setText(item.findViewById(R.id.item1), R.id.text, row
                    .get(0).getStr());
            ViewUtils.setClickListener(item, R.id.item1, new CourseClickListener(row.get(0)));
            item.findViewById(R.id.item1).findViewById(R.id.text)
                    .setSelected(hasSelectedChild(row.get(0)));
        }

        class CourseClickListener implements View.OnClickListener {
            private CourseCategory course;

            public CourseClickListener(CourseCategory course) {
                this.course = course;
            }

            @Override
            public void onClick(View v) {
                if (course != null) {
                    // Unboxes the stored index; the type is always present for cells built from
                    // rows, since buildPositionMap indexed them all.
                    int position = positionByType.get(course.getType());
                    // Tapping the expanded category again flips expanded: it collapses when open
                    // and reopens when closed. The page adapter list is emptied either way, so
                    // getView rebuilds the pager on reopen instead of reusing a view whose
                    // adapters are no longer tracked.
                    if (position == expandedRow) {
                        // clicking the same category toggles its expanded row
                        expanded = !expanded;
                        clearSubAdapters();
                    } else {
                        // A different category opens at once and replaces any other expanded one;
                        // the pager moves under the new category's row.
                        expanded = true;
                        expandedRow = position;
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Index of the right-hand column; together with COLUMN_FIRST and COLUMN_SECOND it picks which
     * marker under the pager is shown.
     */
    private static final int COLUMN_THIRD = 2;

    /**
     * For each inner list, takes a new CourseCategory built from element 0 as the top-level entry,
     * gives it the elements from index 2 onward as sub-categories and appends the entry itself
     * last. For example, [A, X, B, C] yields top A with sub-categories [B, C, A]. Each inner list
     * needs at least one element.
     */
    private ArrayList<CourseCategory> buildTopCategories(
            ArrayList<ArrayList<CourseCategory>> courseTpes) {
        if (courseTpes == null) {
            return null;
        }
        ArrayList<CourseCategory> topCategories = new ArrayList<CourseCategory>();
        for (int i = 0; i < courseTpes.size(); i++) {
            CourseCategory top = new CourseCategory(courseTpes.get(i).get(0));
            // Entries whose type is -1 are left out of the catalogue.
            if (top.getType() != -1) {
                ArrayList<CourseCategory> subCategories = extractSubCategories(courseTpes.get(i));
                top.setSubCategories(subCategories == null ? new ArrayList<CourseCategory>() : subCategories);
                // Appending the top entry to its own list lets it be picked from the pager and
                // makes it count toward its own highlight; SubGridAdapter labels it 全部 because its
                // sub-category list is not empty.
                top.getSubCategories().add(top);
                topCategories.add(top);
            }
        }
        return topCategories;
    }

    private ArrayList<ArrayList<CourseCategory>> groupIntoRows(
            ArrayList<CourseCategory> data) {
        if (data == null) {
            return null;
        }
        ArrayList<ArrayList<CourseCategory>> rows = new ArrayList<ArrayList<CourseCategory>>();
        int size = data.size();
        // Ceiling division: 7 categories give 7 / 3 = 2 rows plus 1 for the remainder, so rows of
        // 3, 3 and 1.
        int rowCount = size / ROW_SIZE + ((size % ROW_SIZE == 0) ? 0 : 1);
        for (int i = 0; i < rowCount; i++) {
            ArrayList<CourseCategory> row = new ArrayList<CourseCategory>();
            for (int j = 0; j < ROW_SIZE && i * ROW_SIZE + j < size; j++) {
                row.add(data.get(i * ROW_SIZE + j));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Returns null, not an empty list, for two or fewer elements; buildTopCategories replaces that
     * null with an empty list.
     */
    private ArrayList<CourseCategory> extractSubCategories(
            ArrayList<CourseCategory> categorys) {
        ArrayList<CourseCategory> subCategories = null;
        if (categorys == null || categorys.size() <= 2) {
            return subCategories;
        }
        subCategories = new ArrayList<CourseCategory>();
        // Starts at index 2: element 0 is the top-level entry and element 1 is not taken as a
        // sub-category.
        for (int i = 2; i < categorys.size(); i++) {
            subCategories.add(categorys.get(i));
        }
        return subCategories;
    }

    /**
     * Rebuilds the dot row from scratch with one ImageView per page.
     */
    private void createIndicators(LinearLayout indicators, int count) {
        indicators.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(selectedLabelsGrid.getContext());
            imageView.setImageResource(R.drawable.selector_circle_indicator);
            indicators.addView(imageView);
        }
    }

    /**
     * Marks only the dot at pos as selected; a pos outside the range clears every dot.
     */
    void selectIndicator(LinearLayout indicators, int pos) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            if (i == pos) {
                indicators.getChildAt(i).setSelected(true);
            } else {
                indicators.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Builds the sub-category pager for one category together with its page dots and column
     * marker; it serves both the inline expanded row and the popup.
     */
    private View createPopupView(CourseCategory selectedCourse) {
        View popupView = LayoutInflater.from(this).inflate(
                R.layout.segment_viewpager_course_types_level2, null);

        ViewPager pager = (ViewPager) popupView.findViewById(R.id.pager);
        LinearLayout indicator = (LinearLayout) popupView
                .findViewById(R.id.indicator);
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(selectedCourse);
        // Old page adapters are dropped before the new pager adapter is set, so afterwards only
        // pages of this view get registered.
        clearSubAdapters();
        pager.setAdapter(adapter);
        // Dots and the page listener are only set up for a category with a sub-category list,
        // since getViewPagerCount reads that list without a null check.
        if (selectedCourse != null
                && selectedCourse.getSubCategories() != null) {
            selectedCourse.getSubCategories().size();
            int viewPagerCount = adapter.getViewPagerCount();
            createIndicators(indicator, viewPagerCount);
            pager.setOnPageChangeListener(new CoursePageChangeListener(this,
                    viewPagerCount, indicator));
        }

        updatePopupSelections(popupView);
        return popupView;
    }

    private void updatePopupSelections(View popupView) {
        // The column is expandedRow % 3; before any tap expandedRow is -1, Java gives -1 % 3 = -1,
        // and so no marker is shown.
        int column = categoryAdapter.getPopupColumnIndex();
        // show only the marker under the expanded column
        View indicatorSelections = popupView
                .findViewById(R.id.indicator_selections);
        indicatorSelections.findViewById(R.id.selection1).setVisibility(
                column == COLUMN_FIRST ? View.VISIBLE : View.INVISIBLE);
        indicatorSelections.findViewById(R.id.selection2).setVisibility(
                column == COLUMN_SECOND ? View.VISIBLE : View.INVISIBLE);
        indicatorSelections.findViewById(R.id.selection3).setVisibility(
                column == COLUMN_THIRD ? View.VISIBLE : View.INVISIBLE);
    }

    class CategoryPagerAdapter extends PagerAdapter {
        final KidInfoSelectCoursesActivity activity = KidInfoSelectCoursesActivity.this;
        private CourseCategory course;

        public CategoryPagerAdapter(CourseCategory selectedCourse) {
            course = selectedCourse;
        }

        @Override
        public int getCount() {
            // Zero pages when there is no category or its list is empty; top-level entries from
            // buildTopCategories always contain at least themselves.
            if (course == null || course.getSubCategories() == null
                    || course.getSubCategories().size() == 0) {
                return 0;
            }
            return getViewPagerCount();
        }

        public int getViewPagerCount() {

            ArrayList<CourseCategory> subCategories = course
                    .getSubCategories();
            // Page count rounded up: 10 sub-categories give 1 + 1 = 2 pages.
            return subCategories.size() / ITEMS_PER_PAGE
                    + ((subCategories.size() % ITEMS_PER_PAGE == 0) ? 0 : 1);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = LayoutInflater
                    .from(KidInfoSelectCoursesActivity.this).inflate(
                            R.layout.segment_grid_course_types_level2, null);
            LineGridView grid = (LineGridView) item.findViewById(R.id.grid);
            // Each page gets its own adapter over its slice of up to nine entries.
            SubGridAdapter adapter = new SubGridAdapter(course, position);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new CourseTypeClickListener(this,
                    adapter));
            // Dropped pages are removed, so the page number is no child index.
            container.addView(item);
            // The adapter is tagged on the page view so destroyItem can unregister that same
            // object.
            item.setTag(adapter);
            // Each live page adapter is kept so refreshSelectedCounts can update its highlighting.
            // The list is replaced when a new expanded view is built or the expanded item collapses.
            addSubAdapter(adapter);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Unregisters the page adapter before the page is removed, so later recounts no longer
            // touch it.
            subAdapters.remove(((View) object).getTag());
            container.removeView((View) object);
        }
    }

    class SubGridAdapter extends BaseAdapter {
        private ArrayList<CourseCategory> items;

        public ArrayList<CourseCategory> getTypes() {
            return items;
        }

        /**
         * Copies entries from position * 9 up to (position + 1) * 9, stopping at the end of the
         * list; page 1 of 11 entries holds indices 9 and 10.
         */
        public SubGridAdapter(CourseCategory selectedCourse, int position) {
            ArrayList<CourseCategory> subCategories = selectedCourse
                    .getSubCategories();
            items = new ArrayList<CourseCategory>();
            for (int i = position * ITEMS_PER_PAGE; i < (position + 1)
                    * ITEMS_PER_PAGE && i < subCategories.size(); i++) {
                items.add(subCategories.get(i));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item;
            if (convertView == null) {
                item = LayoutInflater.from(KidInfoSelectCoursesActivity.this)
                        .inflate(R.layout.item_course_grid_level_2, null);
            } else {
                item = convertView;
            }
            CourseCategory category = items.get(position);
            // An entry with its own non-empty sub-category list is labelled 全部 instead of its
            // name; the top entry appended by buildTopCategories is such an entry.
            if (category.getSubCategories() != null
                    && category.getSubCategories().size() > 0) {
                ViewUtils.setText(item, R.id.text, "全部");
            } else {
                ViewUtils.setText(item, R.id.text, category.getStr());
            }
            // The highlight shows whether this exact type is picked, unlike the row cells, which
            // show whether any entry of the category is picked.
            item.findViewById(R.id.text).setSelected(
                    isCourseSelected(category));
            return item;
        }
    }

    /**
     * Linear scan comparing types only; a null category or an empty pick list gives false.
     */
    private boolean isCourseSelected(CourseCategory selectedCategory) {
        if (selectedCategory == null || selectedCourses == null
                || selectedCourses.size() == 0) {
            return false;
        }
        for (CourseCategory category : selectedCourses) {
            if (category.getType() == selectedCategory.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Categories missing from selectedCounts, as before the first recount, are not highlighted.
     */
    private boolean hasSelectedChild(CourseCategory selectedCategory) {
        if (selectedCategory == null) {
            return false;
        }
        if (!selectedCounts.containsKey(selectedCategory.getType())) {
            return false;
        }
        return selectedCounts.get(selectedCategory.getType()) > 0;
    }

    /**
     * Recomputes every top-level count from scratch, then redraws the category rows and each live
     * page grid. For example, sub-categories [B, C, A] with picks [C, A] give a count of 2 for A.
     * While processedData is null it returns before notifying anything.
     */
    final void refreshSelectedCounts() {
        if (processedData == null) {
            return;
        }
        for (CourseCategory course : processedData) {
            // Resets to zero first, so a category whose sub-category list is null ends with 0
            // rather than a stale count.
            selectedCounts.put(course.getType(), 0);
            ArrayList<CourseCategory> subCategories = course
                    .getSubCategories();
            if (subCategories == null) {
                continue;
            }
            int count = 0;
            for (CourseCategory category : subCategories) {
                if (isCourseSelected(category)) {
                    count++;
                }
            }
            selectedCounts.put(course.getType(), count);
        }
        categoryAdapter.notifyDataSetChanged();
        notifySubAdapters();
    }

    private void addSubAdapter(SubGridAdapter subAdapter) {
        if (subAdapters == null) {
            subAdapters = new ArrayList<KidInfoSelectCoursesActivity.SubGridAdapter>();
        }
        subAdapters.add(subAdapter);
    }

    /**
     * Replaces the list instead of clearing it, which drops every tracked page adapter.
     */
    private void clearSubAdapters() {
        subAdapters = new ArrayList<KidInfoSelectCoursesActivity.SubGridAdapter>();
    }

    private void notifySubAdapters() {
        if (subAdapters == null) {
            return;
        }
        for (SubGridAdapter adapter : subAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dismisses only a showing popup and then forgets it, so showPopupAt can create a new one.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Wraps a fresh paged view for the category in a focusable full-screen PopupWindow that also
     * takes touches outside it, and sets the activity window's dim amount to one half. The popup
     * is only created here; showPopupAt shows it.
     */
    private void showPopup(int width, int height, CourseCategory course) {
        View popupView = createPopupView(course);
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupView.setOnTouchListener(touchListener);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ColorDrawable color = new ColorDrawable(0x90000000);
        popupWindow.setBackgroundDrawable(color);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        window.setAttributes(params);
    }

    private void showPopupAt(View view, CourseCategory course) {
        if (course == null) {
            return;
        }
        int[] widthAndHeight = CommonUtils.getDisplayWidthHeight(this);
        // get the location of the row view
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int height = getResources().getDimensionPixelSize(
                R.dimen.course_subtypes_window_height);

        // A new popup is made only when none is showing, so repeated taps do not stack windows; it
        // is shown as a drop-down anchored to the given view.
        if (popupWindow == null || !popupWindow.isShowing()) {
            showPopup(widthAndHeight[0] - POPUP_MARGIN, height, course);
            popupWindow
                    .showAsDropDown(view, 0, 0);
        }
    }

    /**
     * Adapter for the grid of picked courses, one cell per pick showing its name in pick order; it
     * reads selectedCourses directly, so it must be notified after each change.
     */
    class SelectedCoursesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectedCourses == null ? 0 : selectedCourses.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item;
            if (convertView == null) {
                item = LayoutInflater.from(KidInfoSelectCoursesActivity.this)
                        .inflate(R.layout.item_grid_course_selected, null);
            } else {
                item = convertView;
            }
            ViewUtils.setText(item, R.id.text, selectedCourses.get(position)
                    .getStr());
            return item;
        }

    }
}
