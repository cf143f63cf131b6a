package com.alverex.thawmawkon.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TheikdiUtil {

	/**
	 * A file: Uri gives its own path; a content: Uri gives the path that the content resolver
	 * holds for it, or null when it has none. No Uri gives null.
	 */
	public static String convertUriToFilePath(Context _context, Uri _uri) {
		if (_uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_CONTENT.equals(_uri.getScheme())) {
			String path = null;
			Cursor cursor = _context.getContentResolver().query(_uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
			return path;
		}
		return _uri.getPath();
	}

	/**
	 * The whole text of the file (UTF-8), or "" when it can't be read.
	 */
	public static String readFile(String _path) {
		try {
			return new String(Files.readAllBytes(Paths.get(_path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
