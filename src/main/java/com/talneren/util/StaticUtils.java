package com.talneren.util;

import android.os.Bundle;

import com.talneren.entivity.CourseAllEntivity;
import com.talneren.entivity.EntityPublic;

import java.util.ArrayList;
import java.util.Collections;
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

	/**
	 * The arguments of a question page: its question data, its index in the whole paper and its
	 * slot among the answers of its kind, under slotKey. The page's onCreate takes them back, so the
	 * system can re-create the page with the no-argument constructor.
	 */
	public static Bundle pageArguments(EntityPublic entityPublic, int index, String slotKey, int slot) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("entityPublic", entityPublic);
		bundle.putInt("index", index);
		bundle.putInt(slotKey, slot);
		return bundle;
	}

	/**
	 * The paper's title and only the question at index, kept at that index: the whole paper in the
	 * saved state of every page would outgrow what the system keeps.
	 */
	public static EntityPublic onePage(EntityPublic paper, int index) {
		EntityPublic page = new EntityPublic();
		page.setPaperTitle(paper.getPaperTitle());
		page.setQueryQuestionList(Collections.nCopies(index + 1, paper.getQueryQuestionList().get(index)));
		return page;
	}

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

	public static void setDanAnswer(int index, String answer) {
		danList.set(index, answer);
	}

	public static void setDuoAnswer(int index, String answer) {
		duoList.set(index, answer);
	}

	public static void setZongAnswer(int index, String answer) {
		zongList.set(index, answer);
	}

	public static void setSubjectiveAnswer(int index, String answer) {
		subjectiveList.set(index, answer);
	}
}
