/*
 * Builds colored text for TextViews, and measures, formats and deletes folders. getFolderSize and
 * deleteFolderFile both recurse through subdirectories. FormetFileSize turns a byte count, such as
 * the one from getFolderSize, into a short string with a unit.
 */
package com.talneren.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文字颜色和缓存文件大小.
 */
public class StringUtil {

	/**
	 * 给 start 到 end 的文字设置颜色
	 */
	public static SpannableString setTextColorPosition(String text, int color, int start, int end) {
		SpannableString spannable = new SpannableString(text);
		// start is inclusive and end is exclusive. EXCLUSIVE_EXCLUSIVE leaves text that is later
		// inserted at either edge uncolored. Indexes outside the text throw.
		spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	public static SpannableStringBuilder setTextColorPositionBuilder(SpannableString first, SpannableString second) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(first);
		builder.append(second);
		return builder;
	}

	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for a plain file or an unreadable directory, so the path counts
		// by its own length.
		if (files == null) {
			return file.length();
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Each step divides by 1024 again. For example, 1536 bytes gives 1.50KB and 3,145,728
		// bytes gives 3.00MB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1024.0 / 1024.0) + "MB";
		}
		return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
	}

	/**
	 * 删除目录下的文件, deleteThis 为 true 时连目录一起删除
	 */
	public static void deleteFolderFile(String path, boolean deleteThis) {
		File file = new File(path);
		// Children are deleted first because File.delete fails on a non-empty directory. With
		// deleteThis false, the top folder is emptied but kept.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThis) {
			file.delete();
		}
	}
}
