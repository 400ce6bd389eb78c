/*
 * Prepares local files: copies the database bundled as raw resource peng to files/db/peng.db when
 * that file is absent, and makes sure the directory for the CP_CounterplanInfo file exists.
 */
package com.drarinia.peng.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.drarinia.peng.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 首先要将文件拷贝到 /data/data/com.drarinia.peng/files/db中
 */
public class CopyFile {
	private Context context;

	public CopyFile(Context context) {
		this.context = context;
	}

	/**
	 * An existing database file is kept as it is, even if the bundled resource differs, so the
	 * copy happens only while the file is absent. Any exception is printed, shown as a long Toast
	 * and logged, and then the database file is deleted.
	 */
	public void initDatabase() {
		try {
			File test = new File(Constants.projectFilesPath
					+ Constants.dbName);
			
			if (!test.exists()) {
				// 获取子目录路径，先创建文件夹
				File parent = test.getParentFile();
				if (!parent.exists()) {
				// 目录不存在，则创建之
				parent.mkdirs();
				}
				//从raw中直接读取数据库文件，放去files目录
				InputStream myInput = context.getResources().openRawResource(
						R.raw.peng);
				FileOutputStream os = new FileOutputStream(test.getPath());
				
				byte[] buffer = new byte[8192];
				int count = 0;
				// read returns -1 only at end of stream, so the resource is copied in 8 KB chunks
				// until then.
				while ((count = myInput.read(buffer)) >= 0) {
					os.write(buffer, 0, count);
				}
				os.close();
				myInput.close();
			} 
			
			
			File collectFile = new File(Constants.projectFilesPath
					+ Constants.CP_CounterplanInfo);

			// Only the parent directory is created; the file itself is left for whatever writes
			// it.
			if (!collectFile.exists()) {
				// 文件不存在，先自动生成一个文件夹
				File collectSuccessDir = collectFile.getParentFile();
				if (!collectSuccessDir.exists()) {
					collectSuccessDir.mkdirs();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
			Log.i("info", "copy失败 ： " + e.getMessage());
			// Only the copy can fail here; its partial file goes, so the next start copies again.
			new File(Constants.projectFilesPath + Constants.dbName).delete();
		}
	}

}
