package com.talneren.util;

import com.talneren.entivity.CourseAllEntivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试中的答案集合.
 */
public class StaticUtils {

	private static List<String> danList = new ArrayList<String>(); // 单选答案
	private static List<String> duoList = new ArrayList<String>(); // 多选答案
	private static List<String> zongList = new ArrayList<String>(); // 所有的答案
	private static List<String> rightList = new ArrayList<String>(); // 正确答案
	private static List<String> subjectiveList = new ArrayList<String>(); // 主观题答案
	private static List<CourseAllEntivity> courseLists = new ArrayList<CourseAllEntivity>();

	public static List<String> getZongList() {
		return zongList;
	}

	public static List<String> getRightList() {
		return rightList;
	}

	public static List<CourseAllEntivity> getCourseLists() {
		return courseLists;
	}

	public static void setDanList(List<String> list) {
		danList = list;
	}

	public static void setDuoList(List<String> list) {
		duoList = list;
	}

	public static void setZongList(List<String> list) {
		zongList = list;
	}

	public static void setRightList(List<String> list) {
		rightList = list;
	}

	public static void setSubjectiveList(List<String> list) {
		subjectiveList = list;
	}

	public static void setDanListSize(int index, String answer) {
		danList.set(index, answer);
	}

	public static void setDuoListSize(int index, String answer) {
		duoList.set(index, answer);
	}

	public static void setZongListSize(int index, String answer) {
		zongList.set(index, answer);
	}

	public static void setSubjectListSize(int index, String answer) {
		subjectiveList.set(index, answer);
	}
}
