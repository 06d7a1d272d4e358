/*
 * Builds a serializable summary of a child from stored kid info. The plain fields are copied, and
 * the id strings for labels and course types are resolved against option lists held in AppState.
 * Both lookups parse the ids with str2IntegerArray and index the options by id in a map. They keep
 * only the ids that match, in the order the ids were given. A list stays null when AppState has no
 * options to match against.
 */
package com.welvatia.duoxue.payment.kidinfo;

import android.content.Context;

import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.course.CourseKidsConfig;
import com.welvatia.duoxue.model.CourseCategory;
import com.welvatia.duoxue.payment.KidDescription;
import com.welvatia.duoxue.payment.OrderKidsConfigurationView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChildSelection implements Serializable {
	
	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -2052373552368669464L;
	
	private String childName;
	private Integer childSex;
	private Integer kidBirthYear;
	private Integer kidBirthMonth;
	/**
	 * These lists hold the resolved option objects, not the ids they came from.
	 */
	private ArrayList<CourseCategory> selectedCourseTypes;
	private ArrayList<KidDescription> selectedLabels;
	
	public String getChildName() {
		return childName;
	}
	public void setChildName(String childName) {
		this.childName = childName;
	}
	public Integer getChildSex() {
		return childSex;
	}
	public void setChildSex(Integer childSex) {
		this.childSex = childSex;
	}
	public Integer getKidBirthYear() {
		return kidBirthYear;
	}
	public void setKidBirthYear(Integer kidBirthYear) {
		this.kidBirthYear = kidBirthYear;
	}
	public Integer getKidBIrthMonth() {
		return kidBirthMonth;
	}
	public void setKidBIrthMonth(Integer kidBirthMonth) {
		this.kidBirthMonth = kidBirthMonth;
	}
	public ArrayList<CourseCategory> getSelectedCourseTypes() {
		return selectedCourseTypes;
	}
	public void setSelectedCourseTypes(ArrayList<CourseCategory> selectedCourseTypes) {
		this.selectedCourseTypes = selectedCourseTypes;
	}
	
	public ArrayList<KidDescription> getSelectedLabels() {
		return selectedLabels;
	}
	public void setSelectedLabels(ArrayList<KidDescription> selectedLabels) {
		this.selectedLabels = selectedLabels;
	}
	
	/**
	 * Takes the KidInfo from the payment package rather than the one declared beside this class,
	 * and returns null for a null input.
	 */
	public static ChildSelection from(Context context, com.welvatia.duoxue.payment.KidInfo kidInfo) {
		
		if (kidInfo == null) return null;
		
		ChildSelection selection = new ChildSelection();
		selection.setChildName(kidInfo.getKidsName());
		selection.setChildSex(kidInfo.getKidsSex());
		selection.setKidBIrthMonth(kidInfo.getKidsBirthMonth());
		selection.setKidBirthYear(kidInfo.getKidsBirthYear());
		
		CourseKidsConfig config = AppState.getInstance(context).getKidOption();
		// Labels are resolved only when a non-empty kids option list exists; otherwise
		// selectedLabels is left unset.
		if (config != null && config.getKidsConfigList() != null && config.getKidsConfigList().size() != 0) {
			selection.setSelectedLabels(filterLabels(config.getKidsConfigList(), kidInfo.getKidsDetail()));
		}
		
		ArrayList<ArrayList<CourseCategory>> courseTypes = AppState.getInstance(context).getCourseTpes();
		if (courseTypes != null && courseTypes.size() > 0) {
			selection.setSelectedCourseTypes(filterCourseTypes(courseTypes, kidInfo.getCourseType()));
		}
		
		return selection;
		
	}
	
	/**
	 * Flattens the nested category lists into a map keyed by type, so a later duplicate type wins.
	 * The result follows the order of typeIds, and an id with no match is left out.
	 */
	private static ArrayList<CourseCategory> filterCourseTypes(ArrayList<ArrayList<CourseCategory>> data, String typeIds) {
		// Example: with categories of types 1, 2 and 5 and typeIds parsing to [5, 9, 1], the
		// result is [type 5, type 1].
		ArrayList<Integer> ids = OrderKidsConfigurationView.str2IntegerArray(typeIds);
		HashMap<Integer, CourseCategory> typeValues = new HashMap<Integer, CourseCategory>();
		for (ArrayList<CourseCategory> subList : data) {
			for (CourseCategory category : subList) {
				typeValues.put(category.getType(), category);
			}
		}
		
		ArrayList<CourseCategory> resultSet = new ArrayList<CourseCategory>();
		for (Integer idObj : ids) {
			CourseCategory category = typeValues.get(idObj);
			if (category != null) {
				resultSet.add(category);
			}
		}
		
		return resultSet;
	}
	
	/**
	 * Labels use the same lookup: a later duplicate id wins, and an unknown id is left out.
	 */
	private static ArrayList<KidDescription> filterLabels(List<KidDescription> data, String labelIds) {
		// Example: with labels of ids 3 and 7 and labelIds parsing to [7, 7], the label with id 7
		// appears twice, since repeated ids are not merged.
		ArrayList<Integer> ids = OrderKidsConfigurationView.str2IntegerArray(labelIds);
		HashMap<Integer, KidDescription> labelValues = new HashMap<Integer, KidDescription>();
		for (KidDescription description : data) {
			labelValues.put(description.getId(), description);
		}
		
		ArrayList<KidDescription> resultSet = new ArrayList<KidDescription>();
		for (Integer idObj : ids) {
			KidDescription description = labelValues.get(idObj);
			if (description != null) {
				resultSet.add(description);
			}
		}
		
		return resultSet;
	}
	
	/**
	 * Returns a new empty list whatever the arguments are.
	 */
	ArrayList<CourseCategory> defaultCourseTypes(Context context, String childTypeValue) {
		return new ArrayList<CourseCategory>();
	}
	
}
