/*
 * File helpers for writing streams to disk and decoding images. SDPATH stays empty, so each name
 * passed in is used as the full path. write2SDFromInput builds the directory and file through
 * creatSDDir and creatSDFile, then copies the stream into the file.
 */
package com.drarinia.peng.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileOperator {

	private String SDPATH = "";

	public String getSDPATH() {
		return SDPATH;
	}

	// 在SD卡上创建文件
	public synchronized File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		File parent = file.getParentFile();
		if (!parent.isDirectory()) {
			parent.mkdirs();
		}
		// createNewFile leaves an existing file untouched and returns false, which is ignored; the
		// File is returned either way.
		file.createNewFile();
		return file;
	}

	// 在SD卡上创建目录
	public synchronized File creatSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// mkdir creates only the last path level; deeper missing parents are created afterwards by
		// the mkdirs in creatSDFile.
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdir();
		}
		return dir;
	}

	// 判断文件是否存在
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput(String path, String fileName,
			InputStream input) {
		// Errors are only printed: the result is null if the failure came before the file was
		// created, otherwise a file that may hold partial data.
		File file = null;
		OutputStream output = null;
		try {
			creatSDDir(path);
			file = creatSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[10240];

			while (true) {
				int temp;
				temp = input.read(buffer);
				if (temp == -1) {
					break;
				}
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				output.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return file;
	}
	/**
	 * 按文件大小缩小采样读取图片，并按EXIF方向矫正
	 */
	public Bitmap readFromSD2Output(String filePath) {
		File file = new File(filePath);
		int degree = CaptureUtil.getExifOrientation(filePath);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// File bytes divided by 61440: a 300 KB file gives 307200 / 61440 = 5, which the decoder
		// rounds down to 4; files under 60 KB give 0, which decodes at full size.
		Integer  inSampleSize = (int) (file.length() / (1024 * 60));
		opts.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		// 矫正照片
		Bitmap rotatedBitmap = CaptureUtil.rotate(bitmap, degree);

		return rotatedBitmap;
	}
}
