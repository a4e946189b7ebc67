/*
 * Static store that keeps download records in memory and mirrors them in the downloadinfo and
 * titleinfo tables through SyqDao. Download records live in a map keyed by title, and titlelist
 * gives their order. init must run before any other method, since it creates the map, the list and
 * the DAO and loads both from the database. Changes reach the tables through saveData,
 * updateDownloadInfo and removeDownloadInfo. Generic helpers also store and read course, manager,
 * name and image rows in a table the caller names, skipping a value that a linear scan of the Name
 * column already finds.
 */
package com.talneren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.talneren.entivity.DownloadInfo;
import com.talneren.entivity.Entity_Save;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSet {

	/**
	 * Keyed by title, so two records with the same title cannot both be held. Only reloadData and
	 * the add, remove and update methods lock on it.
	 */
	private static Map<String, DownloadInfo> downloadInfoMap;
	private static SyqDao dao;
	private static String TITLEINFO = "titleinfo";
	/**
	 * Holds the display order of titles for getDownloadInfos; it should match the map's keys.
	 */
	private static List<String > titlelist;

	private static final String DOWNLOADINFO = "downloadinfo";

	public static void init(Context context) {
		// Building a helper does not open the database on its own; SyqDao makes its own helper
		// below.
		new DBOpenHelper(context);

		downloadInfoMap = new HashMap<String, DownloadInfo>();
		titlelist=new ArrayList<>();
		dao = new SyqDao(context);
		// reloadData adds to the existing map and list without clearing them first.
		reloadData();
	}

	public static void reloadData() {
		Cursor cursor = null;
		try {
			synchronized (downloadInfoMap) {
				cursor = dao.selectValueQuery(DOWNLOADINFO, new String[] { "path", "ccAccount", "videoId", "title",
						"progress", "progressText", "status", "createTime", "definition" }, null, null, null);

				// This pattern must match the one saveData and updateDownloadInfo use to write
				// createTime.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				while (cursor.moveToNext()) {
					// A createTime that does not parse throws, so this row and every row after it
					// are skipped, titles included, and the catch below handles it.
					Date createTime = simpleDateFormat.parse(cursor.getString(cursor.getColumnIndex("createTime")));
					DownloadInfo downloadInfo = new DownloadInfo(cursor.getString(cursor.getColumnIndex("path")),
							cursor.getString(cursor.getColumnIndex("ccAccount")),
							cursor.getString(cursor.getColumnIndex("videoId")),
							cursor.getString(cursor.getColumnIndex("title")),
							cursor.getInt(cursor.getColumnIndex("progress")),
							cursor.getString(cursor.getColumnIndex("progressText")),
							cursor.getInt(cursor.getColumnIndex("status")), createTime,
							cursor.getInt(cursor.getColumnIndex("definition")));
					// If rows share a title, the last one read replaces the earlier ones.
					downloadInfoMap.put(downloadInfo.getTitle(), downloadInfo);
				}
				// Titles are appended in the order the query returns them, which sets the order of
				// getDownloadInfos.
				cursor = dao.selectValueQuery(TITLEINFO, new String[] { "titlename" }, null, null, null);
				while (cursor.moveToNext()) {
					String	title = cursor.getString(cursor.getColumnIndex("titlename"));
					titlelist.add(title);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Every record in the map is inserted again on each call; only titles are skipped when hasTitle
	 * already finds them.
	 */
	public static void saveData() {
		try {
			Collection<DownloadInfo> downloadInfos = downloadInfoMap.values();
			for (DownloadInfo downloadInfo : downloadInfos) {
				ContentValues values = new ContentValues();
				values.put("videoId", downloadInfo.getVideoId());
				values.put("ccAccount", downloadInfo.getCcAccount());
				values.put("title", downloadInfo.getTitle());
				values.put("progress", downloadInfo.getProgress());
				values.put("progressText", downloadInfo.getProgressText());
				values.put("status", downloadInfo.getStatus());
				values.put("definition", downloadInfo.getDefinition());
				values.put("path", downloadInfo.getPath());
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				values.put("createTime", simpleDateFormat.format(downloadInfo.getCreateTime()) + "");
				dao.insertValue(DOWNLOADINFO, values);
			}
			// Each title runs hasTitle, which scans the whole titleinfo table, so n titles cost n
			// full scans.
			for(int i=0;i<titlelist.size();i++){
				Log.i("inff", "saveDate--"+titlelist.size());
				if(!hasTitle(TITLEINFO, titlelist.get(i))){
					ContentValues values=new ContentValues();
					values.put("titlename", titlelist.get(i));
					dao.insertValue(TITLEINFO, values);
				}else{
					Log.i("inff", "存在");
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A title with no map entry adds null; for example, titles [a, b] with only a stored give
	 * [infoA, null].
	 */
	public static List<DownloadInfo> getDownloadInfos() {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for(int i=0;i<titlelist.size();i++){
			list.add(downloadInfoMap.get(titlelist.get(i)));
		}
		return list;
	}

	/**
	 * Looks up by title, the map key.
	 */
	public static boolean hasDownloadInfo(String title) {
		return downloadInfoMap.containsKey(title);
	}

	public static DownloadInfo getDownloadInfo(String title) {
		return downloadInfoMap.get(title);
	}

	public static void addDownloadInfo(DownloadInfo downloadInfo) {
		synchronized (downloadInfoMap) {
			// The first record for a title wins, and later ones are ignored.
			if (downloadInfoMap.containsKey(downloadInfo.getTitle())) {
				return;
			}
			// New titles go at the end, so the newest download is last in getDownloadInfos.
			titlelist.add(downloadInfo.getTitle());
			downloadInfoMap.put(downloadInfo.getTitle(), downloadInfo);
		}
	}

	public static void removeDownloadInfo(String title) {
		synchronized (downloadInfoMap) {
			downloadInfoMap.remove(title);
			// The record is deleted from both tables at once, not deferred to saveData.
			dao.deleteValue(DOWNLOADINFO, "title = ?", new String[] { title });
			// Removes the first list element equal to title, via List.remove(Object).
			titlelist.remove(title);
			dao.deleteValue(TITLEINFO, "titlename = ?", new String[] { title });
		}
	}

	public static void updateDownloadInfo(DownloadInfo downloadInfo,String oldTitle) {
		synchronized (downloadInfoMap) {
			// The map is keyed by the new title while the stored row is found by oldTitle; the old
			// title's entry goes, and titlelist takes the new title in the old one's place.
			downloadInfoMap.remove(oldTitle);
			downloadInfoMap.put(downloadInfo.getTitle(), downloadInfo);
			// Every occurrence of oldTitle in the list is renamed, keeping its position.
			Collections.replaceAll(titlelist, oldTitle, downloadInfo.getTitle());
			try {
				Log.i("infd", "0000");
				ContentValues values = new ContentValues();
				values.put("videoId", downloadInfo.getVideoId());
				values.put("ccAccount", downloadInfo.getCcAccount());
				values.put("title", downloadInfo.getTitle());
				values.put("progress", downloadInfo.getProgress());
				values.put("progressText", downloadInfo.getProgressText());
				values.put("status", downloadInfo.getStatus());
				values.put("definition", downloadInfo.getDefinition());
				values.put("path", downloadInfo.getPath());
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				values.put("createTime", simpleDateFormat.format(downloadInfo.getCreateTime()) + "");
				// The row is matched by oldTitle and all of its columns are overwritten, title
				// included.
				dao.updateValue(DOWNLOADINFO, values, "title = ?", new String[] { oldTitle });
				ContentValues titleValues = new ContentValues();
				titleValues.put("titlename", downloadInfo.getTitle());
				// titleinfo is renamed too, so a later reloadData rebuilds the same order.
				dao.updateValue(TITLEINFO, titleValues, "titlename = ?", new String[] { oldTitle });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断是否存在
	 *
	 * @return
	 */
	public static boolean hasName(String name, String value) {
		// The scan does not stop at the first match; it reads every row.
		boolean b = false;
		try {
			Cursor cursor = dao.selectValueQuery(name, new String[] { "Name" }, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					String values = cursor.getString(cursor.getColumnIndex("Name"));
					// A null Name throws here, and the catch makes the result false, leaving the
					// cursor unclosed.
					if (values.equals(value)) {
						b = true;
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}

			return b;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 保存课程信息
	 * 
	 * @param name
	 * @param course
	 */
	public static void savecourse(String name, List<Entity_Save> course) {
		ContentValues values = new ContentValues();

		// values is reused, but every key is set again on each pass. An item inserted earlier in
		// the loop is found by hasName, so a duplicate later in the list is skipped.
		for (int i = 0; i < course.size(); i++) {

			if (!hasName(name, course.get(i).getName())) {
				values.put("courseId", course.get(i).getId());
				values.put("Name", course.get(i).getName());
				values.put("courseF", course.get(i).getFenlei());
				values.put("courseLogo", course.get(i).getLogo());
				values.put("courseTeacher", course.get(i).getTeacher());
				dao.insertValue(name, values);
			}
		}
	}

	/**
	 * 保存管理班的信息
	 * 
	 * @param name
	 * @param course
	 */
	public static void saveMangercourse(String name, List<Entity_Save> course) {
		ContentValues values = new ContentValues();

		for (int i = 0; i < course.size(); i++) {

			if (!hasName(name, course.get(i).getName())) {
				values.put("mangerId", course.get(i).getCourseId());
				values.put("Name", course.get(i).getName());
				values.put("mangerLogo", course.get(i).getLogo());
				dao.insertValue(name, values);
			}
		}
	}

	/**
	 * 查询全部
	 * 
	 * @return
	 */
	public static List<Entity_Save> selectCourse(String name) {
		List<Entity_Save> list = new ArrayList<Entity_Save>();
		try {
			// Returns an empty list when there are no rows. If a named column is missing,
			// getColumnIndex gives -1, reading it throws, and the method returns null.
			Cursor cursor = dao.selectValueQuery(name, null, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					list.add(new Entity_Save(cursor.getString(cursor
							.getColumnIndex("Name")), cursor.getInt(cursor
							.getColumnIndex("courseId")), cursor
							.getString(cursor.getColumnIndex("courseLogo")),
							cursor.getString(cursor.getColumnIndex("courseF")),
							cursor.getString(cursor
									.getColumnIndex("courseTeacher"))));
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询管理班全部
	 * 
	 * @return
	 */
	public static List<Entity_Save> selectMangerCourse(String name) {
		List<Entity_Save> list = new ArrayList<Entity_Save>();
		try {
			Cursor cursor = dao.selectValueQuery(name, null, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					list.add(new Entity_Save(cursor.getInt(cursor
							.getColumnIndex("mangerId")), cursor
							.getString(cursor.getColumnIndex("Name")), cursor
							.getString(cursor.getColumnIndex("mangerLogo"))));
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 存储图片
	 * 
	 * @param name
	 * @param drawable
	 * @param courseName
	 */
	public static void saveImage(String name, Drawable drawable, String courseName) {
		ContentValues values = new ContentValues();
		// An image is stored once per courseName; later calls for that name do nothing.
		if (!hasName(name, courseName)) {
			try {
				values.put("Name", courseName);
				// getPicture returns null for a null drawable, which the NOT NULL image column
				// rejects.
				values.put("image", getPicture(drawable));
				dao.insertValue(name, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 存储名字
	 *
	 */
	public static void saveName(String name, String value) {
		ContentValues values = new ContentValues();
		if (!hasName(name, value)) {
			try {
				values.put("Name", value);
				dao.insertValue(name, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询全部名字
	 * 
	 * @return
	 */
	public static List<String> selectName(String name) {
		List<String> list = new ArrayList<String>();
		try {
			Cursor cursor = dao.selectValueQuery(name, null, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					list.add(cursor.getString(cursor.getColumnIndex("Name")));
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除表中全部数据
	 */
	public static void delete(String name) {
		try {
			// A null where clause deletes every row; failures are swallowed silently.
			dao.deleteValue(name, null, null);
		} catch (Exception e) {
		}
	}

	/**
	 * 取出图片
	 * 
	 * @param name
	 * @param coursename
	 * @return
	 */
	public static Drawable getDrawable(String name, String coursename) {
		BitmapDrawable drawable = null;
		// The rows are filtered by Name with a bound argument. If several rows match, the last one
		// read becomes the result.
		Cursor cursor = dao.selectValueQuery(name, new String[] { "image" }, "Name = ?",
				new String[] { coursename }, null);
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				byte[] data = cursor.getBlob(cursor.getColumnIndex("image"));
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, null);
				drawable = new BitmapDrawable(bitmap);
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return drawable;
	}

	/**
	 * 将drawable 转换成PNG字节数组
	 */
	public static byte[] getPicture(Drawable drawable) {
		if (null == drawable)
			return null;
		// Only BitmapDrawable works; any other Drawable subclass throws ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 判断是否存在
	 *
	 * @return
	 */
	public static boolean hasTitle(String name, String value) {

		boolean b = false;
		// Same linear scan as hasName but over titlename; exceptions here are not caught.
		Cursor cursor = dao.selectValueQuery(name, new String[] { "titlename" }, null, null, null);
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				String values = cursor.getString(cursor.getColumnIndex("titlename"));
				if (values.equals(value)) {
					b = true;
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return b;
	}
}
